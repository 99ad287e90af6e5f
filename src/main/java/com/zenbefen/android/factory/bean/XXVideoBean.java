/*
 * Holds three alternative playback address strings, each set on its own, with no preference
 * between them encoded here.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 回放视频的播放地址
 */
public class XXVideoBean implements Serializable {
    /**
     * Any of the three may be null, so a caller choosing one must check each.
     */
    private String playVideo;
    private String qiniu;
    private String tengxun;

    public String getPlayVideo() {
        return playVideo;
    }

    public void setPlayVideo(String playVideo) {
        this.playVideo = playVideo;
    }

    public String getQiniu() {
        return qiniu;
    }

    public void setQiniu(String qiniu) {
        this.qiniu = qiniu;
    }

    public String getTengxun() {
        return tengxun;
    }

    public void setTengxun(String tengxun) {
        this.tengxun = tengxun;
    }
}
