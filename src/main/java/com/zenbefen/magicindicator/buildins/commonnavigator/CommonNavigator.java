/*
 * Horizontal row of page titles with an indicator layered over it, both supplied by a
 * CommonNavigatorAdapter. build runs when MagicIndicator attaches the navigator, or when an
 * adapter is set after attachment, and recreates all child views; setAdjustMode takes effect only
 * at the next build. Page events go to the indicator, and onPageSelected also switches each title
 * between selected and deselected. mSelected survives rebuilds so the same page stays highlighted.
 */
package com.zenbefen.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.magicindicator.abs.IPagerNavigator;
import com.zenbefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 一排标题加一个指示器；adjustMode时标题平分宽度
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    /**
     * Last selected page; build reapplies it, clamped to the new title count.
     */
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        // With no parent yet, building waits for onAttachToMagicIndicator.
        if (getParent() != null) {
            build();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        // Discards the old title row and indicator before recreating them from the adapter.
        removeAllViews();
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Cleared so that, with no adapter, no stale indicator keeps receiving page events.
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so child indices then differ from adapter
            // indices.
            if (title instanceof View) {
                // In adjust mode each title gets zero width and weight 1, sharing the row equally:
                // four titles in a 360 px row get 90 px each.
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        // The indicator gets the title row to read title positions, and is added after it so it
        // draws on top.
        if (mIndicator instanceof View) {
            mIndicator.setTitleContainer(mTitleContainer);
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        }
        // Clamps the remembered page: mSelected 5 with 3 titles selects 2; with no titles it
        // selects 0.
        onPageSelected(Math.min(mSelected, Math.max(0, count - 1)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        if (mTitleContainer != null) {
            int count = mTitleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mTitleContainer.getChildAt(i);
                if (child instanceof IPagerTitleView) {
                    // Each title receives its own index and the child count, whether selected or
                    // not.
                    if (i == position) {
                        ((IPagerTitleView) child).onSelected(i, count);
                    } else {
                        ((IPagerTitleView) child).onDeselected(i, count);
                    }
                }
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
