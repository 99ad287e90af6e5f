/*
 * Shares a link to QQ Zone through the Tencent SDK and acts as its own result listener. Each SDK
 * outcome shows a toast and goes on through shareResult as success, failure or cancel. Sign-in is
 * refused at once. QQ extends this class and inherits the callbacks and the icon lookup.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.manager.DemoShareManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分享到 QQ 空间：标题、摘要、链接和图片地址
 */
public class QQZone extends IShare implements IUiListener {

    public QQZone(Activity activity) {
        super(activity);
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_QQZONE;
    }

    @Override
    public String getName() {
        return "QQ空间";
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        return shareIcons.get(getPlatSign());
    }

    @Override
    public void send(Bundle data) {
        Bundle params = new Bundle();
        params.putString("title", data.getString("title"));
        params.putString("summary", data.getString("content"));
        params.putString("targetUrl", data.getString("content_url"));
        // The Qzone call takes a list of image URLs; with no pic_url the list is empty rather than
        // holding null.
        ArrayList<String> images = new ArrayList<>();
        if (data.getString("pic_url") != null) {
            images.add(data.getString("pic_url"));
        }
        params.putStringArrayList("imageUrl", images);
        // A Tencent instance is obtained from the app id and current activity on each send, and
        // the SDK reports back to this object.
        Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mActivity).shareToQzone(mActivity, params, this);
    }

    @Override
    public void auth(AuthListener listener, boolean getInfo) {
        // Fails at once, with a message that QQ sign-in belongs to the login screen; no SDK call
        // is made.
        listener.onAuthFail(this, "QQ 授权请在登录界面进行");
    }

    @Override
    public void onComplete(Object response) {
        Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
        shareResult(DemoShareManager.RESULT_SHARE_SUCCESS);
    }

    @Override
    public void onError(UiError error) {
        // The SDK's error message is appended to the failure toast.
        Toast.makeText(mActivity, "分享失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
        shareResult(DemoShareManager.RESULT_SHARE_FAIL);
    }

    @Override
    public void onCancel() {
        Toast.makeText(mActivity, "分享已取消", Toast.LENGTH_SHORT).show();
        shareResult(DemoShareManager.RESULT_SHARE_CANCEL);
    }
}
