/*
 * Read-only snapshot of playback duration and current position, both set once in the constructor
 * and passed to the play listener's state callbacks.
 */
package com.zenbefen.android.factory.aliplayer.bean;

/**
 * 播放器的状态：时长和当前位置（毫秒）
 */
public class HgAliPlayerInfo {
    private int duration;
    private int currentPosition;

    public HgAliPlayerInfo(int duration, int currentPosition) {
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
