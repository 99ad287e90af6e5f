/*
 * Shares to Sina Weibo through the Weibo SDK. send builds a message whose text is the title and
 * link, adds an image when the bundle holds PNG bytes, and hands it to a handler kept in a static
 * field. The class implements WbShareCallback to receive the outcome: each callback shows a toast
 * and reports success, cancel or failure through shareResult. Sign-in is refused at once.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.manager.DemoShareManager;

import java.util.Map;

/**
 * 分享到新浪微博：文字（标题和链接）和图片；微博的结果回到打开分享的界面（onNewIntent → doResultIntent）
 */
public class SinaWeibo extends IShare implements WbShareCallback {
    /**
     * Static so the activity can reach it through getShareHandler after Weibo returns. Each send
     * replaces it, so only the latest share's handler is kept, and it is null before any send.
     */
    private static WbShareHandler shareHandler;

    public SinaWeibo(Activity activity) {
        super(activity);
    }

    /** The handler of the last share, which reads Weibo's answer. */
    public static WbShareHandler getShareHandler() {
        return shareHandler;
    }

    @Override
    public String getPlatSign() {
        return SharePlatform.SHARE_SINA;
    }

    @Override
    public String getName() {
        return "新浪微博";
    }

    @Override
    public int getIcon(Map<String, Integer> shareIcons) {
        return shareIcons.get(getPlatSign());
    }

    @Override
    public void send(Bundle data) {
        // A new handler is created and registered on each send, and it is stored before the
        // install check, so it is replaced even when the share stops there.
        shareHandler = new WbShareHandler(mActivity);
        shareHandler.registerApp();
        // Without the Weibo app the share ends at once as a failure, and no message is sent.
        if (!shareHandler.isWbAppInstalled()) {
            Toast.makeText(mActivity, "您还没有安装微博", Toast.LENGTH_SHORT).show();
            shareResult(DemoShareManager.RESULT_SHARE_FAIL);
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        // A missing title or link becomes an empty string. With title T and link U the text is T,
        // a space, then U.
        message.textObject.text = data.getString("title", "") + " " + data.getString("content_url", "");
        byte[] bitmap = data.getByteArray("bitmap");
        // The image is attached only when the bundle carries bitmap bytes; otherwise the message
        // is text only.
        if (bitmap != null) {
            message.imageObject = new ImageObject();
            message.imageObject.setImageObject(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
        }
        shareHandler.shareMessage(message, false);
    }

    @Override
    public void auth(AuthListener listener, boolean getInfo) {
        // Fails at once, with a message that Weibo sign-in belongs to the login screen; no SDK
        // call is made.
        listener.onAuthFail(this, "微博授权请在登录界面进行");
    }

    @Override
    public void onWbShareSuccess() {
        Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
        shareResult(DemoShareManager.RESULT_SHARE_SUCCESS);
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(mActivity, "分享已取消", Toast.LENGTH_SHORT).show();
        shareResult(DemoShareManager.RESULT_SHARE_CANCEL);
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
        shareResult(DemoShareManager.RESULT_SHARE_FAIL);
    }
}
