/*
 * Shares an opened headline through the share sheet, checking the intents each platform starts,
 * the picture file handed to the sheet and the credit the stub server grants for a share. Each
 * test opens the headline with openHeadline, taps share_img and reads the sheet's intent. tap
 * launches a fresh sheet from that intent for every platform it taps. Credit checks read the
 * demo-token member from the server's store, and Variable.SETTING_USER_TOKEN decides whom
 * ShareCallBack credits.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Picture;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.zenbefen.android.base.interfaces.NewsDetailJSCallback;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.news.NewsDetailActivity;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.share.ShareToActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

public class ShareTest extends ContentTestBase {

    @Test
    public void articleShareSheetSendsBySmsMailAndTheVendorPlatforms() throws Exception {
        NewsDetailActivity article = openHeadline();
        article.findViewById(R.id.share_img).performClick();
        Intent sheetIntent = nextStarted(article, 2000);
        assertEquals(SharePlatsActivity.class.getName(), sheetIntent.getComponent().getClassName());
        // The sheet receives the article's text as content, starting with its title.
        assertTrue(sheetIntent.getStringExtra("content").startsWith("城市地铁二号线开通试运营"));

        Activity sheet = tap(sheetIntent, "短信");
        // Every tap launches its own sheet, so this is the SMS option's intent: an ACTION_VIEW
        // carrying the text as sms_body, after which the sheet finishes.
        Intent sms = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").startsWith("城市地铁二号线开通试运营"));
        assertTrue(sheet.isFinishing());

        sheet = tap(sheetIntent, "邮件");
        // The mail option starts a chooser; the ACTION_SEND intent it offers is held in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(sheet).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("城市地铁二号线开通试运营"));

        // A Tencent Weibo account authorised before opens the compose screen with the text.
        Util.saveSharePersistent(sheet, "ACCESS_TOKEN", "tencent-token");
        // The token is saved as authorised now, in seconds, with a 3600-second lifetime, so it is
        // still valid when the platform is tapped.
        Util.saveSharePersistent(sheet, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
        Util.saveSharePersistent(sheet, "EXPIRES_IN", "3600");
        sheet = tap(sheetIntent, "腾讯微博");
        Intent compose = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ShareToActivity.class.getName(), compose.getComponent().getClassName());
        Activity to = launch(compose);
        assertTrue(((EditText) to.findViewById(R.id.comment_share_input_et)).getText().toString().startsWith("城市地铁二号线开通试运营"));
    }

    /** The host's WebView checks the calling thread as a device's does, but has no page to draw: it draws a blank one. */
    @Implements(WebView.class)
    public static class DrawingWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        protected Picture capturePicture() {
            // Calling WebView's own capturePicture first keeps its thread check in place; its
            // result is discarded.
            reflector(Platform.class, real).capturePicture();
            // The returned picture is 480 by 800 with nothing recorded in it.
            Picture page = new Picture();
            page.beginRecording(480, 800);
            page.endRecording();
            return page;
        }

        @ForType(WebView.class)
        interface Platform {
            @Direct
            Picture capturePicture();
        }
    }

    @Test
    @Config(shadows = DrawingWebView.class)
    public void articleWithPicturesOpensTheShareSheetWithItsPicture() throws Exception {
        NewsDetailActivity article = openHeadline();
        WebView web = (WebView) article.findViewById(R.id.webView);
        ((NewsDetailJSCallback) shadowOf(web).getJavascriptInterface("news")).getBody(); // as the loaded page does
        article.findViewById(R.id.share_img).performClick();
        Intent sheetIntent = nextStarted(article, 2000);
        assertEquals(SharePlatsActivity.class.getName(), sheetIntent.getComponent().getClassName());
        // The sheet receives the path of a picture file that is not empty.
        assertTrue(new File(sheetIntent.getStringExtra("img_path")).length() > 0);
    }

    @Test
    public void articleSharedToWeChatEarnsTheShareCredit() throws Exception {
        NewsDetailActivity article = openHeadline();
        // Setting the member token makes this share creditable to the demo account.
        Variable.SETTING_USER_TOKEN = "demo-token";
        int before = credits();
        article.findViewById(R.id.share_img).performClick();
        assertTrue(tap(nextStarted(article, 2000), "微信好友").isFinishing());
        // The expected award is read from the server's share rule rather than fixed, and the wait
        // lasts until the credit has risen by exactly that amount.
        int rule = server.getStore().object("_credit_rules").getJSONObject("share").getInt("credit");
        waitFor(() -> credits() == before + rule, 20000);
        assertEquals(before + rule, credits());
    }

    /**
     * Reads the demo-token member's myjifen and rethrows the JSON lookup's checked exception as
     * unchecked, so the method can sit inside waitFor conditions.
     */
    private int credits() {
        try {
            return server.getStore().find("_members", "access_token", "demo-token").getInt("myjifen");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void shareCreditIsAwardedToTheLoggedInMemberOnly() throws Exception {
        // With an empty token the callback still runs but credits nobody, so after half a second
        // demo-token still holds 10.
        Variable.SETTING_USER_TOKEN = "";
        ShareCallBack.shareCallBack(RuntimeEnvironment.getApplication(), "news");
        settle(500);
        assertEquals("10", server.getStore().find("_members", "access_token", "demo-token").getString("myjifen"));

        Variable.SETTING_USER_TOKEN = "demo-token";
        ShareCallBack.shareCallBack(RuntimeEnvironment.getApplication(), "news");
        // With the token set, the credit moves from 10 to 13: a 3-point award for one news share.
        waitFor(() -> credits() != 10, 20000);
        assertEquals("13", server.getStore().find("_members", "access_token", "demo-token").getString("myjifen"));
    }

    /** Opens the share sheet and taps the platform with that name. */
    private static Activity tap(Intent sheetIntent, String name) throws Exception {
        // Each call launches its own sheet from the same intent, so intents read afterwards come
        // from that sheet alone.
        Activity sheet = launch(sheetIntent);
        GridView grid = (GridView) sheet.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each cell's view from the adapter and clicks the first cell whose text
            // contains the name.
            if (hasText(grid.getAdapter().getView(i, null, grid), name)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                settle(300);
                return sheet;
            }
        }
        throw new AssertionError("no platform " + name);
    }
}
