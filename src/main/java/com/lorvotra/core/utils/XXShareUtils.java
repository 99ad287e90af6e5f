/*
 * Builds share links for live rooms and videos by appending the id, then the app key as an appid
 * query parameter, to a fixed host prefix.
 */
package com.lorvotra.core.utils;

import cn.zenbefen.base.constants.AppConfigConstants;

public class XXShareUtils {
    /**
     * Both prefixes contain '#', so the id and the appid query land in the URL fragment, which
     * browsers do not send to the server.
     */
    private static String VIDEO_HOST = "http://share.example/share/#/video/";
    private static String LIVE_HOST = "http://share.example/share/#/live/";

    /**
     * 傻傻的把字符串拼接了
     */
    public static String getLiveShareUrl(int room_id) {
        return LIVE_HOST + room_id + "?appid=" + AppConfigConstants.getAppKey();
    }

    /**
     * 傻傻的把字符串拼接了
     *
     * @param content_id 这个ID是字符串
     */
    public static String getVideoShareUrl(String content_id) {
        return VIDEO_HOST + content_id + "?appid=" + AppConfigConstants.getAppKey();
    }

}
