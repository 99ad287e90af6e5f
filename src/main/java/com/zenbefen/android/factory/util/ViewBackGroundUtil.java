package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 按钮等的圆角背景
 */
public class ViewBackGroundUtil {

    /** Corners of radius (dp), filled with fillColor, with a stroke of strokeWidth (dp) in strokeColor. */
    public static Drawable myCustomShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        return myCustomShape(radius, fillColor, 1.0, strokeWidth, strokeColor);
    }

    /** As above, the fill at alpha (0 transparent to 1 opaque). */
    public static Drawable myCustomShape(int radius, int fillColor, double alpha, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(Util.toDip(radius));
        drawable.setColor(fillColor);
        drawable.setStroke(Util.toDip(strokeWidth), strokeColor);
        drawable.setAlpha((int) (alpha * 255));
        return drawable;
    }
}
