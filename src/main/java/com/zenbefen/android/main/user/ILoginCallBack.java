/*
 * Base callback for login events whose four hooks do nothing unless overridden; the static
 * clearLoginCallBack drops the shared NewVariable.LOGIIN_CALLBACK reference by setting it to null.
 */
package com.zenbefen.android.main.user;

import android.content.Context;

import com.zenbefen.android.base.bean.SettingBean;

public abstract class ILoginCallBack {
    public void login(String name, String avatar, SettingBean sinaBean, String uid) {

    }

    public void loginCallBack(Context mContext) {

    }

    public void loginGoBack(Context mContext) {

    }

    public void handlerPlatCallBack() {

    }

    public static void clearLoginCallBack() {
        if (NewVariable.LOGIIN_CALLBACK != null) {
            NewVariable.LOGIIN_CALLBACK = null;
        }
    }
}
