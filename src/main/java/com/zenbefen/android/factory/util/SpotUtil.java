package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * 现场列表的图片和标签底色
 */
public class SpotUtil {

    /** A filled shape of the colour with corners of radius (dp). */
    public static GradientDrawable getGradientDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(Util.toDip(radius));
        return drawable;
    }

    /** The spot's picture at width x height; the placeholder (when not 0) while it loads. */
    public static void loadImage(Context context, String url, ImageView imageView, int width, int height, int placeholder) {
        ImageLoaderUtil.loadingImg(context, url, imageView, placeholder, width, height);
    }
}
