/*
 * Plain data passed to every callback of both play listener interfaces, describing the media being
 * played; it holds values only and is Serializable.
 */
package com.zenbefen.cn.engine.bean;

import java.io.Serializable;

/**
 * 播放的媒体：地址、时长和当前位置（毫秒）
 */
public class XXPlayInfo implements Serializable {

    private String path;
    /**
     * Stays 0 until set, as does currentPosition.
     */
    private int duration;
    private int currentPosition;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
