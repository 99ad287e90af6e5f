/*
 * Wraps one shared player engine behind a lazily created singleton, so callers can switch media by
 * type, control playback, and tie playback to phone calls and broadcasts. setDataSource builds or
 * reuses an engine picked by type from XXEngineManager and starts async preparation; play, pause,
 * seek, stop and release then act on that engine, and overloads taking an info object act only
 * when the engine reports that info as current. The engine is a static field read by
 * getPlayerEngine, so every instance and static caller sees the same one. A call-state listener
 * registered in the constructor pauses playback during calls and restarts it afterwards.
 */
package cn.zenbefen.mediaplayer;

import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenbefen.base.BaseApplication;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver;
import com.zenbefen.cn.engine.play.XXPlayerEngine;

import java.io.IOException;

public class XXMediaPlayerEngine {
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_LIVE_RECORD = "live_record";
    /**
     * volatile lets the double-checked locking in get publish a fully constructed instance to
     * other threads.
     */
    private static volatile XXMediaPlayerEngine mXXMediaPlayerEngine;

    public static XXMediaPlayerEngine get() {
        if (null == mXXMediaPlayerEngine) {
            synchronized (XXMediaPlayerEngine.class) {
                if (null == mXXMediaPlayerEngine) {
                    mXXMediaPlayerEngine = new XXMediaPlayerEngine();
                }
            }
        }
        return mXXMediaPlayerEngine;
    }

    /**
     * Static so that getPlayerEngine and every instance share the one engine; null until the first
     * setDataSource.
     */
    private static XXPlayerEngine mXXPlayerEngine;
    private TelephonyManager mTelephonyManager = (TelephonyManager) BaseApplication.getApp()
            .getSystemService(Context.TELEPHONY_SERVICE);

    /**
     * Remembers whether it paused playback itself, so only a pause caused by a call is undone when
     * the line goes idle again.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        private boolean isPhonePause = false;
        /**
         * callState：当前状态
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {// 空闲状态
                if (isPhonePause() && mXXPlayerEngine != null) {
                    mXXPlayerEngine.start();
                    setPhonePause(false);
                }

            } else {
                // Any non-idle state, ringing or off-hook, pauses playback only if something is
                // playing, and marks the pause as call-caused.
                if (mXXPlayerEngine != null && mXXPlayerEngine.isPlaying()) {
                    mXXPlayerEngine.pause();
                    setPhonePause(true);
                }
            }
        };

        public void setPhonePause(boolean isPhonePause) {
            this.isPhonePause = isPhonePause;
        }

        public boolean isPhonePause() {
            return isPhonePause;
        }
    };

    public XXMediaPlayerEngine() {
        // Registering here means call tracking starts as soon as get first builds the singleton.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 播放和暂停轮流执行
     *
     * @throws IOException
     */
    public void control() throws IOException {
        // Requires an engine to exist, so setDataSource must have run first; it reads
        // getPlayerEngine without a null check.
        if (getPlayerEngine().isPlaying()) {
            getPlayerEngine().pause();
        } else {
            getPlayerEngine().start();
        }
    }

    /** 准备后直接播放 */
    public void prepareAndStart() {
        // Dereferences the engine directly, so setDataSource must have run first.
        mXXPlayerEngine.prepareAndStart();
    }

    /**
     * 设置播放地址
     *
     * @param type 如 XXMediaPlayerEngine.MEDIA_TYPE_VIDEO;
     * @param playInfo 指定的播放bean
     * @throws IOException
     */
    public void setDataSource(String type, Object playInfo) throws IOException {
        // Reuses the current engine when type and info both match; otherwise the old engine is
        // stopped and released and a new one is prepared asynchronously.
        initPlayerEngine(type, playInfo);
    }

    /** 播放之前，必须调用 {@link #setDataSource(String, Object)} */
    public void play() {
        getPlayerEngine().start();
    }

    /**
     * 设置跳转
     *
     * @param msec
     * @param info 为空时不执行
     * @throws IOException
     */
    public void seekTo(int msec, Object info) throws IOException {
        // Ignored unless info is the item the engine currently holds, so a stale seek from another
        // item has no effect.
        if (mXXPlayerEngine != null && info != null && mXXPlayerEngine.isCurrentPlayer(info)) {
            mXXPlayerEngine.seekTo(msec);
        }
    }

