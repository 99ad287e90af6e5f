/*
 * A base RecyclerView adapter that puts an optional header before the items list and shifts
 * positions, so subclasses deal only in item indices. Counting, view types, creation and binding
 * each offset by the header count. The header goes to getViewHolder, and rows go to the
 * three-argument hooks. In a grid the header spans the whole row.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：数据 items，可选的表头（占满一行）；子类按数据位置建行和绑定
 */
public abstract class BaseSimpleRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * A negative type, kept apart from subclass row types, which default to 0.
     */
    public static final int VIEW_TYPE_HEADER = -100;
    protected Context mContext;
    protected ArrayList items = new ArrayList();
    protected View headerView;
    /**
     * Starts at -1, and the adapter only stores it for subclasses to use.
     */
    protected int selected = -1;

    public BaseSimpleRecycleAdapter(Context context) {
        mContext = context;
    }

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public int getAdapterItemCount() {
        return items.size();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and position 3 maps to item 2; without one,
        // positions equal item indices.
        if (position < headerCount()) {
            return VIEW_TYPE_HEADER;
        }
        return getAdapterItemViewType(position - headerCount());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The header view may still sit in an old parent when its holder is recreated.
            // Detaching it first stops RecyclerView from adding a view that already has a parent.
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return getViewHolder(headerView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The header has nothing to bind, and rows get their index without the header.
        if (position >= headerCount()) {
            onBindViewHolder(holder, position - headerCount(), true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager present when the adapter attaches gets this lookup.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 columns the header fills a row and the items follow three to a row.
                    return getItemViewType(position) == VIEW_TYPE_HEADER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public void appendData(List data) {
        // Null is ignored, and any real append refreshes the whole list instead of the inserted
        // range.
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        // Returns the live list, so changes made through it show only after a notify call.
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
