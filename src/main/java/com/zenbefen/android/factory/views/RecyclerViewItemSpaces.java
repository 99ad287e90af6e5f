/*
 * Surrounds each list cell with half the given space on every side through item offsets.
 */
package com.zenbefen.android.factory.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表格子之间的间距
 */
public class RecyclerViewItemSpaces extends RecyclerView.ItemDecoration {
    private final int space;

    public RecyclerViewItemSpaces(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The halves add up between neighbours. Space 10 gives 5 per side and 10 between cells,
        // while an odd 9 rounds down to 4.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
