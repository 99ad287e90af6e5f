/*
 * Contract for a live-stream player: init with a context, play a path with a callback for the
 * outcome, then pause, resume or stop. Its View is what the screen shows, and state changes reach
 * the XXLivePlayListener set on it.
 */
package com.zenbefen.cn.engine.live;

import android.content.Context;
import android.view.View;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;

/**
 * 直播拉流播放器
 */
public interface XXLivePlayer {

    void init(Context context);

    /**
     * The outcome of starting playback comes through the callback, and later state changes through
     * the listener.
     */
    void play(String path, XXCallback callback);

    void pause();

    void resume();

    void stop();

    void isPlaying();

    View getPlayerView();

    void setLivePlayListener(XXLivePlayListener playListener);
}
