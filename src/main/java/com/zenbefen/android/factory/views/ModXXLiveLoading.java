/*
 * Drives a loading strip: while shown, a horizontal RecyclerView filled by its adapter is scrolled
 * 25 pixels every 40 ms, about 625 pixels per second. show makes the root visible and starts a
 * one-thread scheduler whose task only posts message 1. The Handler, bound to the thread that
 * created this object, does the scroll, so the view is only touched on that thread. dismiss hides
 * the root and stops the scheduler.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbefen.android.factory.adapter.ModXXLiveLoadingAdapter;
import com.zenbefen.android.factory.xxlivebase.R;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ModXXLiveLoading {
    protected Context mContext;
    protected View view_root;
    protected RecyclerView rv_loading;
    protected LinearLayoutManager mLoadingLinearLayoutManager;
    ScheduledThreadPoolExecutor executorService;

    public ModXXLiveLoading(Context context, View view_root) {
        mContext = context;
        this.view_root = view_root;
        init();
    }

    protected void init() {
        rv_loading = (RecyclerView) view_root.findViewById(R.id.rv_loading_context);
        mLoadingLinearLayoutManager = new LinearLayoutManager(mContext);
        mLoadingLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ModXXLiveLoadingAdapter mLiveLoadingAdapter = new ModXXLiveLoadingAdapter(mContext);
        rv_loading.setLayoutManager(mLoadingLinearLayoutManager);
        rv_loading.setAdapter(mLiveLoadingAdapter);
    }

    public void show() {
        view_root.setVisibility(View.VISIBLE);
        // Stopping any earlier scheduler first means repeated show calls keep a single timer
        // running.
        release();
        executorService = new ScheduledThreadPoolExecutor(1);
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 40, 40, TimeUnit.MILLISECONDS);
    }

    protected void release() {
        if (executorService != null) {
            // shutdown cancels the periodic task by default, so no more messages are posted;
            // nulling the field makes a second release call do nothing.
            executorService.shutdown();
            executorService = null;
        }
    }

    public void dismiss() {
        view_root.setVisibility(View.GONE);
        release();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rv_loading.smoothScrollBy(25, 0);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
