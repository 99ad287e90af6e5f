/*
 * Shares to a QQ friend through the Tencent SDK. It reuses QQZone's icon lookup, sign-in refusal
 * and result callbacks, and overrides only the key, the name and send.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 分享给 QQ 好友
 */
public class QQ extends QQZone {

    public QQ(Activity activity) {
        super(activity);
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_QQ;
    }

    @Override
    public String getName() {
        return "QQ";
    }

    @Override
    public void send(Bundle data) {
        Bundle params = new Bundle();
        params.putString("title", data.getString("title"));
        params.putString("summary", data.getString("content"));
        params.putString("targetUrl", data.getString("content_url"));
        // Unlike QQZone, the friend share takes one image URL string rather than a list; a missing
        // pic_url is passed as null.
        params.putString("imageUrl", data.getString("pic_url"));
        // This object is the IUiListener, so the inherited onComplete, onError and onCancel report
        // the outcome.
        Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mActivity).shareToQQ(mActivity, params, this);
    }
}
