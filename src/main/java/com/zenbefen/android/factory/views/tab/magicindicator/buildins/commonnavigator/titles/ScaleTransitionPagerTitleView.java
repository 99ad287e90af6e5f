/*
 * Keeps the parent's colour change on selection and adds a size change on top. Each title is built
 * at 0.85 scale, grows to maxScale when selected and shrinks back to 0.85 when deselected.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 选中时变色并放大的标题
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView implements IPagerTitleView {
    private static final float MIN_SCALE = 0.85f;
    /**
     * Defaults to 1, so a selected title shows at full size unless setMaxScale changes it. A new
     * value takes effect only at the next onSelected.
     */
    private float maxScale = 1f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(maxScale);
        setScaleY(maxScale);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    /** The selected title's scale (the others stay at 0.85). */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }
}
