/*
 * Supplies an endless row of the same loading item, so a horizontal RecyclerView can scroll it
 * without reaching an end.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.zbsq.live.R;

/**
 * 加载条：同一个图案无限重复，供LiveLoading横向滚动
 */
public class LiveLoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;

    public LiveLoadingAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xx_live_item_loading, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Every row uses the same layout, so there is nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The maximum int count makes the list effectively endless while the adapter keeps only
        // one view type.
        return Integer.MAX_VALUE;
    }
}
