// Stand-in for the Aliyun live/VOD player wrapper: reports the player's states for a URL, decodes no video.
package com.zenbefen.android.factory.aliplayer;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerError;
import com.zenbefen.android.factory.aliplayer.bean.HgAliPlayerInfo;
import com.zenbefen.android.factory.aliplayer.listener.HgAliPlayListener;
import com.zenbefen.android.factory.aliplayer.listener.HgAliPlayerCallback;

/**
 * Keeps only a url, a playing flag and a seek position. Start, pause, resume, seek and stop report
 * to the listener at once; releasePlay reports nothing.
 */
public class HgAliVodPlayerImpl {
    private final SurfaceView playerView;
    private HgAliPlayListener listener;
    private String url;
    private boolean playing;
    private int position;

    public HgAliVodPlayerImpl(Context context, SurfaceView surfaceView, boolean isLivePlay) {
        playerView = surfaceView;
    }

    public View getPlayerView() {
        return playerView;
    }

    public void setPlayListener(HgAliPlayListener listener) {
        this.listener = listener;
    }

    public void onStartPlay(String url, HgAliPlayerCallback callback) {
        this.url = url;
        if (url == null || url.isEmpty()) {
            HgAliPlayerError error = new HgAliPlayerError();
            error.setMessage("no play url");
            if (callback != null) callback.onError(error);
            if (listener != null) listener.onError(error);
            return;
        }
        playing = true;
        position = 0;
        if (callback != null) callback.onPlayStart();
        if (listener != null) listener.onPlay(info());
    }

    public boolean isPlaying() {
        return playing;
    }

    public void onPausePlay() {
        if (playing) {
            playing = false;
            if (listener != null) listener.onPause(info());
        }
    }

    public void onResumePlay() {
        // Resume needs a url, so after releasePlay it does nothing.
        if (!playing && url != null) {
            playing = true;
            if (listener != null) listener.onPlay(info());
        }
    }

    public void tryPlay() {
        onResumePlay();
    }

    public void seekTo(int position) {
        this.position = position;
        if (listener != null) listener.onUpdateProgress(info());
    }

    public void onStopPlay() {
        playing = false;
        if (listener != null) listener.onStop(info());
    }

    public void releasePlay() {
        playing = false;
        url = null;
    }

    private HgAliPlayerInfo info() {
        return new HgAliPlayerInfo(0, position);
    }
}
