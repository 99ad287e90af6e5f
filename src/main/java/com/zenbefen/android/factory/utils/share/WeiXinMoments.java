/*
 * Shares to the WeChat timeline. Everything comes from WeiXin; only the key, the name and the
 * scene returned by getScene differ.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 分享到微信朋友圈
 */
public class WeiXinMoments extends WeiXin {

    public WeiXinMoments(Activity activity, boolean closeAfterShare) {
        super(activity, closeAfterShare);
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_WEIXINTIMELINE;
    }

    @Override
    public String getName() {
        return "朋友圈";
    }

    @Override
    protected int getScene() {
        // Overriding the scene is enough, because WeiXin.send reads getScene when it builds the
        // request.
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
