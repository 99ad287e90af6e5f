package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zenbefen.android.base.util.VolleyRequestUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.user.CheckPhoneActivity;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine tab's jobs start from the app's start, logged out; the seed account is demo / 123456
 * with phone 13800000000.
 */
public abstract class AccountTestBase extends ServerTestBase {

    protected MainActivity main;

    @Before
    public void loggedOut() {
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_MOBILE = "";
        Variable.IS_EXIST_PASSWORD = "";
        NewVariable.LOGIIN_CALLBACK = null;
        NewLoginActivity.loginActivities.clear();
        CheckPhoneActivity.activityList.clear();
    }

    /** The URLs of the requests that the app finishes from now on. */
    protected List<String> urlsAsked() {
        List<String> urls = new ArrayList<>();
        RequestQueue.RequestFinishedListener<Object> seen = request -> urls.add(request.getUrl());
        VolleyRequestUtil.getInstance(main).getRequestQueue().addRequestFinishedListener(seen);
        return urls;
    }

    /** The app started and its mine tab shown. */
    protected View startMine() throws Exception {
        main = startApp();
        return showMine();
    }

    /**
     * Taps the mine tab (from another tab, so it refreshes as the app does) and returns its view
     * once its weather, its service rows and (logged in) the account's group have come.
     */
    protected View showMine() {
        main.findViewById(R.id.tab_home_btn).performClick();
        main.findViewById(R.id.tab_mine_btn).performClick();
        settle(100); // the tab shows and asks again; what it showed before stays until the replies
        waitFor(() -> {
            View mine = main.findViewById(R.id.user_info_layout);
            return mine != null && !text(mine.getRootView(), R.id.info_weather_tv).isEmpty()
                    && ((ViewGroup) mine.getRootView().findViewById(R.id.info_web_layout)).getChildCount() > 0
                    && (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || mine.getRootView().findViewById(R.id.user_info_group).getVisibility() == View.VISIBLE);
        }, 20000);
        return main.findViewById(R.id.user_info_layout).getRootView();
    }

    /** From the mine tab's header: the login screen. */
    protected Activity openLogin() throws Exception {
        main.findViewById(R.id.user_info_layout).performClick();
        Intent login = nextStarted(main, 0);
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity screen = launch(login);
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.login_layout)).getChildCount() > 0, 20000); // the platform buttons
        return screen;
    }

    /** Logs in through the login screen with name and password, back on the refreshed mine tab. */
    protected Activity login(String name, String password) throws Exception {
        Activity screen = openLogin();
        type(screen, R.id.login_name_et, name);
        type(screen, R.id.login_pwd_et, password);
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.login_btn).performClick();
        waitFor(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts, 20000);
        return screen;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code in the last SMS the server sent to the mobile, waiting up to 20 s for the app's request. */
    protected String smsCode(String mobile) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; settle(100)) {
            JSONArray sent = server.getStore().rows("_sms");
            for (int i = 0; i < sent.length(); i++) {
                JSONObject sms = sent.getJSONObject(i);
                if (mobile.equals(sms.getString("mobile"))) {
                    return sms.getString("code");
                }
            }
        }
        return null;
    }

    /** The app's database, as its screens open it. */
    protected static FinalDb db(Activity screen) {
        return FinalDb.create(screen, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, null);
    }

    /** The server's account row whose field has the value. */
    protected JSONObject account(String field, String value) throws Exception {
        return server.getStore().find("_members", field, value);
    }
}
