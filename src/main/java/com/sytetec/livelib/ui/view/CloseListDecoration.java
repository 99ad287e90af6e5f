/*
 * Adds a fixed pixel gap to the right of every avatar in the strip, including the last, by setting
 * only the right offset.
 */
package com.sytetec.livelib.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 观众头像横条各头像之间的间距（像素）
 */
public class CloseListDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CloseListDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
    }
}
