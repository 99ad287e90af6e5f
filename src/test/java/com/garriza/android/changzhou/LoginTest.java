/*
 * Robolectric tests of signing in and registering against the stub server, each starting from the
 * mine tab with startMine and reaching the login screen through the base class's login or
 * openLogin. A wrong password and an unknown name each show the server's message and leave the
 * login screen open. The platform row holds the phone login and three sign-in buttons. An email
 * registration is checked for a name rule and a taken name, then for success, a logout and a
 * second login under the new name. Each step waits on toasts, started intents or server account
 * rows before asserting.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.user.CheckPhoneActivity;
import com.zenbefen.android.main.user.RegisterActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTestBase {

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        startMine();
        // The list is fetched before the login and read after it, so the check relies on it
        // collecting the requests made in between. The check needs a request to m_login and no URL
        // carrying "password=".
        List<String> asked = urlsAsked();
        Activity login = login("demo", "654321");
        assertEquals("密码错误", toast());
        assertTrue(asked.toString(), asked.stream().anyMatch(url -> url.contains("m_login")) && asked.stream().noneMatch(url -> url.contains("password=")));
        assertFalse(login.isFinishing());
        // A refused login leaves the user token empty.
        assertEquals("", Variable.SETTING_USER_TOKEN);

        // Only the name changes, so the password field still holds 654321. The reply comes back
        // asynchronously, hence the wait of up to 20000 ms for the new message.
        type(login, R.id.login_name_et, "nobody");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "用户不存在".equals(toast()), 20000);
        assertEquals("用户不存在", toast());
    }

    @Test
    public void platformButtonsComeFromTheServerAndSignInServicesReportNoAccount() throws Exception {
        startMine();
        Activity login = openLogin();
        ViewGroup plats = (ViewGroup) login.findViewById(R.id.login_layout);
        assertEquals(View.VISIBLE, plats.getVisibility());
        assertEquals(4, plats.getChildCount());
        assertEquals("手机号登录", text(plats.getChildAt(0), R.id.login_plat_text));

        // Child 0 is the phone login; children 1 to 3 are the sign-in services. The toast is reset
        // before each click so that each one's "授权失败" is checked on its own.
        for (int i = 1; i < 4; i++) {
            ShadowToast.reset();
            plats.getChildAt(i).performClick();
            settle(200);
            assertEquals("授权失败", toast());
        }
        assertFalse(login.isFinishing());

        plats.getChildAt(0).performClick();
        // A delay of 0 takes the intent the phone button has just started.
        Intent phone = nextStarted(login, 0);
        assertEquals(CheckPhoneActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("shouji", ((SettingBean) phone.getSerializableExtra("telBean")).getMark());
    }

    @Test
    public void registerByEmailLogsInAndTheNameLogsInAgain() throws Exception {
        startMine();
        Activity login = openLogin();
        login.findViewById(R.id.register_btn).performClick();
        Intent intent = nextStarted(login, 0);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        Activity register = launch(intent);

        // The name "明" is a single Chinese character, below the two-character minimum that the
        // message states. "demo" already exists on the server.
        fill(register, "明", "xm@example.com", "abc123");
        assertEquals("2-7个汉字或4-14个字符", toast());
        fill(register, "demo", "xm@example.com", "abc123");
        assertEquals("该用户名已被注册", toast());
        fill(register, "小明同学", "xm@example.com", "abc123");
        // A successful registration shows a custom toast view, so its text is read from
        // score_toast_text rather than through toast().
        assertEquals("注册奖励，金币+10", text(ShadowToast.getLatestToast().getView(), R.id.score_toast_text));
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("小明同学", text(showMine(), R.id.login_account));
        assertEquals("xm@example.com", account("member_name", "小明同学").getString("email"));

        main.findViewById(R.id.info_logout_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        // login returns the login screen, and its finishing marks a successful sign-in under the
        // registered name and password.
        assertTrue(login("小明同学", "abc123").isFinishing());
        assertEquals("普通会员   10金币", text(showMine(), R.id.user_info_group));
    }

    /**
     * The toast count is taken before submit, and the wait ends once at least one more toast has
     * shown, up to 20000 ms. Each call therefore returns after its own reply's message.
     */
    private static void fill(Activity register, String name, String email, String password) {
        type(register, R.id.user_name_et, name);
        type(register, R.id.user_email_et, email);
        type(register, R.id.user_pwd_et, password);
        int toasts = ShadowToast.shownToastCount();
        register.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts, 20000);
    }
}
