/*
 * Drives the settings screen, the feedback dialog and the credits log against the stub server,
 * checking views, toasts, started intents and the rows the server stored. Each test calls
 * startMine first and reaches settings through info_settings_btn. waitFor guards every check that
 * depends on another thread or a server reply. The private rows helper collects the credits list's
 * ScoreBean items, and clicked taps a view and returns the intent it started.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zenbefen.android.base.bean.ScoreBean;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.guide.GuideNoAnimActivity;
import com.zenbefen.android.main.setting.AboutActivity;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.welcome.WelcomeActivity;

import net.tsz.afinal.bitmap.core2.BitmapCommonUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class SettingsTest extends AccountTestBase {

    @Test
    public void settingsSwitchPushClearTheCacheAndOpenTheirScreens() throws Exception {
        startMine();
        // Marks external storage as mounted so the bitmap cache directory resolves there and the
        // next line's 2048 zero bytes land where the settings screen measures the cache; those
        // 2048 bytes are what reads as 2KB below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(BitmapCommonUtils.getExternalCacheDir(main), "cached.png").toPath(), new byte[2048]);
        main.findViewById(R.id.info_settings_btn).performClick();
        Activity settings = launch(nextStarted(main, 0));

        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_on_layout).getVisibility());
        // A single tap flips the switch: the off layout becomes visible and the shared flag
        // Variable.IS_RECEIVE_NOTIFY turns false.
        settings.findViewById(R.id.setting_notify_btn).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_off_layout).getVisibility());
        assertFalse(Variable.IS_RECEIVE_NOTIFY);
        // Building and setting up WelcomeActivity starts the app again; the flag still being false
        // afterwards shows the choice was kept rather than reset at start.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertFalse("the switch holds at the next start", Variable.IS_RECEIVE_NOTIFY);

        waitFor(() -> "2KB".equals(text(settings, R.id.setting_clear_cache_size)), 20000); // the scan's thread
        assertEquals("2KB", text(settings, R.id.setting_clear_cache_size));
        settings.findViewById(R.id.setting_clear_btn).performClick();
        waitFor(() -> "清除完成".equals(toast()), 20000); // the clearing task's end
        assertEquals("清除完成", toast());
        // Once clearing has finished, the same size label reads 0Byte.
        assertEquals("0Byte", text(settings, R.id.setting_clear_cache_size));

        // clicked returns the intent each button started, so these checks see where a button leads
        // without launching the screen.
        Intent guide = clicked(settings, R.id.setting_new_lead_btn);
        assertEquals(GuideNoAnimActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra(GuideNoAnimActivity.isFromSettings, false));
        // The score button opens the store listing for this app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), clicked(settings, R.id.setting_score_btn).getDataString());
        Intent recommend = clicked(settings, R.id.setting_recommend_btn);
        assertEquals(SharePlatsActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals(main.getString(R.string.recommend_msg), recommend.getStringExtra("content"));

        Intent about = clicked(settings, R.id.setting_aboutus_btn);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Launching the about screen sends its page request; the WebView content is read only
        // after the shadow has recorded a loadDataWithBaseURL call.
        Activity page = launch(about);
        waitFor(() -> shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null, 20000); // the page's reply
        assertEquals("关于我们", text(page, R.id.detail_header_center));
        String html = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("常州城市客户端汇聚本地新闻"));
    }

    @Test
    public void feedbackTextIsKeptByTheServer() throws Exception {
        startMine();
        main.findViewById(R.id.info_settings_btn).performClick();
        Activity settings = launch(nextStarted(main, 0));
        settings.findViewById(R.id.setting_feedback_btn).performClick();
        // The feedback button shows an AlertDialog whose custom view is an EditText; its text is
        // sent when the positive button is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("希望公交查询加上到站提醒");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "感谢您的反馈".equals(toast()), 20000);
        // After the thank-you toast, the sent text is read back from the first row of the server's
        // feedback table.
        assertEquals("希望公交查询加上到站提醒", server.getStore().rows("_umeng_feedback").getJSONObject(0).getString("content"));
    }

    @Test
    public void creditsLogListsTheAccountsAwardsPageByPage() throws Exception {
        startMine();
        login("demo", "123456");
        View mine = showMine();
        mine.findViewById(R.id.user_center_check_tv).performClick();
        waitFor(() -> "已签到".equals(text(mine, R.id.user_center_check_tv)), 20000); // the check-in is logged before the rows below
        // The check-in is logged before this loop, so it is older than these rows. Twenty rows for
        // the demo token are put in front of the log, so 评论20, prepended last, becomes the newest
        // row and fills the first page with the other nineteen.
        for (int i = 1; i <= 20; i++) {
            server.getStore().prepend("m_credit_log", new JSONObject().put("access_token", "demo-token")
                    .put("remark", "评论" + i).put("credit1", "+2").put("dateline", "2016-05-02 10:00"));
        }

        mine.findViewById(R.id.user_info_group).performClick();
        Activity credits = launch(nextStarted(main, 0));
        waitFor(() -> rows(credits).size() >= 20, 20000);
        List<ScoreBean> rows = rows(credits);
        assertEquals(20, rows.size());
        assertEquals("评论20", rows.get(0).getRemark());

        // The last adapter item is the footer after the twenty rows. Clicking it loads the next
        // page, which holds two older rows: the +5 check-in award logged above and the
        // registration award, giving 22 in all.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) credits.findViewById(R.id.listView)).getAdapter();
        adapter.getView(adapter.getCount() - 1, null, null).performClick();
        waitFor(() -> rows(credits).size() > 20, 20000); // the next page
        rows = rows(credits);
        assertEquals(22, rows.size());
        assertEquals("签到成功", rows.get(20).getRemark());
        assertEquals("+5", rows.get(20).getCredit1());
        assertEquals("注册奖励", rows.get(21).getRemark());
    }

    /**
     * Keeps only the ScoreBean items, so header and footer positions, whose items are not
     * ScoreBean, never enter the counts.
     */
    private static List<ScoreBean> rows(Activity credits) {
        ListView list = (ListView) credits.findViewById(R.id.listView);
        List<ScoreBean> rows = new ArrayList<ScoreBean>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ScoreBean) {
                rows.add((ScoreBean) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }

    /**
     * Taps the view and pops the next intent the screen started, or null if the tap started none.
     */
    private static Intent clicked(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
