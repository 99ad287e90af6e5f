/*
 * A grid that measures tall enough for all its cells, so an outer pager moves it instead of the
 * grid scrolling.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 礼物面板一页的格子：按内容撑开高度，由外面的翻页滑动
 */
public class ModXingXiuGiftGridView extends GridView {

    public ModXingXiuGiftGridView(Context context) {
        super(context);
    }

    public ModXingXiuGiftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge bound lets the grid report its full content height. The
        // shift by 2 keeps the value inside a measure spec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
