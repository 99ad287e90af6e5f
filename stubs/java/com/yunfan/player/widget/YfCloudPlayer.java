// Stand-in for the Yunfan cloud player: decodes nothing. It reads an http playlist to learn the duration (the #EXTINF seconds of an .m3u8), reports prepared, the first frame and completion, and keeps the position by the clock while playing.
package com.yunfan.player.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Playback is simulated by the clock: the position is mPosition plus the uptime elapsed since
 * mPlayingSince. One delayed mComplete post on the main looper ends playback when that position
 * reaches the duration. A zero duration, from a live or non-playlist source, never completes.
 */
public class YfCloudPlayer {

    public interface OnPreparedListener {
        void onPrepared(YfCloudPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(YfCloudPlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(YfCloudPlayer player, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(YfCloudPlayer player);
    }

    /** what of onInfo when the first frame shows. */
    public static final int INFO_VIDEO_RENDERING_START = 3;
    /** what of onError when the source can't be read. */
    public static final int ERROR_IO = -1004;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPrepared;
    private OnErrorListener mOnError;
    private OnInfoListener mOnInfo;
    private OnCompletionListener mOnCompletion;
    private String mPath;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private boolean mPlaying;
    private boolean mReleased;
    private long mDuration;
    private long mPosition;
    private long mPlayingSince;

    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            if (mPlaying && getCurrentPosition() >= mDuration) {
                mPosition = mDuration;
                mPlaying = false;
                if (mOnCompletion != null) {
                    mOnCompletion.onCompletion(YfCloudPlayer.this);
                }
            }
        }
    };

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfo = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletion = listener;
    }

    public void setSurface(Surface surface) {
    }

    public void setDataSource(String path) {
        mPath = path;
        mPrepared = false;
        mPosition = 0;
        mDuration = 0;
    }

    /** Reads an http source off the main thread; a live (rtmp) source has no duration. */
    public void prepareAsync() {
        final String path = mPath;
        new Thread(() -> {
            try {
                long duration = path.startsWith("http") ? playlistDuration(path) : 0;
                mMain.post(() -> prepared(path, duration));
            } catch (Exception e) {
                mMain.post(() -> {
                    if (!mReleased && mOnError != null) {
                        mOnError.onError(this, ERROR_IO, 0);
                    }
                });
            }
        }, "yf-player").start();
    }

    private void prepared(String path, long duration) {
        // Drops the result if the player was released or given a new source meanwhile.
        if (mReleased || !path.equals(mPath)) {
            return;
        }
        mDuration = duration;
        mPrepared = true;
        if (mOnPrepared != null) {
            mOnPrepared.onPrepared(this);
        }
        if (mStartWhenPrepared) {
            start();
        }
    }

    public void start() {
        // Before prepared, start only arms mStartWhenPrepared, which prepared() honours.
        if (!mPrepared) {
            mStartWhenPrepared = true;
            return;
        }
        mStartWhenPrepared = false;
        if (mPlaying) {
            return;
        }
        boolean first = mPosition == 0;
        mPlaying = true;
        mPlayingSince = SystemClock.uptimeMillis();
        if (first && mOnInfo != null) {
            mOnInfo.onInfo(this, INFO_VIDEO_RENDERING_START, 0);
        }
        scheduleCompletion();
    }

    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            mMain.removeCallbacks(mComplete);
        }
        mStartWhenPrepared = false;
    }

    public void stop() {
        pause();
        mPosition = 0;
    }

    public void seekTo(long msec) {
        mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        mPlayingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        // Paused at 2000 ms and then playing for 1500 ms gives 3500, capped by a nonzero duration.
        long position = mPlaying ? mPosition + SystemClock.uptimeMillis() - mPlayingSince : mPosition;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    public long getDuration() {
        return mDuration;
    }

    public void release() {
        mReleased = true;
        mPlaying = false;
        mMain.removeCallbacks(mComplete);
    }

    private void scheduleCompletion() {
        mMain.removeCallbacks(mComplete);
        if (mPlaying && mDuration > 0) {
            mMain.postDelayed(mComplete, Math.max(0, mDuration - getCurrentPosition()));
        }
    }

    /** The sum of the #EXTINF seconds of a playlist, in ms; 0 for any other file. */
    private static long playlistDuration(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (connection.getResponseCode() >= 400) {
            throw new java.io.IOException("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        double seconds = 0;
        for (String line : body.toString("UTF-8").split("\n")) {
            if (line.startsWith("#EXTINF:")) {
                // The line "#EXTINF:9.5," adds 9.5 s, so three such lines give 28500 ms.
                seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
            }
        }
        return Math.round(seconds * 1000);
    }
}
