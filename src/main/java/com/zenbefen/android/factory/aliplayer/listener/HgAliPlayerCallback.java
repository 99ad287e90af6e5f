/*
 * Tells a caller that playback has started, or hands it the HgAliPlayerError when starting failed.
 */
package com.zenbefen.android.factory.aliplayer.listener;

import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerError;

/**
 * 开始播放的结果
 */
public interface HgAliPlayerCallback<T> {
    void onPlayStart();

    void onError(HgAliPlayerError error);
}
