/*
 * Adds the given number of pixels below every row of a RecyclerView, the last one included.
 */
package com.lorvotra.core.widget.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 亲密榜的行间距: space px below every row.
 */
public class CloseListRVDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CloseListRVDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
