/*
 * A ViewHolder that caches child views by id after their first lookup, with setters that work
 * through that cache. The text, colour, image-resource, visibility and click setters skip an id
 * that is not found. Images load through ImageLoaderUtil with an optional placeholder.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * 列表行：按 id 找子 view 并缓存，常用的设置方法
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view id to found view. A miss stores null, which reads back as a miss, so later lookups
     * for that id search again.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T retrieveView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller assigns it.
        return (T) view;
    }

    public void setTextView(int viewId, CharSequence text) {
        TextView view = retrieveView(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTexColor(int viewId, int color) {
        TextView view = retrieveView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = retrieveView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void setImageView(int viewId, String url, int width, int height) {
        // Without a placeholder, 0 is passed.
        setImageView(viewId, url, width, height, 0);
    }

    public void setImageView(int viewId, String url, int width, int height, int placeholder) {
        ImageLoaderUtil.loadingImg(itemView.getContext(), url, (ImageView) retrieveView(viewId), placeholder, width, height);
    }

    public void setVisibility(int viewId, boolean visible) {
        View view = retrieveView(viewId);
        if (view != null) {
            // False means GONE, so the view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Another spelling of setVisibility.
     */
    public void setVisibiity(int viewId, boolean visible) {
        setVisibility(viewId, visible);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** Forgets the looked-up views. */
    public void reset() {
        // Call this after the row's child views are replaced, so that lookups search the item view
        // again.
        views.clear();
    }
}
