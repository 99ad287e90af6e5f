/*
 * Draws a rounded bar along the bottom edge of this view under the current title, placed from the
 * left and right edges of the title container's children. onPageScrolled stores a page index and
 * fraction and onDraw interpolates between that title and the next, so the bar slides and resizes
 * during a swipe; onPageSelected snaps it back to offset 0. Line height and corner radius stay 0
 * until set.
 */
package com.zenbefen.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * 当前标题下的一条横线，翻页时随之移动
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mLineHeight;
    private float mRoundRadius;
    private ViewGroup mTitleContainer;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // White until setColorList supplies a color.
        mPaint.setColor(Color.WHITE);
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    /** 线的颜色（取第一个，如#ffffffff） */
    public void setColorList(List<String> colors) {
        if (colors != null && !colors.isEmpty()) {
            // Only the first entry is used; Color.parseColor throws IllegalArgumentException on an
            // unparseable string.
            mPaint.setColor(Color.parseColor(colors.get(0)));
        }
    }

    @Override
    public void setTitleContainer(ViewGroup titleContainer) {
        mTitleContainer = titleContainer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleContainer == null || mTitleContainer.getChildCount() == 0) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        // Both indexes are clamped to the last title, so on the last page current and next are the
        // same view and the bar holds still.
        View current = mTitleContainer.getChildAt(Math.min(mPosition, count - 1));
        View next = mTitleContainer.getChildAt(Math.min(mPosition + 1, count - 1));
        // Linear interpolation: titles with left edges 0 and 100 at offset 0.25 give left 25.
        float left = current.getLeft() + (next.getLeft() - current.getLeft()) * mOffset;
        float right = current.getRight() + (next.getRight() - current.getRight()) * mOffset;
        // The bar's bottom is this view's bottom and its top is mLineHeight above it.
        mRect.set(left, getHeight() - mLineHeight, right, getHeight());
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
