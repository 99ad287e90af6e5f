/*
 * Gives each list item half the given space on every side, through item offsets.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距（每边一半）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 12, items get 6 per side and 12 between them, and the list edges get 6.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
