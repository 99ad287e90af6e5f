/*
 * Adds the same fixed gap on all four sides of every RecyclerView item.
 */
package cn.zenbefen.xingxiu.main.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的item间距: space px around every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gaps add up between neighbours; for example, a space of 10 puts 20 px between two items
        // but only 10 px at the list edges.
        outRect.set(space, space, space, space);
    }
}
