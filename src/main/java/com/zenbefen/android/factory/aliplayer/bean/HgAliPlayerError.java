/*
 * Holds a playback error's message for the listener and callback interfaces; the message stays
 * null until setMessage runs.
 */
package com.zenbefen.android.factory.aliplayer.bean;

/**
 * 播放出错
 */
public class HgAliPlayerError {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
