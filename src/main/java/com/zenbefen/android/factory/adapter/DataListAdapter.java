/*
 * Holds one growing list for a paged adapter, appending each page and refreshing the views;
 * subclasses still supply getView.
 */
package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 分页列表的适配器：数据 items，按页追加
 */
public abstract class DataListAdapter extends BaseAdapter {
    protected ArrayList items = new ArrayList();

    public void appendData(ArrayList data) {
        // A null page is ignored; an empty one still triggers a refresh.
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
        // Returns the live list, so changes made through it show only after notifyDataSetChanged.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after clearData or any change to the list.
        return position;
    }
}
