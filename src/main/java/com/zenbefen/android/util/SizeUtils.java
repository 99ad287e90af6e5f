/*
 * Converts dp to pixels at the system density and rounds half up: 10 dp at 1.5 gives 15.
 */
package com.zenbefen.android.util;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class SizeUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
