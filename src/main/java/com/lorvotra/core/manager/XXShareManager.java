/*
 * Maps each UI share platform label to a numeric code for the host app, using the label's position
 * in a fixed array. The mapping is reached through a lazily created singleton.
 */
package com.lorvotra.core.manager;

/**
 * 分享平台：界面上的平台标签与交给宿主应用的平台编号
 */
public class XXShareManager {

    public static final String PLATFORM_WEIXIN_SESSION = "weixin_session";
    public static final String PLATFORM_WEIXIN_TIMELINE = "weixin_timeline";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_QZONE = "qzone";
    public static final String PLATFORM_WEIBO = "weibo";

    private static final String[] PLATFORMS = {PLATFORM_WEIXIN_SESSION, PLATFORM_WEIXIN_TIMELINE,
            PLATFORM_QQ, PLATFORM_QZONE, PLATFORM_WEIBO};

    private static volatile XXShareManager sInstance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock is taken only while the field is still null.
     */
    public static XXShareManager getInstance() {
        if (sInstance == null) {
            synchronized (XXShareManager.class) {
                if (sInstance == null) {
                    sInstance = new XXShareManager();
                }
            }
        }
        return sInstance;
    }

    /** 平台标签转为编号：微信好友1、朋友圈2、QQ 3、QQ空间4、微博5，未知为0 */
    public String getPlatformAsXXSDK(String platform) {
        // The code is the array index plus one, so the order of PLATFORMS decides every code;
        // "qzone" is at index 3 and yields "4". A null or unknown label matches nothing and falls
        // through.
        for (int i = 0; i < PLATFORMS.length; i++) {
            if (PLATFORMS[i].equals(platform)) {
                return String.valueOf(i + 1);
            }
        }
        return "0";
    }
}
