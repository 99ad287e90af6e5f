package com.zenbefen.android.factory.util;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.main.user.NewLoginActivity;

import java.util.ArrayList;

/**
 * 应用的登录流程
 */
public class LoginConstant {

    /** Closes the login screens still open from an earlier login. */
    public static void clearLoginActivities() {
        for (BaseActivity activity : new ArrayList<>(NewLoginActivity.loginActivities)) {
            activity.finish();
        }
        NewLoginActivity.loginActivities.clear();
    }
}
