/*
 * Callback for a viewer's playback that failed.
 */
package com.sytetec.livelib.listener;

/**
 * 观众端的播放出错，无法继续观看
 */
public interface LiveVisitorListener {

    void onViewError();
}
