/*
 * Vertical LinearLayout that builds every adapter row at once, with no recycling, for short lists
 * placed inside another scrolling view. setAdapter moves the data observer from any old adapter to
 * the new one and lays out the rows. Each data change then rebuilds all rows. Row clicks are
 * forwarded with the position and the adapter's item id.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 放在滚动列表表头里的短列表：按适配器排出所有行（不自己滚动），数据变了就重排
 */
public class SimulateListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(SimulateListView simulateListView, View view, int position, long id);
    }

    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Only onChanged is handled, so an invalidation leaves the rows as they are.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutRows();
        }
    };

    public SimulateListView(Context context) {
        this(context, null);
    }

    public SimulateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must not be null, since the observer is registered on it right away.
        adapter.registerDataSetObserver(observer);
        layoutRows();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void layoutRows() {
        // All old rows are dropped and new ones are built with a null convertView, so no views are
        // reused and every change costs one getView per item.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View row = adapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the rows were built
                    // still gets the clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(SimulateListView.this, row, position, adapter.getItemId(position));
                    }
                }
            });
            addView(row);
        }
    }
}
