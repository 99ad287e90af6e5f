/*
 * Drops any click that lands within 500 ms of the last accepted one. The first click always
 * passes, because timestamp starts at 0.
 */
package com.zenbefen.android.factory.listeners;

import android.view.View;

/**
 * 扩展，增加了防止快速双击的功能
 */
public abstract class XXOnLazyClickListener implements View.OnClickListener {
    private long timestamp = 0;

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - timestamp >= 500) {
            timestamp = time;
            onClickView(v);
        }
    }

    public abstract void onClickView(View v);
}
