// Stand-in for the WeChat SDK with the WeChat client installed: the client takes a web page share whose message keeps the SDK's limits (a link of at most 10 KB, a title of 512 and a description of 1024 characters, a thumbnail of 32 KB) and reports it sent; any other it refuses.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                WXMediaMessage message = req.message;
                return message != null && message.mediaObject != null
                        && !TextUtils.isEmpty(message.mediaObject.webpageUrl) && message.mediaObject.webpageUrl.length() <= 10240
                        && (message.title == null || message.title.length() <= 512)
                        && (message.description == null || message.description.length() <= 1024)
                        && (message.thumbData == null || message.thumbData.length <= 32768);
            }
        };
    }
}
