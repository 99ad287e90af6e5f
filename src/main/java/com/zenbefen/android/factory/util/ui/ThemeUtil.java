/*
 * Sets a drawable resource on an image view, and skips the call when the view is null.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * 界面的图片资源
 */
public class ThemeUtil {
    public static void setImageResource(Context context, ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }
}
