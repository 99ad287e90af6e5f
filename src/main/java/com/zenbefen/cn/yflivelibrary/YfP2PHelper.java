/*
 * Returns the given path unchanged, so playback uses the original address.
 */
package com.zenbefen.cn.yflivelibrary;

/**
 * 云帆P2P加速：这里不建P2P任务，直接播放原地址
 */
public class YfP2PHelper {

    public static String createDirectNetTast(String path) {
        return path;
    }
}
