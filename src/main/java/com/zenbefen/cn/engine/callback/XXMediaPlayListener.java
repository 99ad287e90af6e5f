/*
 * Callbacks for on-demand playback. Each one is given the XXPlayInfo whose duration and current
 * position describe the media.
 */
package com.zenbefen.cn.engine.callback;

import com.zenbefen.cn.engine.bean.XXPlayInfo;

/**
 * 点播播放的状态
 */
public interface XXMediaPlayListener {

    void onPlay(XXPlayInfo info);

    void onPause(XXPlayInfo info);

    void onStop(XXPlayInfo info);

    void onBuffer(XXPlayInfo info);

    /**
     * Position changes during playback arrive here rather than in onPlay.
     */
    void onUpdateProgress(XXPlayInfo info);

    void onCompletion(XXPlayInfo info);

    void onVideoSizeChange(XXPlayInfo info);

    void onError(XXPlayInfo info);
}
