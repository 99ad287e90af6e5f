/*
 * Shares a web page link to WeChat through the WeChat SDK. send registers the app, checks that
 * WeChat is installed, builds a page message with title, description and thumbnail bytes, and
 * sends it to the scene getScene returns. The result comes only from sendReq's return value,
 * before any answer from WeChat. WeiXinMoments reuses all of this and changes only the scene, the
 * key and the name.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.manager.DemoShareManager;

import java.util.Map;

/**
 * 分享给微信好友：链接、标题、摘要和缩略图（bitmap）
 */
public class WeiXin extends IShare {
    /**
     * Read in send only after the request is handed over.
     */
    private final boolean closeAfterShare;

    /** closeAfterShare: close the panel once the share is handed to WeChat. */
    public WeiXin(Activity activity, boolean closeAfterShare) {
        super(activity);
        this.closeAfterShare = closeAfterShare;
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_WEIXINFRIEND;
    }

    @Override
    public String getName() {
        return "微信";
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        return shareIcons.get(getPlatSign());
    }

    /** The scene of the share: a chat with a friend. */
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public void send(Bundle data) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Variable.WEIXIN_APP_ID);
        api.registerApp(Variable.WEIXIN_APP_ID);
        // A missing WeChat app ends the share as a failure with a toast. Nothing is sent, and the
        // panel stays open even when closeAfterShare is set.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            shareResult(DemoShareManager.RESULT_SHARE_FAIL);
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = data.getString("content_url");
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = data.getString("title");
        message.description = data.getString("content");
        // The thumbnail is the bundle's PNG bytes as given, or null when absent.
        message.thumbData = data.getByteArray("bitmap");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds as text, so requests sent at
        // different moments get different ids.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = getScene();
        // A true return means the request was handed to WeChat, not that the user finished
        // sharing; it is still reported as success.
        shareResult(api.sendReq(req) ? DemoShareManager.RESULT_SHARE_SUCCESS : DemoShareManager.RESULT_SHARE_FAIL);
        if (closeAfterShare) {
            finishActivity();
        }
    }

    @Override
    public void auth(AuthListener listener, boolean getInfo) {
        // Fails at once, with a message that WeChat has no sign-in here.
        listener.onAuthFail(this, "微信不支持授权");
    }
}
