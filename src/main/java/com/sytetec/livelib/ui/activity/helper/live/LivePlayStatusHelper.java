/*
 * Turns the engine's playback events into loading and error handling for viewers. init must be
 * called to register this as the engine's play listener. Each event is moved to the UI thread with
 * runOnUiThread. Buffering shows the loading indicator, playing hides it, and an error hides it
 * and calls onViewError. While isHostLeave is set, buffering and errors are ignored apart from
 * hiding.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.app.Activity;

import cn.zenbefen.base.ui.progress.ProgressHold;

import com.sytetec.livelib.listener.LiveVisitorListener;
import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXLivePlayListener;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.zbsq.live.R;

/**
 * 观众端的播放状态：缓冲时显示加载，开始播放时收起，出错时告诉观众端；主播离开期间的缓冲和出错不算
 */
public class LivePlayStatusHelper implements XXLivePlayListener {

    private final Activity mActivity;
    private final XXLiveEngine mXXLiveEngine;
    private final LiveVisitorListener mListener;
    /**
     * Read inside each posted runnable, so the value at run time decides, not the value when the
     * event arrived.
     */
    private boolean isHostLeave;

    public LivePlayStatusHelper(Activity activity, XXLiveEngine engine, LiveVisitorListener listener) {
        mActivity = activity;
        mXXLiveEngine = engine;
        mListener = listener;
    }

    public void init() {
        mXXLiveEngine.setLivePlayListener(this);
    }

    public void setIsHostLeave(boolean isHostLeave) {
        this.isHostLeave = isHostLeave;
    }

    @Override
    public void onPlay(XXPlayInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hidden without checks, so the indicator goes away even while the host is away.
                ProgressHold.hideLoading();
            }
        });
    }

    @Override
    public void onBuffer(XXPlayInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isHostLeave && !mActivity.isFinishing()) {
                    ProgressHold.showLoading(mActivity, R.string.xx_live_tips_buffering);
                }
            }
        });
    }

    @Override
    public void onError(XXPlayInfo info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding comes before the checks, so no loading indicator is left up when the
                // error is ignored.
                ProgressHold.hideLoading();
                if (!isHostLeave && !mActivity.isFinishing()) {
                    mListener.onViewError();
                }
            }
        });
    }
}
