// Stand-in for the Sina Weibo share SDK with the Weibo client installed: the client takes a request with text and answers as on a completed share, by starting the sending screen again (single top) with the result, errCode 0 (2 for a request with no text), which handleWeiboResponse hands to the app's callback.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.TextObject;

public class WeiboShareSDK {
    /** The client's share API level: text with an image. */
    private static final int SUPPORT_API = 10351;
    private static final String ERR_CODE = "_weibo_resp_errcode";
    private static final String TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResponse result = new BaseResponse();
                result.errCode = intent.getIntExtra(ERR_CODE, 2);
                response.onResponse(result);
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendRequest(BaseRequest request) {
                TextObject text = request instanceof SendMultiMessageToWeiboRequest
                        ? ((SendMultiMessageToWeiboRequest) request).multiMessage.textObject
                        : ((SendMessageToWeiboRequest) request).message.mediaObject;
                Intent answer = new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(ERR_CODE, text != null && !TextUtils.isEmpty(text.text) ? 0 : 2)
                        .putExtra(TRANSACTION, request.transaction);
                context.startActivity(answer);
                return true;
            }
        };
    }
}
