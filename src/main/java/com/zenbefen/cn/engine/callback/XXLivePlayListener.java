/*
 * Callbacks through which a live-stream player reports its state, each given the XXPlayInfo of the
 * stream.
 */
package com.zenbefen.cn.engine.callback;

import com.zenbefen.cn.engine.bean.XXPlayInfo;

/**
 * 直播播放的状态
 */
public interface XXLivePlayListener {

    void onPlay(XXPlayInfo info);

    void onBuffer(XXPlayInfo info);

    void onError(XXPlayInfo info);
}
