package com.zenbefen.android.factory.service;

/**
 * 模块的后台音频播放：应用的音频服务，同样的命令（state、url）和广播（进度、完成、状态）；
 * MODE 和 outLink 记着正在播放的是哪个模块的哪个界面
 */
public class AudioService extends com.zenbefen.android.main.service.AudioService {
    /** "vod" for a programme of a VOD module. */
    public static String MODE = "";
    /** The screen that plays it, a link made by Go2Util.join. */
    public static String outLink = "";
}
