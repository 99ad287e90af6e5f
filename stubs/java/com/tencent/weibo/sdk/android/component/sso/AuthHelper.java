// Stand-in for the Tencent Weibo SDK's sign-in: there is no Tencent Weibo account here, so it always reports a failure.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
    private static OnAuthListener sListener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
        sListener = listener;
    }

    public static void auth(Context context, String name) {
        if (sListener != null) {
            sListener.onAuthFail(-1, "No Tencent Weibo account on this device");
        }
    }
}
