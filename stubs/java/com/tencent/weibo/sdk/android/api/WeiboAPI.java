// Stand-in for the Tencent Weibo SDK's API: reads token expiry from the saved token; posts fail, as the service can't be reached.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
    private static final String UNAVAILABLE = "Tencent Weibo is not available on this device";

    public WeiboAPI(AccountModel account) {
    }

    /** True unless the saved AUTHORIZETIME plus EXPIRES_IN (both in seconds) lies in the future. */
    public boolean isAuthorizeExpired(Context context) {
        try {
            long authorizeTime = Long.parseLong(Util.getSharePersistent(context, "AUTHORIZETIME"));
            long expiresIn = Long.parseLong(Util.getSharePersistent(context, "EXPIRES_IN"));
            return System.currentTimeMillis() / 1000 >= authorizeTime + expiresIn;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void addPic(Context context, String content, String format, double longitude, double latitude,
            Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetType,
            int resultType) {
        callback.onResult(new ModelResult(false, false, UNAVAILABLE));
    }

    public void addWeibo(Context context, String content, String format, double longitude, double latitude,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetType, int resultType) {
        callback.onResult(new ModelResult(false, false, UNAVAILABLE));
    }
}
