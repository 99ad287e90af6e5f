/*
 * Drives the loading overlay, a horizontal RecyclerView that keeps sliding sideways while the
 * overlay is visible. show makes the root visible and starts a Timer whose ticks post small scroll
 * steps to the UI thread; dismiss hides the root and cancels that Timer.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.adapter.LiveLoadingAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class LiveLoading {

    protected Context mContext;
    protected View view_root;
    protected RecyclerView rv_loading;
    protected LinearLayoutManager mLoadingLinearLayoutManager;
    protected Timer mTimer;
    protected LoadingTimerTask mLoadingTimerTask;

    public LiveLoading(Context context, View view_root) {
        mContext = context;
        // init looks the list up inside view_root, so the root must be stored before it runs.
        this.view_root = view_root;
        init();
    }


    protected void init() {
        rv_loading = (RecyclerView) view_root.findViewById(R.id.rv_loading_context);
        mLoadingLinearLayoutManager = new LinearLayoutManager(mContext);
        mLoadingLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LiveLoadingAdapter mLiveLoadingAdapter = new LiveLoadingAdapter(mContext);
        rv_loading.setLayoutManager(mLoadingLinearLayoutManager);
        rv_loading.setAdapter(mLiveLoadingAdapter);
    }

    public void show() {
        view_root.setVisibility(View.VISIBLE);
        release();
        // A fresh Timer is needed on each show because release cancels the old one, and a
        // cancelled Timer rejects new tasks.
        mTimer = new Timer();
        if (mLoadingTimerTask != null) {
            mLoadingTimerTask.cancel();
        }
        mLoadingTimerTask = new LoadingTimerTask();
        // First tick after 40 ms, then every 40 ms; at 25 px per tick that is about 625 px of
        // scrolling per second.
        mTimer.schedule(mLoadingTimerTask, 40, 40);
    }

    protected void release() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void dismiss() {
        view_root.setVisibility(View.GONE);
        release();
    }

    private class LoadingTimerTask extends TimerTask {

        @Override
        public void run() {
            // Ticks run on the timer thread; the scroll itself is posted to the list's UI thread.
            rv_loading.post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls 25 px along x and none along y, which suits the horizontal layout
                    // manager set in init.
                    rv_loading.smoothScrollBy(25 , 0);
                }
            });
        }
    }
}