    /** 停止 */
    public void stop() {
        if (mXXPlayerEngine != null) {
            mXXPlayerEngine.stop();
        }
    }

    /** 停止 */
    public void stop(XXPlayInfo playInfo) {
        if (mXXPlayerEngine != null && mXXPlayerEngine.isCurrentPlayer(playInfo)) {
            mXXPlayerEngine.stop();
        }
    }

    /** 暂停 */
    public void pause() {
        if (mXXPlayerEngine != null) {
            mXXPlayerEngine.pause();
        }
    }

    /** 暂停 */
    public void pause(Object info) {
        if (mXXPlayerEngine != null && mXXPlayerEngine.isCurrentPlayer(info)) {
            mXXPlayerEngine.pause();
        }
    }

    /** 是否正在播放 */
    public boolean isPlay() {
        // Dereferences the engine directly; before the first setDataSource there is no engine to
        // ask.
        return mXXPlayerEngine.isPlaying();
    }

    /** 指定的播放bean是否正在播放 */
    public boolean isPlay(Object info) {
        if (mXXPlayerEngine != null && mXXPlayerEngine.isCurrentPlayer(info)) {
            return mXXPlayerEngine.isPlaying();
        }
        return false;
    }

    /** 当前播放的ms */
    public long getCurrentPosition() {
        // Like isPlay, this needs an engine created by setDataSource first.
        return mXXPlayerEngine.getCurrentPosition();
    }

    /** 总时长 */
    public long getDuration(String filePath) {
        // If setDataSource throws IOException for this path, the duration of the current engine is
        // returned instead, or 0 when no engine has been made yet.
        MediaPlayer mediapPlayer = new MediaPlayer();
        try {
            // The path is probed with a separate MediaPlayer prepared synchronously, so this call
            // blocks until the file header is read.
            mediapPlayer.setDataSource(filePath);
            mediapPlayer.prepare();
            return mediapPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the probe player is released even
            // when the duration was already returned.
            mediapPlayer.release();
        }
        return getPlayerEngine() != null ? getPlayerEngine().getDuration() : 0;
    }

    /** 重置数据准备 */
    public void reset(String playInfo) {
        // The argument is not read; this resets whichever engine is current and needs one to
        // exist.
        mXXPlayerEngine.reset();
    }

    /** 释放引用 */
    public void release() {
        if (mXXPlayerEngine != null) {
            mXXPlayerEngine.release();
        }
    }

    /** 释放引用 */
    public void release(XXPlayInfo info) {
        // Releases only when info is the current item, so another screen's item cannot release the
        // shared engine.
        if (mXXPlayerEngine != null && mXXPlayerEngine.isCurrentPlayer(info)) {
            mXXPlayerEngine.release();
        }
    }

    public void setDisplay(Object surfaceView) {
        if (mXXPlayerEngine != null) {
            mXXPlayerEngine.setDisplay(surfaceView);
        }
    }

    public void resume(Object info, XXMediaPlayListener listener) {
        resume(info, listener, null);
    }
    public void setVolume(float mCurVolume, float mCurVolume2) {
        if (mXXPlayerEngine != null) {
            mXXPlayerEngine.setVolume(mCurVolume, mCurVolume2);
        }
    }
    /**
     * 如果正在播放 先停止之前的监听 之后设置当前监听，接着播放
     * 如果没有播放 设置当前监听，之后回调停止
     */
    public void resume(Object info, XXMediaPlayListener listener, Object surfaceView) {
        if (info == null) {
            return;
        }
        // Acts only for the item the engine currently holds; a null info or any other item leaves
        // the engine untouched.
        if (mXXPlayerEngine != null && mXXPlayerEngine.isCurrentPlayer(info)) {
            if (null == listener) {
                return;
            }
            if (XXMediaPlayerEngine.get().isPlay()) {
                XXMediaPlayerEngine.get().pause();
                // The previous listener gets onStop with the engine's current data source before
                // it is replaced, so it can reset its own state.
                if (XXMediaPlayerEngine.getPlayerEngine().getPlayListener() != null) {
                    XXMediaPlayerEngine
                            .getPlayerEngine()
                            .getPlayListener()
                            .onStop(
                                    (XXPlayInfo) XXMediaPlayerEngine.getPlayerEngine()
                                            .getDataSource());
                }
                setPlayListener(listener);
                setDisplay(surfaceView);
                XXMediaPlayerEngine.get().play();
            } else {
                setPlayListener(listener);
                setDisplay(surfaceView);
                // When not playing, the new listener is told at once that this item is stopped, so
                // its UI shows the stopped state.
                listener.onStop((XXPlayInfo) info);
            }
        }

    }

