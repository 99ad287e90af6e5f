/*
 * Runs the phone-number flows from the login screen and the mine tab against the test server:
 * registering a new number, logging in with or resetting a bound number's password, binding and
 * rebinding, and the daily code limit. Each step types into a screen, clicks, and waits for one of
 * two outcomes: a new toast or a started activity. next() then checks the started class and
 * launches it as the system would. Results are checked in toasts, in the server's account records,
 * and in the app's database and shared variables.
 */
package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.user.CheckPhoneActivity;
import com.zenbefen.android.main.user.ConfirmTelAcvity;
import com.zenbefen.android.main.user.LoginByPhoneActivity;
import com.zenbefen.android.main.user.SettingPasswordActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhoneTest extends AccountTestBase {

    @Test
    public void newNumberRegistersWithTheSmsCode() throws Exception {
        startMine();
        Activity check = phoneLogin();
        Activity confirm = next(enterPhone(check, "13900000001"), ConfirmTelAcvity.class);
        String code = smsCode("13900000001");
        // The wrong code must differ from the real one: "111111" if the sent code is "000000", and
        // "000000" otherwise.
        enterCode(confirm, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码输入不正确", toast());

        Activity password = next(enterCode(confirm, code), SettingPasswordActivity.class);
        setPassword(password, "abc123", "abc124");
        assertEquals("两次密码输入不一致，请重新输入", toast());
        setPassword(password, "abc123", "abc123");
        // The registration reward is shown as a custom toast view, so its text is read from
        // score_toast_text.
        assertEquals("注册奖励，金币+10", text(ShadowToast.getLatestToast().getView(), R.id.score_toast_text));
        assertTrue(password.isFinishing() && confirm.isFinishing() && check.isFinishing());
        // The server records the new account with type "shouji".
        assertEquals("shouji", account("phone", "13900000001").getString("type"));
        assertEquals("13900000001", text(showMine(), R.id.login_account));
    }

    @Test
    public void boundNumberLogsInWithItsPasswordOrResetsIt() throws Exception {
        startMine();
        // A saved setting row with an old token shows that the login replaces stored settings. At
        // the end exactly one row holds "demo-token".
        SettingBean stale = new SettingBean();
        stale.setAccess_token("stale-token");
        db(main).save(stale);

        Activity phone = next(enterPhone(phoneLogin(), "13800000000"), LoginByPhoneActivity.class);
        type(phone, R.id.login_tel_pwd_et, "000000");
        // The list of URLs asked is captured before the first login, so both login requests can be
        // checked afterwards.
        List<String> asked = urlsAsked();
        phone.findViewById(R.id.login_tel_login_btn).performClick();
        waitFor(() -> "密码错误".equals(toast()), 20000);
        assertEquals("密码错误", toast());
        // The forgot-password link appears after a wrong password.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.login_forget_pwd).getVisibility());

        phone.findViewById(R.id.login_forget_pwd).performClick();
        Activity confirm = next(phone, ConfirmTelAcvity.class);
        settle(1000);
        Activity password = next(enterCode(confirm, smsCode("13800000000")), SettingPasswordActivity.class);
        setPassword(password, "newpass", "newpass");
        assertEquals("demo-token", Variable.SETTING_USER_TOKEN);
        assertEquals("newpass", account("member_name", "demo").getString("_password"));
        asked.removeIf(url -> !url.contains("m_login")); // both logins keep the password out of the URL
        // Exactly two m_login requests are expected: the failed password login and the login after
        // the reset.
        assertTrue(asked.toString(), asked.size() == 2 && asked.stream().noneMatch(url -> url.contains("password=")));
        assertTrue(phone.isFinishing() && password.isFinishing());
        List<SettingBean> rows = db(main).findAll(SettingBean.class);
        assertEquals(1, rows.size());
        assertEquals("demo-token", rows.get(0).getAccess_token());
    }

    @Test
    public void bindAndRebindAPhoneFromTheMineTab() throws Exception {
        startMine();
        login("reader", "123456");
        Activity check = launch(bindRow(showMine()));
        // A number already bound to another account is refused with a toast, and no code screen
        // opens.
        enterPhone(check, "13800000000");
        assertEquals("该手机号已被绑定", toast());

        Activity confirm = next(enterPhone(check, "13900000002"), ConfirmTelAcvity.class);
        enterCode(confirm, smsCode("13900000002"));
        assertEquals("绑定成功", toast());
        assertTrue(confirm.isFinishing() && check.isFinishing());
        assertEquals("13900000002", account("member_name", "reader").getString("phone"));

        View mine = showMine();
        // The mine tab must show the new number before rebinding, so the bind row starts from the
        // updated account.
        waitFor(() -> "13900000002".equals(text(mine, R.id.info_phone)), 20000);
        check = launch(bindRow(mine));
        assertEquals("13900000002", Variable.SETTING_USER_MOBILE);
        confirm = next(enterPhone(check, "13900000003"), ConfirmTelAcvity.class);
        // Clearing toasts stops the first "绑定成功" from satisfying the second binding's check.
        ShadowToast.reset();
        enterCode(confirm, smsCode("13900000003"));
        assertEquals("绑定成功", toast());
        assertEquals("13900000003", account("member_name", "reader").getString("phone"));
        showMine();
        waitFor(() -> "13900000003".equals(text(mine, R.id.info_phone)), 20000);
        assertEquals("13900000003", text(mine, R.id.info_phone));
    }

    @Test
    public void aNumberPastTodaysCodesIsTurnedBack() throws Exception {
        // Five code requests for this number are made directly to the server beforehand. The app's
        // own request then is refused.
        for (int i = 0; i < 5; i++) {
            try (InputStream in = new URL(server.getUrl() + "m_sendcode.php?mobile=13900000009").openStream()) {
                in.readAllBytes();
            }
        }
        startMine();
        Activity confirm = next(enterPhone(phoneLogin(), "13900000009"), ConfirmTelAcvity.class);
        // The confirm screen closes itself after the refusal, so the wait ends once it is
        // finishing.
        waitFor(confirm::isFinishing, 20000);
        assertEquals("该号码异常，明天再试", toast());
        assertTrue(confirm.isFinishing());
    }

    /** The login screen's phone button: the number screen. */
    private Activity phoneLogin() throws Exception {
        Activity login = openLogin();
        ((ViewGroup) login.findViewById(R.id.login_layout)).getChildAt(0).performClick();
        return next(login, CheckPhoneActivity.class);
    }

    private Intent bindRow(View mine) {
        mine.findViewById(R.id.info_bind_btn).performClick();
        return nextStarted(main, 0);
    }

    private static Activity enterPhone(Activity check, String number) {
        type(check, R.id.tel_login_input_et, number);
        // The toast count is read before the click, so only a toast caused by this click ends the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        check.findViewById(R.id.tel_login_ok_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(check).peekNextStartedActivity() != null, 20000);
        return check;
    }

    private static Activity enterCode(Activity confirm, String code) {
        type(confirm, R.id.tel_confirm_code_et, code);
        int toasts = ShadowToast.shownToastCount();
        confirm.findViewById(R.id.tel_confirm_ok_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(confirm).peekNextStartedActivity() != null, 20000);
        return confirm;
    }

    private static void setPassword(Activity screen, String password, String again) {
        type(screen, R.id.set_pwd_et, password);
        type(screen, R.id.set_pwd_again_et, again);
        screen.findViewById(R.id.set_pwd_login_btn).performClick();
        // Mismatched passwords only toast locally, so the wait for the screen to close applies
        // only when both match.
        if (password.equals(again)) { // sent: the screen closes on the reply
            waitFor(screen::isFinishing, 20000);
        }
    }

    /** The screen that from started, of the given class, started as the system would. */
    private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
        // A zero wait means the intent must already have been started.
        Intent intent = nextStarted(from, 0);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity screen = launch(intent);
        // The settle lets the new screen finish its opening requests before the test types into
        // it.
        settle(1000);
        return screen;
    }
}
