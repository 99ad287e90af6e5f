/*
 * Linear layout manager that catches an IndexOutOfBoundsException thrown during a layout pass and
 * prints its stack trace instead of crashing.
 */
package com.zenbefen.android.factory.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据在布局中途变化时不崩溃的线性布局
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Orientation and reverseLayout go unchanged to LinearLayoutManager.
     */
    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
