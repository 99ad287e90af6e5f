/*
 * Covers the user center and the QR scan result page, starting from the mine tab that
 * AccountTestBase sets up. The user center test logs in, reads the account fields, follows two
 * rows, and logs out through a confirm dialog that clears the user token. scan() clicks the scan
 * row and launches the scanner through its manifest entry. It hands the scanner a decoded QR
 * result, then launches the result page the scanner starts. That page's behaviour depends on the
 * scanned text.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.setting.UpdateInfoActivity;
import com.zenbefen.android.main.setting.UserCenterActivity;
import com.zenbefen.android.main.setting.WXCaptureResultActivity;
import com.zenbefen.android.main.user.CheckPhoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OtherVersionsTest extends AccountTestBase {

    @Test
    public void userCenterShowsTheAccountAndLogsOut() throws Exception {
        startMine();
        login("demo", "123456");
        Activity center = launch(new Intent(main, UserCenterActivity.class));
        settle(1000);
        assertEquals("demo", text(center, R.id.user_center_name_tv));
        assertEquals("demo@localhost", text(center, R.id.user_center_email_tv));
        assertEquals("13800000000", text(center, R.id.user_center_bind_tel_tv));
        assertEquals(UpdateInfoActivity.class.getName(), clicked(center, R.id.user_center_update_layout).getComponent().getClassName());
        assertEquals(CheckPhoneActivity.class.getName(), clicked(center, R.id.user_center_bind_layout).getComponent().getClassName());

        center.findViewById(R.id.user_center_exit_btn).performClick();
        // Logout goes ahead only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        assertEquals("退出成功", toast());
        // Logging out leaves the shared token empty and closes the user center.
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertTrue(center.isFinishing());
    }

    @Test
    public void scannedCodesShowOnTheResultPage() throws Exception {
        startMine();
        // An app link ending in "#vod#12" makes the result page open video detail 12 by itself.
        WXCaptureResultActivity result = scan("http://app.example/changzhou/#vod#12");
        assertEquals("http://app.example/changzhou/#vod#12", text(result, R.id.url_url_tv));
        Intent article = shadowOf(result).getNextStartedActivity();
        assertEquals("12", article.getStringExtra("id"));
        assertEquals("com.zenbefen.android.main.vod.NewsVodDetailActivity", article.getComponent().getClassName());

        result = scan("http://www.example/page.html");
        // Any other URL opens nothing by itself. It waits for the open button, which starts the
        // ".webview" action.
        assertEquals(null, shadowOf(result).getNextStartedActivity());
        result.findViewById(R.id.open_url_btn).performClick();
        Intent web = shadowOf(result).getNextStartedActivity();
        assertEquals(main.getPackageName() + ".webview", web.getAction());
        assertEquals("http://www.example/page.html", web.getStringExtra("url"));

        // A MECARD text switches the page to the address-book layout and hides the URL layout.
        result = scan("MECARD:N:张三;TEL:13800000000;EMAIL:zs@example.com;;");
        assertEquals(View.VISIBLE, result.findViewById(R.id.ewm_capture_result_addressbook_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ewm_capture_result_url_layout).getVisibility());
        result.findViewById(R.id.addressbook_addcontacts_btn).performClick();
        Intent contact = shadowOf(result).getNextStartedActivity();
        // The add button starts the system contact insert, carrying over the card's name and
        // phone.
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("张三", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000000", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
    }

    /** The mine tab's scan row, the scanner decoding text, and the result page it opens. */
    private WXCaptureResultActivity scan(String text) throws Exception {
        main.findViewById(R.id.info_qrcode_btn).performClick();
        // The scan row's intent is implicit, so it is resolved before it is launched.
        Activity scanner = launch(resolved(nextStarted(main, 0)));
        ((CaptureActivity) scanner).handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
        // The scanner finishes itself once it has handed on the decoded text.
        assertTrue(scanner.isFinishing());
        WXCaptureResultActivity result = (WXCaptureResultActivity) launch(resolved(shadowOf(scanner).getNextStartedActivity()));
        settle(300);
        return result;
    }

    /** The implicit intent pointed at the activity the manifest declares for it. */
    private Intent resolved(Intent intent) {
        ResolveInfo info = main.getPackageManager().resolveActivity(intent, 0);
        // Copies the intent and sets the resolved package and class, leaving the caller's intent
        // unchanged.
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static Intent clicked(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns the intent started by the click, or null if the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }
}
