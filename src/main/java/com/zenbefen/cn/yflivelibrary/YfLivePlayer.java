/*
 * Wraps a player-kit view as an XXLivePlayer: init builds and configures the view and registers
 * this object for its prepared, error and info events, and play gives it a URL and starts it.
 * Player events become the three XXLivePlayListener calls: onBuffer when play starts or an info
 * event opens a buffering period, onPlay when rendering begins or buffering ends, and onError for
 * a set of error codes. Error -110 replays the same path, with at most two retries; try_play_time
 * counts the attempts and resultStart clears it. init must run before play, and stop drops the
 * view, so getPlayerView returns null afterwards.
 */
package com.zenbefen.cn.yflivelibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;
import com.zenbefen.cn.engine.live.XXLivePlayer;
import com.yunfan.player.widget.YfCloudPlayer;
import com.yunfan.player.widget.YfPlayerKit;

public class YfLivePlayer implements XXLivePlayer, YfCloudPlayer.OnErrorListener, YfCloudPlayer
        .OnPreparedListener, YfCloudPlayer.OnInfoListener, YfCloudPlayer.OnCompletionListener {
    private static final String TAG = "YfLivePlayer";
    protected YfPlayerKit mVideoView;
    protected String path;
    protected boolean AUTO_SWITCH_DECODE_MODE = true;
    protected boolean P2P_MODE = false;
    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * While a buffering period is open, bufferSpend holds its start timestamp, and once the period
     * ends it holds the duration; bufferTimes counts buffering starts; timeSpend is the base that
     * every log line subtracts from the elapsed-realtime clock.
     */
    protected long bufferSpend, bufferTimes, timeSpend;
    //尝试播放次数
    private int try_play_time = 0;
    protected XXCallback mXXCallback;
    protected XXLivePlayListener mXXLivePlayListener;

    @Override
    public void init(Context context) {
        this.mContext = context;
        mVideoView = new YfPlayerKit(context);
        mVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // These settings are applied once here and play does not change them, so every stream on
        // this instance uses software decoding and a buffer size of 15 * 1024 * 1024 = 15728640.
        mVideoView.setHardwareDecoder(false);
        mVideoView.setBufferSize(15 * 1024 * 1024);
        mVideoView.enableVideoSmoothing(true);
        // mSHCallback is a field initializer, so it already exists when init passes it here; its
        // methods only log.
        mVideoView.setSurfaceCallBack(mSHCallback);
        mVideoView.setVideoLayout(0);
        //P2P启用
        if (P2P_MODE) {
            path = YfP2PHelper.createDirectNetTast(path);
        }
        // Registering this object sends the kit's prepared, error and info events to the methods
        // below; onInfo and onError are what drive the listener callbacks.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
    }

    @Override
    public void play(String path, XXCallback callback) {
        this.path = path;
        this.mXXCallback = callback;
        if (!TextUtils.isEmpty(path)) {
            mVideoView.setVideoPath(path);
            mVideoView.start();
            // Reports buffering to the play listener at once, so the caller sees a buffering state
            // until onInfo reports that rendering has started or buffering has ended.
            resultBuffer();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        play(path, null);
    }

    @Override
    public void stop() {
        if (mVideoView != null) {
            // Once the view is nulled, getPlayerView returns null, and init must run again to
            // create a new view before play.
            mVideoView.release(true);
            mVideoView = null;
        }
    }

    @Override
    public void isPlaying() {

    }

    @Override
    public View getPlayerView() {
        return mVideoView;
    }

    @Override
    public void setLivePlayListener(XXLivePlayListener playListener) {
        this.mXXLivePlayListener = playListener;
    }

    @Override
    public void onCompletion(YfCloudPlayer yfCloudPlayer) {

    }

    @Override
    public boolean onError(YfCloudPlayer mp, int what, int extra) {
        DeBugLog.d(TAG, "onError from VideoViewDemo:" + what + "__" + extra);
        switch (what) {
            case 1:
                Log.e("onError_unknown:", extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
                break;
            case -110:
                Log.e("onError_超时:", extra + ":" + (SystemClock.elapsedRealtime() -
                        timeSpend));
                didPlayTimeOut();
                break;
            case -1007:
                Log.e("onError_格式异常:", extra + ":" + (SystemClock.elapsedRealtime() -
                        timeSpend));
                resultError();
                break;
            case -1010:
                Log.e("onError_支持有误:", extra + ":" + (SystemClock.elapsedRealtime() -
                        timeSpend));
                resultError();
                break;
            case 100:
                Log.e("onError_服务器已挂:", extra + ":" + (SystemClock.elapsedRealtime() -
                        timeSpend));
                break;
            case 200:
                Log.e("onError_播放异常:", extra + ":" + (SystemClock.elapsedRealtime() - timeSpend));
                resultError();
                break;
            case -1004:
                Log.e("onError_IO异常:", "extra:" + extra + "\ttime:" + (SystemClock.elapsedRealtime
                        () -
                        timeSpend));
                resultError();
                break;
            default:
                Log.e("onError_不懂。。。:", what + "__" + extra + ":" + (SystemClock.elapsedRealtime()
                        -
                        timeSpend));
                break;
        }
        return false;
    }

    /**
     * Starting from 0, the first call raises the counter to 1 and replays, and the second raises
     * it to 2 and replays. The third raises it to 3 and reports onError instead. A playback start
     * in between calls resultStart and sets the counter back to 0.
     */
    private void didPlayTimeOut() {
        try_play_time++;
        if (try_play_time < 3) {
            // Replays with the stored callback, so that callback's onSuccess fires again on each
            // retry.
            play(path, mXXCallback);
            DeBugLog.d("didPlayTimeOut", "正在第" + try_play_time + "次重连服务器");
        } else {
            resultError();
        }
    }

    @Override
    public boolean onInfo(YfCloudPlayer mp, int what, int extra) {
        Log.e(TAG, "onInfo from VideoViewDemo:" + what + "__" + extra);
        switch (what) {
            case 3:
                DeBugLog.d("onInfo_视频开始渲染：", "" + (SystemClock.elapsedRealtime()
                        - timeSpend));
                resultStart();
                break;
            case 10002:
                DeBugLog.d("onInfo_音频开始渲染：", "" + (SystemClock.elapsedRealtime()
                        - timeSpend));
                break;
            case 701:
                // The start timestamp is kept here and turned into a duration when 702 arrives:
                // 701 at 5000 ms followed by 702 at 5800 ms leaves bufferSpend at 800.
                bufferSpend = SystemClock.elapsedRealtime();
                bufferTimes++;
                DeBugLog.d("onInfo_开始", (bufferTimes != 0 ? "第" + bufferTimes + "次" : "") + "缓冲...");
                DeBugLog.d("onInfo_开始", "缓冲信息.what:" + what + "\textra:" + extra);
                resultBuffer();
                break;
            case 702:
                bufferSpend = SystemClock.elapsedRealtime() - bufferSpend;
                DeBugLog.d("onInfo_缓冲结束，所花时间为：", "" + bufferSpend);
                // The end of buffering is reported as onPlay, the same call used when rendering
                // first starts, and it also clears the retry counter.
                resultStart();
                break;
            case 800:
                DeBugLog.d("onInfo_交错异常：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;
            case 2:
                DeBugLog.d("onInfo_：start as next", "" + (SystemClock.elapsedRealtime() -
                        timeSpend));
                break;
            case 802:
                DeBugLog.d("onInfo_mediadata更新：", "" + (SystemClock.elapsedRealtime() -
                        timeSpend));
                break;
            case 801:
                DeBugLog.d("onInfo_无法seek：", "" + (SystemClock.elapsedRealtime() -
                        timeSpend));
                break;
            case 1:
                DeBugLog.d("onInfo_UNKNOWN：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;
            case 700:
                DeBugLog.d("onInfo_视频卡顿：", "" + (SystemClock.elapsedRealtime() - timeSpend));
                break;
            case 703:
                DeBugLog.d("onInfo_网络带宽：", what + "___" + extra + "__" + (SystemClock.elapsedRealtime
                        () -
                        timeSpend));
                break;
            case 10001:
                DeBugLog.d("onInfo_rotation changed", "" + (SystemClock.elapsedRealtime()
                        -
                        timeSpend));
                break;
            default:
                DeBugLog.d("onError_不懂。。。:", what + "__" + extra + ":" + (SystemClock.elapsedRealtime()
                        -
                        timeSpend));
                break;
        }
        return false;
    }

    /**
     * Each of the three result helpers passes null as its argument and does nothing while no play
     * listener is set.
     */
    private void resultError() {
        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onError(null);
        }
    }

    private void resultBuffer() {
        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onBuffer(null);
        }
    }

    private void resultStart() {
        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onPlay(null);
        }
        // Because the counter is cleared here, the limit in didPlayTimeOut applies only to
        // timeouts with no playback start between them.
        try_play_time = 0;
    }

    @Override
    public void onPrepared(YfCloudPlayer yfCloudPlayer) {

    }

    /**
     * The surface callbacks only log the holder; they do not pause, resume or release playback.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DeBugLog.d(TAG, "surfaceCreated!!" + holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DeBugLog.d(TAG, "surfaceChanged!!" + holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DeBugLog.d(TAG, "surfaceDestroyed!!" + holder);
        }
    };
}
