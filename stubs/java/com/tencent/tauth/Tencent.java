// Stand-in for the Tencent QQ connect SDK with the QQ client installed: a QQ or Qzone share of a page (its targetUrl) completes as the client answers a finished share, {"ret":0}, and one without a page reports an error. Sign-in reports no account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collections;

import org.json.JSONObject;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError("targetUrl is empty"));
        } else {
            listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
        }
    }

    /** There is no QQ account here: the sign-in reports none. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("No QQ account on this device"));
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
