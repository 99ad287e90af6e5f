/*
 * Same program list as VodNewSingleListAdapter, with its binding and click handling, but each row
 * inflates the grid cell layout instead.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import com.zenbefen.android.factory.modvodstyle4.R;

import java.util.Map;

/**
 * 栏目的节目列表，两列：图片在上、标题在下
 */
public class VodNewTwoWayListAdapter extends VodNewSingleListAdapter {

    public VodNewTwoWayListAdapter(Context context, Map<String, String> module_data) {
        super(context, module_data);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.vod4_detail_grid_item;
    }
}
