/*
 * Turns an incoming share request into one share call, reports the outcome to the caller and
 * closes. The platform number picks the share class, the extras are copied under the bundle keys
 * the share classes read, and the result listener sets the activity result and finishes.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.manager.DemoShareManager;
import com.zenbefen.android.factory.utils.share.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;

/**
 * 星秀直播 SDK 的分享请求：按平台编号（1 微信好友、2 朋友圈、3 QQ、4 QQ空间、5 微博）分享 title、content、url、
 * imageUrl，结果以 DemoShareManager.CODE_RESULT_SHARE 和 "result"（0 成功、1 失败、2 取消）交回
 */
public class XxShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        IShare share = platform(intent.getIntExtra("platform", 0));
        // An unknown or missing number (default 0) fails at once without starting any share.
        if (share == null) {
            answer(DemoShareManager.RESULT_SHARE_FAIL);
            return;
        }
        Bundle data = new Bundle();
        data.putString("title", intent.getStringExtra("title"));
        data.putString("content", intent.getStringExtra("content"));
        // The request's url and imageUrl are stored as content_url and pic_url for the share
        // classes.
        data.putString("content_url", intent.getStringExtra("url"));
        data.putString("pic_url", intent.getStringExtra("imageUrl"));
        share.setOnShareResultListener(new IShare.OnShareResultListener() {
            @Override
            public void onShareResult(int result) {
                answer(result);
            }
        });
        share.send(data);
    }

    private IShare platform(int platform) {
        switch (platform) {
            case 1:
                return new WeiXin(this, false);
            case 2:
                return new WeiXinMoments(this, false);
            case 3:
                return new QQ(this);
            case 4:
                return new QQZone(this);
            case 5:
                return new SinaWeibo(this);
            default:
                return null;
        }
    }

    private void answer(int result) {
        // Every path ends here: the result code is fixed, and the outcome travels in the "result"
        // extra.
        setResult(DemoShareManager.CODE_RESULT_SHARE, new Intent().putExtra("result", result));
        finish();
    }
}
