/*
 * LinearLayoutManager whose smooth scrolls use a custom LinearSmoothScroller with a fixed time per
 * inch, so the scroll speed does not depend on screen density.
 */
package com.lorvotra.core.recyclerviewcomponent;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 滚动条的布局：滚到某一行时放慢，一行一行地翻
 */
public class XXVerticalADLinearManager extends LinearLayoutManager {

    private static final float MILLISECONDS_PER_INCH = 200f;

    public XXVerticalADLinearManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel: 200 ms per inch divided by the screen dpi. On a
                // 480 dpi screen each pixel takes about 0.42 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // The target must be set before startSmoothScroll, which then drives the scroll toward
        // that adapter position.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
