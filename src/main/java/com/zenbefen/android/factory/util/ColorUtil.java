package com.zenbefen.android.factory.util;

import android.graphics.Color;

/**
 * 颜色
 */
public class ColorUtil {
    /** The colour of "#rrggbb" or "#aarrggbb"; black when it doesn't parse. */
    public static int getColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }
}
