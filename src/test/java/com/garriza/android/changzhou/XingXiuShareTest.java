/*
 * Drives the SDK's share flow the way a user would. The test enters through the SDK's entry
 * activity, waits for the login reply and the main screen, and opens the share window on it. It
 * then checks which platform buttons are visible and taps one. The window's listener builds the
 * share params and passes them to the share manager. The tap must start the host's screen, which
 * must start the host's share screen with the platform and URL. A cancelled result from that
 * screen must reach the share callback.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvotra.core.listener.OnShareListener;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;
import com.lorvotra.core.ui.popupwindos.XXShareWindow;
import com.zenbefen.android.factory.DemoShareActivity;
import com.zenbefen.android.factory.XXMainActivity;
import com.zenbefen.android.factory.XxShareActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sharing from the SDK: its share window offers the host's platforms and hands the share to the host's share callback. */
public class XingXiuShareTest extends XingXiuTestBase {

    @Test
    public void shareWindowOffersTheHostsPlatformsAndTheHostSharesThroughItsScreen() throws Exception {
        ConfigureUtils.init(app);
        // The app key and secret match the ones the base class gives Rest. The user name and
        // nickname are what the entry screen logs in with.
        Intent entry = new Intent(app, XXMainActivity.class).putExtra("appKey", "changzhou").putExtra("appSecret", "changzhou-secret")
                .putExtra("userName", "cz_reader").putExtra("nickName", "常州读者");
        Activity loading = Robolectric.buildActivity(XXMainActivity.class, entry).setup().get();
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null, 20000); // the login's reply
        Activity main = launch(nextStarted(loading, 5000));

        XXShareWindow window = new XXShareWindow(main);
        // A one-element array lets the anonymous callbacks write to it. They append instead of
        // assigning, so a callback that runs twice gives "cancelcancel" and fails the last assert.
        final String[] results = {""};
        window.setOnShareListener(new OnShareListener() {
            @Override
            public void onShare(String platform) {
                XXShareParams params = new XXShareParams();
                params.setPlatform(platform);
                params.setTitle("夜游青果巷");
                params.setUrl("http://share.example/share/#/live/1001?appid=changzhou");
                XXSDKShareManager.getInstance().startXXSDKShare(main, params, new XXShareResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        results[0] += "success";
                    }

                    @Override
                    public void onError(XXErrorCode errorCode) {
                        results[0] += "error";
                    }

                    @Override
                    public void onCancel() {
                        results[0] += "cancel";
                    }
                });
            }

            @Override
            public void onReport(String type) {
            }
        });
        // Children the window has hidden are skipped, so only the visible labels are listed, each
        // followed by '|'. Every visible child is cast to TextView, so any other view type fails
        // the test with a ClassCastException.
        window.show(main.getWindow().getDecorView());
        ViewGroup buttons = (ViewGroup) window.getContentView();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.append(((TextView) buttons.getChildAt(i)).getText()).append('|');
            }
        }
        assertEquals("微信好友|朋友圈|QQ空间|QQ|微博|", shown.toString());

        // The click runs onShare with this button's platform. startXXSDKShare must then start
        // DemoShareActivity, whose intent getNextStartedActivity takes off the queue.
        window.getContentView().findViewById(R.id.xx_core_live_share_weixin_timeline).performClick();
        Intent bridge = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoShareActivity.class.getName(), bridge.getComponent().getClassName());
        Activity host = launch(bridge);
        Intent request = shadowOf(host).getNextStartedActivity();
        assertEquals(XxShareActivity.class.getName(), request.getComponent().getClassName());
        // This button must give platform 2. The default of 0 is returned only when the extra is
        // missing, so a missing extra also fails here.
        assertEquals(2, request.getIntExtra("platform", 0));
        assertEquals("http://share.example/share/#/live/1001?appid=changzhou", request.getStringExtra("url"));
        // The cancelled result goes back to the host screen as the answer to its own request. No
        // wait comes before the next assert, so onCancel must run during this call.
        shadowOf(host).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", results[0]);
    }
}