    /**
     * Holds the info passed to the latest engine setup.
     */
    private Object playInfo;

    private void initPlayerEngine(String type, Object playInfo) throws IOException {
        // A new engine is built when there is none, when the type differs, or when the engine does
        // not hold this info; for example switching from video to audio with the same info still
        // replaces the engine.
        if (mXXPlayerEngine == null || !TextUtils.equals(mXXPlayerEngine.getType(), type)
                || !mXXPlayerEngine.isCurrentPlayer(playInfo)) {
            if (mXXPlayerEngine != null) {
                // The old engine is stopped and released before the field is cleared.
                mXXPlayerEngine.stop();
                mXXPlayerEngine.release();
                mXXPlayerEngine = null;
            }
            if (mXXPlayerEngine == null) {
                mXXPlayerEngine = createEngine(type);
            }
            // An unknown type makes createEngine return null, which is turned into a
            // RuntimeException here.
            if (mXXPlayerEngine == null) {
                throw new RuntimeException("播放器是空的，不能执行下一步操作。传进来的play_type：" + type);
            }
            mXXPlayerEngine.setDataSource(playInfo);
            // Preparation is asynchronous, so the item may not be ready to play when setDataSource
            // returns.
            mXXPlayerEngine.prepareAsync();
            this.playInfo = playInfo;
        }
    }

    /** 当前的播放引擎 */
    public static XXPlayerEngine getPlayerEngine() {
        return mXXPlayerEngine;
    }

    private XXPlayerEngine createEngine(String type) {
        // Maps video, audio and live_record to the matching engine from XXEngineManager; any other
        // string, including null, gives null.
        return TextUtils.equals(type, XXMediaPlayerEngine.MEDIA_TYPE_VIDEO) ? XXEngineManager
                .get().getVideoPlayerEngine()
                : TextUtils.equals(type, XXMediaPlayerEngine.MEDIA_TYPE_AUDIO) ? XXEngineManager
                        .get().getAudioPlayerEngine() : TextUtils.equals(type,
                        XXMediaPlayerEngine.MEDIA_TYPE_LIVE_RECORD) ? XXEngineManager.get()
                        .getLiveRecordPlayerEngine() : null;
    }

    /** 设置播放监听 */
    public void setPlayListener(XXMediaPlayListener listener) {
        if (mXXPlayerEngine != null) {
            mXXPlayerEngine.setPlayListener(listener);
        }
    }


    /**
     * 注册播放器的广播
     *
     * @param context
     * @param receiver
     */
    public void registerPlayReceiver(Context context, XXPlayBroadcastReceiver receiver) {
        // The eight action names follow the receiver's class name plus an event suffix, so the
        // receiver hears buffering, completion, error, size, start, pause, stop and progress
        // events.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onBufferingUpdate");
        intentFilter.addAction("com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onCompletion");
        intentFilter.addAction("com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onError");
        intentFilter.addAction("com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onVideoSizeChanged");
        intentFilter.addAction("com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onStart");
        intentFilter.addAction("com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onPause");
        intentFilter.addAction("com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onStop");
        intentFilter.addAction("com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.update_play_progress");
        context.registerReceiver(receiver, intentFilter);
    }

    // 注销播放器的广播
    public void unregisterStatusPlayReceiver(Context context, XXPlayBroadcastReceiver receiver) {
        // Must use the same context and receiver passed to registerPlayReceiver.
        context.unregisterReceiver(receiver);
    }

}
