/*
 * Puts a horizontal gap on both sides of every visitor avatar through item offsets.
 */
package com.zenbefen.android.factory.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 观众头像条：头像之间留出间距
 */
public class ModXingXiuVisitorRVDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ModXingXiuVisitorRVDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both sides get the full space, so two neighbours end up 2 × space apart: 16 pixels when
        // space is 8.
        outRect.set(space, 0, space, 0);
    }
}
