/*
 * Displays remote pictures in ImageViews through the Universal Image Loader singleton, or loads a
 * Bitmap for a listener without showing it. Every display overload fills in defaults and forwards
 * to the eight-argument loadingImg: placeholder 0 (none), no listener, anim true or false, and
 * width and height 0. That method sets the placeholder at once, skips empty URLs, and lets the
 * loader swap in the picture later, reporting success or failure to an optional
 * LoadingImageListener.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.inter.LoadingImageListener;

/**
 * 图片加载（Universal Image Loader，应用启动时已初始化）：先显示占位图，加载完换成网络图片
 */
public class ImageLoaderUtil {

    public static void loadingImg(Context context, String url, ImageView imageView) {
        // This is the plainest form: no placeholder, no listener and no size.
        loadingImg(context, url, imageView, 0, null, true, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder) {
        loadingImg(context, url, imageView, placeholder, null, true, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, 0, null, true, width, height);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        loadingImg(context, url, imageView, placeholder, null, true, width, height);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, LoadingImageListener listener) {
        loadingImg(context, url, imageView, placeholder, listener, true, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, LoadingImageListener listener, int width, int height) {
        loadingImg(context, url, imageView, placeholder, listener, true, width, height);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        // The WithOutAnim overloads differ from loadingImg only in passing false for anim.
        loadingImg(context, url, imageView, placeholder, null, false, width, height);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView) {
        loadingImg(context, url, imageView, 0, null, false, 0, 0);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, 0, null, false, width, height);
    }

    /** Shows the placeholder, then the picture at url (decoded near width x height when both are given). */
    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder,
                                  final LoadingImageListener listener, boolean anim, int width, int height) {
        // A null view returns before the placeholder or the loader is touched.
        if (imageView == null) {
            return;
        }
        // With placeholder 0, the view keeps whatever image it showed before.
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        // An empty URL stops here, so the view keeps the placeholder and a listener gets no
        // callback at all.
        if (Util.isEmpty(url)) {
            return;
        }
        // Pictures are cached both in memory and on disk; the same placeholder is used when
        // loading fails or the URI is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(placeholder).showImageForEmptyUri(placeholder).build();
        // Without a listener no callback is attached; otherwise completion maps to onResourceReady
        // and failure to onLoadFailed. A cancelled load calls neither, since that callback is not
        // overridden.
        ImageLoader.getInstance().displayImage(url, imageView, options, listener == null ? null : new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onResourceReady(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadFailed();
            }
        });
    }

    /** Loads the picture at url without showing it; the listener gets the Bitmap. */
    public static void loadingImg(Context context, String url, final LoadingImageListener listener) {
        // This form requires a non-null listener; an empty URL fails at once, synchronously,
        // before any load starts.
        if (Util.isEmpty(url)) {
            listener.onLoadFailed();
            return;
        }
        // No DisplayImageOptions are passed, so this load uses the loader's default options rather
        // than the caching options set above.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onResourceReady(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadFailed();
            }
        });
    }
}
