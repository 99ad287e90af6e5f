/*
 * Receives playback state changes; every state and progress callback gets a HgAliPlayerInfo
 * snapshot of duration and position, while the error callback gets only a HgAliPlayerError
 * message.
 */
package com.zenbefen.android.factory.aliplayer.listener;

import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerError;
import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerInfo;

/**
 * 播放过程的状态
 */
public interface HgAliPlayListener {
    void onPlay(HgAliPlayerInfo playerInfo);

    void onPause(HgAliPlayerInfo playerInfo);

    void onStop(HgAliPlayerInfo playerInfo);

    void onUpdateProgress(HgAliPlayerInfo playerInfo);

    void onCompletion(HgAliPlayerInfo playerInfo);

    void onError(HgAliPlayerError playerError);
}
