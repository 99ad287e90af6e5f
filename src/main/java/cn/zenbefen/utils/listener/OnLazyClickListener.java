/*
 * Filters clicks by time for each listener instance: a click within 500 ms of the last accepted
 * one is dropped, and any other click goes to onClickView.
 */
package cn.zenbefen.utils.listener;

import android.view.View;

/**
 * 防连点：两次点击间隔不足500毫秒时忽略后一次
 */
public abstract class OnLazyClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY = 500;
    /**
     * Starts at 0, so the first click always passes; dropped clicks do not update it, so with
     * clicks at 0, 300 and 600 ms only those at 0 and 600 pass.
     */
    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < MIN_CLICK_DELAY) {
            return;
        }
        mLastClickTime = now;
        onClickView(v);
    }

    public abstract void onClickView(View v);
}
