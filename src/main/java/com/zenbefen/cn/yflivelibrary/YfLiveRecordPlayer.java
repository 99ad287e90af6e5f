/*
 * Plays a recorded live stream through YfCloudPlayer behind the XXPlayerEngine interface.
 * setDataSource builds a fresh native player for each XXPlayInfo, and prepareAsync or
 * prepareAndStart leads to onPrepared, which starts playback if a start was requested before
 * preparation finished. While playing, a main-thread Runnable reposts itself every PROGRESS_PERIOD
 * ms to report progress; it ends by itself once playback stops and is removed on error, completion
 * and release. Every listener callback receives the same XXPlayInfo object, refreshed with
 * duration and position by info().
 */
package com.zenbefen.cn.yflivelibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cn.zenbefen.mediaplayer.XXMediaPlayerEngine;

import com.yunfan.player.widget.YfCloudPlayer;
import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.cn.engine.play.XXPlayerEngine;

/**
 * 直播回放的播放器（云帆）：每个播放地址一个播放器；播放中每秒报一次进度
 */
public class YfLiveRecordPlayer implements XXPlayerEngine, YfCloudPlayer.OnPreparedListener, YfCloudPlayer.OnErrorListener,
        YfCloudPlayer.OnCompletionListener {

    private static final long PROGRESS_PERIOD = 1000;

    /**
     * Main-looper handler, so progress reports run on the UI thread whichever thread called start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private YfCloudPlayer mPlayer;
    private XXPlayInfo mPlayInfo;
    private Surface mSurface;
    private XXMediaPlayListener mListener;
    /**
     * Set only by onPrepared and cleared by setDataSource, reset and release; start touches the
     * native player only while this is true.
     */
    private boolean mPrepared;
    /**
     * Remembers a start asked for before preparation; onPrepared consumes it, and pause, stop and
     * release cancel it.
     */
    private boolean mStartWhenPrepared;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // Reschedules only while a listener exists and the player is playing, so the loop ends
            // after a pause or stop and start restarts it.
            if (mListener != null && isPlaying()) {
                mListener.onUpdateProgress(info());
                mHandler.postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void setDataSource(Object dataSource) {
        // Releases the previous player and clears both flags before the new player is created.
        release();
        // A non-XXPlayInfo source throws ClassCastException; null passes the cast and fails at
        // getPath below.
        mPlayInfo = (XXPlayInfo) dataSource;
        mPlayer = new YfCloudPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        // Reapplies a surface given earlier through setDisplay, since each new player starts
        // without one.
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.setDataSource(mPlayInfo.getPath());
        mPrepared = false;
    }

    @Override
    public Object getDataSource() {
        return mPlayInfo;
    }

    @Override
    public String getType() {
        return XXMediaPlayerEngine.MEDIA_TYPE_LIVE_RECORD;
    }

    @Override
    public boolean isCurrentPlayer(Object dataSource) {
        // Identity comparison: an equal but different XXPlayInfo object does not count as current.
        return dataSource != null && dataSource == mPlayInfo;
    }

    @Override
    public void setDisplay(Object display) {
        // Any display that is not a Surface, including null, clears the surface.
        mSurface = display instanceof Surface ? (Surface) display : null;
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void prepareAsync() {
        if (mPlayer != null) {
            mPlayer.prepareAsync();
        }
    }

    @Override
    public void prepareAndStart() {
        // The flag is set before preparing so onPrepared sees the request when it fires.
        mStartWhenPrepared = true;
        prepareAsync();
    }

    @Override
    public void start() {
        if (mPlayer == null) {
            return;
        }
        // Before preparation the request is stored and the listener hears onBuffer; onPrepared
        // calls start again later.
        if (!mPrepared) {
            mStartWhenPrepared = true;
            if (mListener != null) {
                mListener.onBuffer(info());
            }
            return;
        }
        mPlayer.start();
        if (mListener != null) {
            mListener.onPlay(info());
        }
        // Removing first keeps a single progress loop scheduled even when start is called
        // repeatedly.
        mHandler.removeCallbacks(mProgress);
        mHandler.post(mProgress);
    }

    @Override
    public void pause() {
        // Clearing the pending start keeps a pause made before preparation from being overridden
        // by onPrepared.
        mStartWhenPrepared = false;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            if (mListener != null) {
                mListener.onPause(info());
            }
        }
    }

    @Override
    public void stop() {
        mStartWhenPrepared = false;
        if (mPlayer != null) {
            mPlayer.stop();
            if (mListener != null) {
                mListener.onStop(info());
            }
        }
    }

    @Override
    public void reset() {
        // Stops, then reloads the same path on the existing player, leaving it unprepared;
        // prepareAsync is needed again before start plays.
        stop();
        if (mPlayer != null && mPlayInfo != null) {
            mPlayer.setDataSource(mPlayInfo.getPath());
            mPrepared = false;
        }
    }

    @Override
    public void release() {
        // Cancels the progress loop first so no pending tick runs after release.
        mHandler.removeCallbacks(mProgress);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
            if (mListener != null) {
                mListener.onUpdateProgress(info());
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        // The native position is narrowed to int; 0 when no player exists, as in getDuration.
        return mPlayer == null ? 0 : (int) mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer == null ? 0 : (int) mPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setPlayListener(XXMediaPlayListener listener) {
        mListener = listener;
    }

    @Override
    public XXMediaPlayListener getPlayListener() {
        return mListener;
    }

    @Override
    public void onPrepared(YfCloudPlayer player) {
        mPrepared = true;
        // The pending start is consumed here, and mPrepared is already true, so start goes
        // straight to playing.
        if (mStartWhenPrepared) {
            mStartWhenPrepared = false;
            start();
        }
    }

    @Override
    public boolean onError(YfCloudPlayer player, int what, int extra) {
        mHandler.removeCallbacks(mProgress);
        if (mListener != null) {
            mListener.onError(info());
        }
        return true;
    }

    @Override
    public void onCompletion(YfCloudPlayer player) {
        mHandler.removeCallbacks(mProgress);
        if (mListener != null) {
            // A last progress report before onCompletion lets the listener show the final
            // position.
            mListener.onUpdateProgress(info());
            mListener.onCompletion(info());
        }
    }

    /** The play info with the current position and duration (ms). */
    private XXPlayInfo info() {
        // Mutates and returns the shared XXPlayInfo; with no source set it returns null, so
        // listeners can receive null.
        if (mPlayInfo != null) {
            mPlayInfo.setDuration(getDuration());
            mPlayInfo.setCurrentPosition(getCurrentPosition());
        }
        return mPlayInfo;
    }
}
