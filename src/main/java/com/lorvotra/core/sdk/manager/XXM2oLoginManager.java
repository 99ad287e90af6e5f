/*
 * Passes the result of a host-side login to the callback registered before it.
 * setLoginResultCallback keeps only the latest callback. notifyLoginResult takes that callback,
 * clears the field and then calls success or failure. If no callback is registered, the result is
 * dropped, and only a given error is logged.
 */
package com.lorvotra.core.sdk.manager;

import com.lorvotra.core.sdk.callback.XXLoginResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;

import cn.zenbefen.utils.log.DeBugLog;

/**
 * 把宿主用户登录（m2o_login）的结果报给等待它的回调
 */
public class XXM2oLoginManager {

    private static final String TAG = "XXM2oLoginManager";
    private static volatile XXM2oLoginManager sInstance;
    private XXLoginResultCallback mCallback;

    public static XXM2oLoginManager getInstance() {
        if (sInstance == null) {
            synchronized (XXM2oLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new XXM2oLoginManager();
                }
            }
        }
        return sInstance;
    }

    public void setLoginResultCallback(XXLoginResultCallback callback) {
        mCallback = callback;
    }

    public void notifyLoginResult(boolean success) {
        notifyLoginResult(success, null);
    }

    /** 结果只报一次 */
    public void notifyLoginResult(boolean success, XXErrorCode errorCode) {
        if (errorCode != null) {
            DeBugLog.d(TAG, "login fail: " + errorCode.getValue() + " " + errorCode.getMessage());
        }
        // The field is cleared before the callback runs, so a second notification, even one made
        // from inside the callback, finds null and returns. A callback registered from inside the
        // callback is kept.
        XXLoginResultCallback callback = mCallback;
        mCallback = null;
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onLoginSuccess();
        } else {
            callback.onLoginFail();
        }
    }
}
