package com.zenbefen.android.factory.login;

import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.base.bean.SettingBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.main.user.NewLoginActivity;

/**
 * 模块的登录：打开应用的登录界面；回到模块界面时（onResume）按应用的登录状态回调结果，
 * 并把应用的登录用户同步到模块的变量里
 */
public class LoginUtil {
    private static LoginUtil instance;
    private static String balanceToken;
    private ILoginListener pending;

    public static LoginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LoginUtil();
        }
        return instance;
    }

    public void goLogin(String sign, ILoginListener listener) {
        goLogin(sign, null, listener);
    }

    /** Opens the app's login screen; the listener hears the outcome when a module screen resumes. */
    public void goLogin(String sign, String action, ILoginListener listener) {
        pending = listener;
        Context context = com.zenbefen.android.base.BaseApplication.getInstance();
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Called by the module screens on resume: copies the app's user and answers a pending login. */
    public void onResume(Context context) {
        syncUser();
        if (pending == null) {
            return;
        }
        ILoginListener listener = pending;
        pending = null;
        if (isLogin()) {
            listener.onLoginSuccess(context);
        } else {
            listener.onLoginCancel(context);
        }
    }

    public static void syncUser() {
        Variable.SETTING_USER_ID = nonNull(com.zenbefen.android.base.variable.Variable.SETTING_USER_ID);
        Variable.SETTING_USER_NAME = nonNull(com.zenbefen.android.base.variable.Variable.SETTING_USER_NAME);
        Variable.SETTING_USER_TOKEN = nonNull(com.zenbefen.android.base.variable.Variable.SETTING_USER_TOKEN);
        Variable.SETTING_USER_AVATAR = nonNull(com.zenbefen.android.base.variable.Variable.SETTING_USER_AVATAR);
        Variable.SETTING_USER_MOBILE = nonNull(com.zenbefen.android.base.variable.Variable.SETTING_USER_MOBILE);
        Variable.DEVICE_TOKEN = nonNull(com.zenbefen.android.base.variable.Variable.DEVICE_TOKEN);
        syncBalance();
    }

    /**
     * The member's coins (the app's "myjifen", which it shows as 金币) are what the live gifts cost;
     * read from the member the app stored at login, once per login. Spending lowers them in place.
     */
    private static void syncBalance() {
        if (Variable.SETTING_USER_TOKEN.equals(balanceToken)) {
            return;
        }
        balanceToken = Variable.SETTING_USER_TOKEN;
        String coins = "0";
        if (!Variable.SETTING_USER_TOKEN.isEmpty()) {
            java.util.List<SettingBean> members = Util.getFinalDb().findAll(SettingBean.class);
            if (members != null && !members.isEmpty() && members.get(0).getMyjifen() != null) {
                coins = members.get(0).getMyjifen();
            }
        }
        Variable.MEMBER_GOLD = coins;
        Variable.GOLD_OR_JIFEN = coins;
    }

    private static boolean isLogin() {
        return !Variable.SETTING_USER_ID.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** A screen that shows the login state; it re-reads that state on resume, so nothing is kept. */
    public void register(Object subscriber) {
    }

    public void unregister(Object subscriber) {
    }
}
