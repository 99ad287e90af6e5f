/*
 * Player contract for on-demand media: an implementation is given a context, a data source and an
 * optional display, then driven through preparation, playback control, seeking and release, and
 * reports its state through the XXMediaPlayListener set on it.
 */
package com.zenbefen.cn.engine.play;

import android.content.Context;

import com.zenbefen.cn.engine.callback.XXMediaPlayListener;

/**
 * 点播播放器
 */
public interface XXPlayerEngine {

    void init(Context context);

    void setDataSource(Object dataSource);

    Object getDataSource();

    /** 播放器类型，如音频、视频 */
    String getType();

    boolean isCurrentPlayer(Object dataSource);

    void setDisplay(Object display);

    void prepareAsync();

    void prepareAndStart();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    void setVolume(float leftVolume, float rightVolume);

    void setPlayListener(XXMediaPlayListener listener);

    XXMediaPlayListener getPlayListener();
}
