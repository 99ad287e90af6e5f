/*
 * Dot page indicator that keeps its own reference to the bound ViewPager so that setCurrentItem
 * can drive the pager. setViewPager must run before setCurrentItem, because viewPager is set
 * nowhere else.
 */
package com.zenbefen.android.factory.views.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 圆点页码指示器（与直播 SDK 版同一个控件）
 */
public class CirclePageIndicator extends com.lorvotra.core.widget.viewpagerindicator.CirclePageIndicator implements PageIndicator {
    private ViewPager viewPager;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        super.setViewPager(view);
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Binding comes first so the position is applied to the pager that was just stored.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Moves the pager itself rather than the dots, and throws NullPointerException when no
        // pager is bound yet.
        viewPager.setCurrentItem(item);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }
}
