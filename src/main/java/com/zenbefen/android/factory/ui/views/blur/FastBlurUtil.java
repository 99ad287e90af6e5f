/*
 * Shrinks a bitmap by the given factor, keeping each side at least one pixel, then blurs it with
 * radius 8; for example, 400x300 with scale 4 becomes 100x75 before the blur.
 */
package com.zenbefen.android.factory.ui.views.blur;

import android.graphics.Bitmap;

/**
 * 模糊背景：先缩小再放大的模糊，与直播 SDK 版共用算法
 */
public class FastBlurUtil {
    public static Bitmap toBlur(Bitmap bitmap, int scale) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale), Math.max(1, bitmap.getHeight() / scale), true);
        return cn.zenbefen.utils.blur.FastBlur.doBlur(small, 8, true);
    }
}
