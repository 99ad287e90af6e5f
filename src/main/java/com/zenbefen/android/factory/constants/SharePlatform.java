/*
 * Defines string keys for share targets such as sina, qq and weixin, plus panel actions that are
 * not shares, such as font, night mode and brightness. Each is a compile-time constant, so its
 * value is copied into the classes that use it.
 */
package com.zenbefen.android.factory.constants;

/**
 * 分享面板的平台和功能项，也是它们图标的键
 */
public class SharePlatform {
    public static final String SHARE_MESSAGE = "message";
    public static final String SHARE_EMAIL = "email";
    public static final String SHARE_PICTURE = "picture";
    public static final String SHARE_POSTER = "poster";
    public static final String SHARE_SINA = "sina";
    public static final String SHARE_QQ = "qq";
    public static final String SHARE_QQZONE = "qqzone";
    /**
     * The constant name differs from its value, weixin; any code comparing keys sees only the
     * value.
     */
    public static final String SHARE_WEIXINFRIEND = "weixin";
    public static final String SHARE_FACEBOOK = "facebook";
    public static final String SHARE_WEIXINTIMELINE = "weixin_timeline";
    public static final String SHARE_DINGTALK = "dingtalk";
    public static final String SHARE_FONT = "font";
    public static final String SHARE_COLLECTION = "collection";
    public static final String SHARE_NIGNTMODE = "night_mode";
    public static final String SHARE_COPYLINK = "copy_link";
    public static final String SHARE_NEW_REPORT = "new_report";
    public static final String SHARE_BRIGHTNESS = "brightness";
    public static final String SHARE_ID_CARD = "id_card";
    public static final String SHARE_VOICE = "voice";
}
