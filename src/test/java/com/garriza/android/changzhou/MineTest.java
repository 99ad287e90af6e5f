/*
 * Robolectric tests of the mine tab against the stub server, mostly signing in as "demo" or
 * "reader" through the base class's login and then re-reading the tab with showMine. They check
 * the profile fields, the weather and the service rows, including when the server's store is cut
 * down before start. They also cover the once-a-day check-in, where each menu row leads, logging
 * out and the invite form. Results are checked on the tab's views, in toasts, in the intents
 * started from main, and in the server's member rows or the app's database.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.setting.MessageActivity;
import com.zenbefen.android.main.setting.SettingActivity;
import com.zenbefen.android.main.user.CheckPhoneActivity;
import com.zenbefen.android.main.user.RecommendPersonActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AccountTestBase {

    @Test
    public void loginFromTheMineTabShowsTheProfile() throws Exception {
        View mine = startMine();
        // Signed out, the tab offers "点击登录", hides the logout button and already shows the weather
        // range.
        assertEquals("点击登录", text(mine, R.id.login_account));
        assertEquals(View.GONE, mine.findViewById(R.id.info_logout_btn).getVisibility());
        assertEquals("12~20℃", text(mine, R.id.info_weather_tv));

        // login returns the login screen, and its finishing means the sign-in succeeded.
        Activity login = login("demo", "123456");
        assertTrue(login.isFinishing());
        mine = showMine();
        assertEquals("常州网友", text(mine, R.id.login_account));
        assertEquals("普通会员   10金币", text(mine, R.id.user_info_group));
        assertEquals("13800000000", text(mine, R.id.info_phone));
        assertEquals("签到", text(mine, R.id.user_center_check_tv));
        assertEquals(4, ((GridView) mine.findViewById(R.id.menu_frame_gridview)).getAdapter().getCount());
        ViewGroup services = (ViewGroup) mine.findViewById(R.id.info_web_layout);
        assertEquals(3, services.getChildCount());
        assertEquals("违章查询", text(services.getChildAt(2), R.id.mine_web_item_name));
    }

    @Test
    public void oneForecastDayAndOneServiceAreShown() throws Exception {
        // The store's JSON is edited in place before startMine: the Changzhou forecast keeps only
        // its first day and the rmenu module list only its first entry. The tab must still show
        // the weather button and a single service row.
        JSONObject weather = server.getStore().object("weather");
        weather.put("常州", new JSONArray().put(weather.getJSONArray("常州").get(0))); // today only
        JSONObject menu = server.getStore().object("rmenu");
        menu.put("module", new JSONArray().put(menu.getJSONArray("module").get(0)));
        View mine = startMine();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.info_weather_btn).getVisibility());
        assertEquals("12~20℃", text(mine, R.id.info_weather_tv));
        ViewGroup rows = (ViewGroup) mine.findViewById(R.id.info_web_layout);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals("我的报名", text(rows.getChildAt(0), R.id.mine_web_item_name));
    }

    @Test
    public void checkInAwardsCoinsOnceADay() throws Exception {
        startMine();
        login("demo", "123456");
        View mine = showMine();
        mine.findViewById(R.id.user_center_check_tv).performClick();
        // The wait ends when the coins read 15, which is the 10 before plus the award of 5.
        waitFor(() -> text(mine, R.id.user_info_group).endsWith("15金币"), 20000);
        assertEquals("签到成功，金币+5", text(ShadowToast.getLatestToast().getView(), R.id.score_toast_text));
        assertEquals("已签到", text(mine, R.id.user_center_check_tv));
        assertEquals("普通会员   15金币", text(mine, R.id.user_info_group));

        // A second check-in on the same day is refused with a message.
        mine.findViewById(R.id.user_center_check_tv).performClick();
        assertEquals("今天已经签到过了", toast());
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        startMine();
        login("demo", "123456");
        View mine = showMine();
        assertEquals(SettingActivity.class.getName(), started(mine, R.id.info_settings_btn).getComponent().getClassName());
        assertEquals(FavoriteActivity.class.getName(), started(mine, R.id.info_myfav_btn).getComponent().getClassName());
        assertEquals(RecommendPersonActivity.class.getName(), started(mine, R.id.info_invite_btn).getComponent().getClassName());
        // The QR row starts an intent by an action built from the package name rather than by a
        // component.
        assertEquals(main.getPackageName() + ".STARTEWM", started(mine, R.id.info_qrcode_btn).getAction());
        assertEquals("weather", started(mine, R.id.info_weather_btn).getStringExtra(Variable.MODULE_ID));
        Intent bind = started(mine, R.id.info_bind_btn);
        assertEquals(CheckPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra(CheckPhoneActivity.IS_FROM_BIND, false));
        assertEquals("demo", ((SettingBean) bind.getSerializableExtra("telBean")).getMember_name());

        GridView reminders = (GridView) mine.findViewById(R.id.menu_frame_gridview);
        // Position 3, the fourth of the four grid items, is clicked with a null view. It must open
        // MessageActivity titled "我的积分".
        reminders.performItemClick(null, 3, 3);
        Intent credits = nextStarted(main, 0);
        assertEquals(MessageActivity.class.getName(), credits.getComponent().getClassName());
        assertEquals("我的积分", credits.getStringExtra("title"));

        ((ViewGroup) mine.findViewById(R.id.info_web_layout)).getChildAt(0).performClick();
        assertEquals("mybaoming", nextStarted(main, 0).getStringExtra(Variable.MODULE_ID));

        // The update check shows a progress toast first. After 1100 ms it shows the result.
        mine.findViewById(R.id.info_update_btn).performClick();
        assertEquals("正在检查更新…", toast());
        settle(1100);
        assertEquals("已经是最新版本", toast());
        // Tapping the version name starts an SMS intent whose body includes the umeng_channel
        // string.
        Intent sms = started(mine, R.id.version_name);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains(main.getString(R.string.umeng_channel)));
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        startMine();
        login("demo", "123456");
        View mine = showMine();
        mine.findViewById(R.id.info_logout_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is confirmed, the token is emptied, the stored SettingBean rows are
        // gone and the check-in view is hidden. The main screen stays open.
        settle(500);
        assertEquals("退出成功", toast());
        assertEquals("点击登录", text(mine, R.id.login_account));
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertTrue(db(main).findAll(SettingBean.class).isEmpty());
        assertEquals(View.GONE, mine.findViewById(R.id.user_center_check_tv).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void inviteNamesTheMemberWhoInvitedOnce() throws Exception {
        startMine();
        login("reader", "123456");
        View mine = showMine();
        Activity invite = launch(started(mine, R.id.info_invite_btn));
        // "12345" is rejected before any wait, as it is not a valid phone number.
        type(invite, R.id.user_tel, "12345");
        invite.findViewById(R.id.edit_ok_recom_btn).performClick();
        assertEquals("您输入的手机号码不合法", toast());

        type(invite, R.id.user_tel, "13800000000");
        invite.findViewById(R.id.edit_ok_recom_btn).performClick();
        waitFor(invite::isFinishing, 20000);
        assertEquals("提交成功，感谢您的推荐", toast());
        assertTrue(invite.isFinishing());
        // The invite credits the inviter, "demo", whose coins read 30 afterwards.
        assertEquals("30", account("member_name", "demo").getString("myjifen"));

        invite = launch(started(mine, R.id.info_invite_btn));
        // The reopened screen shows the number entered before as its hint. A second submit is
        // refused and demo's coins stay at 30.
        assertEquals("13800000000", ((TextView) invite.findViewById(R.id.user_tel)).getHint().toString());
        type(invite, R.id.user_tel, "13800000000");
        invite.findViewById(R.id.edit_ok_recom_btn).performClick();
        waitFor(invite::isFinishing, 20000);
        assertEquals("您已经填写过邀请人", toast());
        assertEquals("30", account("member_name", "demo").getString("myjifen"));
    }

    /**
     * No activity may be pending before the click, so the intent returned is the one this row's
     * click started.
     */
    private Intent started(View mine, int row) {
        assertNull(nextStarted(main, 0));
        mine.findViewById(row).performClick();
        return nextStarted(main, 0);
    }
}
