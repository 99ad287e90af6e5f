// Stand-in for the Sina Weibo SDK's share handler: the Weibo client is never installed, so nothing is sent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    /** The result code Weibo hands back in its intent: 0 shared, 1 cancelled, 2 failed. */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    public boolean isWbAppInstalled() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    /** Reports the result Weibo sent back in the intent. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        switch (intent.getIntExtra(EXTRA_ERR_CODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            case 2:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
