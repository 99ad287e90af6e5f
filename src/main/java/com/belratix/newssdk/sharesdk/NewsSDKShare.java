package com.belratix.newssdk.sharesdk;

import android.content.Context;

/**
 * 资讯的分享，由使用 SDK 的应用实现：share 为 {"tt": 标题, "shareType": Wechat | WechatMoments | SinaWeibo | QQ | QZone,
 * "img": 图片, "uri": 资讯地址}
 */
public abstract class NewsSDKShare {
    public abstract void showShare(String share, Context context);
}
