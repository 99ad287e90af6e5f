/*
 * Draws its text twice when a stroke colour is set. First comes an outline pass in that colour,
 * with the paint switched to STROKE at width 4. Then the paint and text colour are put back and
 * the normal fill pass draws on top. setStrokeColor stores the colour and requests a redraw.
 */
package com.lorvotra.core.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的文字
 */
public class StrokeTextView extends TextView {

    /**
     * Zero means no outline, so a fully transparent black can't be used as an outline colour.
     */
    private int mStrokeColor;
    /**
     * Set only during the outline pass, so onDraw never starts a second outline pass while one is
     * in progress.
     */
    private boolean mDrawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeColor != 0 && !mDrawingStroke) {
            mDrawingStroke = true;
            int textColor = getCurrentTextColor();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            setTextColor(mStrokeColor);
            super.onDraw(canvas);
            // The style and colour must be restored before the final super.onDraw, or the fill
            // pass would draw outlined in the stroke colour.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            mDrawingStroke = false;
        }
        super.onDraw(canvas);
    }
}
