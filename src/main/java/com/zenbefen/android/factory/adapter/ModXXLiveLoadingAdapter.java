/*
 * Feeds the loading strip a practically endless row of identical cells: the count is fixed at
 * Integer.MAX_VALUE, each cell is the same inflated layout, and no per-position binding is added
 * here.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.xxlivebase.R;

/**
 * 开播前的加载条：同一格图案排成没有尽头的一行，由 ModXXLiveLoading 不停地滚动
 */
public class ModXXLiveLoadingAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    public ModXXLiveLoadingAdapter(Context context) {
        super(context);
    }

    @Override
    public int getAdapterItemCount() {
        // The count doesn't depend on items, so the strip has cells even with an empty list and
        // does not run out while it keeps scrolling.
        return Integer.MAX_VALUE;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mod_xx_live_loading_item, parent, false));
    }
}
