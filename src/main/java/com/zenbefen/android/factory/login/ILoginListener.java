/*
 * Login outcome callback in which success must be implemented, while failure and cancel default to
 * doing nothing.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * 登录结果
 */
public abstract class ILoginListener {
    public abstract void onLoginSuccess(Context context);

    public void onLoginFailure(Context context) {
    }

    public void onLoginCancel(Context context) {
    }
}
