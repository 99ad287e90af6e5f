// Stand-in for the Tencent Weibo SDK's API: reads token expiry from the saved token; a post with text under a token that has not expired is taken as posted.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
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
        addWeibo(context, content, format, longitude, latitude, syncflag, compatibleflag, callback, targetType, resultType);
    }

    public void addWeibo(Context context, String content, String format, double longitude, double latitude,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetType, int resultType) {
        boolean expired = isAuthorizeExpired(context);
        boolean posted = !expired && !TextUtils.isEmpty(content);
        callback.onResult(new ModelResult(posted, expired, posted ? "" : expired ? "授权已过期" : "内容不能为空"));
    }
}
