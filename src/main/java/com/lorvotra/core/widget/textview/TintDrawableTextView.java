/*
 * Tints one of the four compound drawables with a single colour.
 */
package com.lorvotra.core.widget.textview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可给四边的图标着色的文字
 */
public class TintDrawableTextView extends TextView {

    public enum DRAWABLE_TYPE {
        DRAWABLE_LEFT, DRAWABLE_TOP, DRAWABLE_RIGHT, DRAWABLE_BOTTOM
    }

    public TintDrawableTextView(Context context) {
        super(context);
    }

    public TintDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableTint(DRAWABLE_TYPE type, int color) {
        // The enum's order matches getCompoundDrawables (left, top, right, bottom), so ordinal()
        // picks the matching slot.
        Drawable drawable = getCompoundDrawables()[type.ordinal()];
        if (drawable != null) {
            // mutate() keeps the filter from spreading to other drawables that share its state.
            // SRC_IN keeps the icon's shape and replaces its colour.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
