/*
 * Vertical LinearLayoutManager with auto-measure turned on and vertical scrolling refused, so the
 * RecyclerView sizes itself to its items and an outer scroller does the scrolling.
 */
package com.lorvotra.core.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在滚动列表里的竖直列表：自身不滚动
 */
public class FixedHeightLayoutManager extends LinearLayoutManager {

    public FixedHeightLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
