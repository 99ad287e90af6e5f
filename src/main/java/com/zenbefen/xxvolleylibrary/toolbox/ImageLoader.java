/*
 * Adapts Volley's image loader to this library's own types. The constructor builds the underlying
 * loader on the Volley queue that RequestQueue holds, and each get call forwards to it, wrapping
 * every callback's container in ImageContainer and every Volley error in this library's
 * VolleyError. ImageContainer only delegates bitmap, URL and cancel to the container it wraps, so
 * fetching and caching stay with the underlying loader and the cache given here.
 */
package com.zenbefen.xxvolleylibrary.toolbox;

import android.graphics.Bitmap;

import com.zenbefen.xxvolleylibrary.RequestQueue;
import com.zenbefen.xxvolleylibrary.VolleyError;

/**
 * 图片加载：由Volley的ImageLoader下载和缓存
 */
public class ImageLoader {

    /**
     * Adds no members to Volley's cache interface, so any implementation can be handed straight to
     * the underlying loader.
     */
    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
    }

    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    public static class ImageContainer {
        private final com.android.volley.toolbox.ImageLoader.ImageContainer mContainer;

        ImageContainer(com.android.volley.toolbox.ImageLoader.ImageContainer container) {
            mContainer = container;
        }

        public Bitmap getBitmap() {
            return mContainer.getBitmap();
        }

        public String getRequestUrl() {
            return mContainer.getRequestUrl();
        }

        public void cancelRequest() {
            mContainer.cancelRequest();
        }
    }

    private final com.android.volley.toolbox.ImageLoader mLoader;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        mLoader = new com.android.volley.toolbox.ImageLoader(queue.getVolleyQueue(), cache);
    }

    public com.android.volley.toolbox.ImageLoader getVolleyImageLoader() {
        return mLoader;
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        // Zero width and height pass through to Volley, which reads them as no size limit, so the
        // image keeps its full size.
        return get(requestUrl, listener, 0, 0);
    }

    public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth, int maxHeight) {
        // A fresh wrapper is made for the return value and for each callback, so the container
        // returned here and the one given to onResponse are different objects. Volley may call
        // onResponse with isImmediate true before get returns, when the image is already cached.
        return new ImageContainer(mLoader.get(requestUrl, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                listener.onResponse(new ImageContainer(response), isImmediate);
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onErrorResponse(new VolleyError(error));
            }
        }, maxWidth, maxHeight));
    }
}
