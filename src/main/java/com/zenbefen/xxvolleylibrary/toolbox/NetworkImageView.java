/*
 * An ImageView subclass that keeps Volley's behaviour but takes this library's ImageLoader, giving
 * its underlying Volley loader to the parent when the URL is set.
 */
package com.zenbefen.xxvolleylibrary.toolbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按URL显示网络图片的ImageView
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        super.setImageUrl(url, imageLoader.getVolleyImageLoader());
    }
}
