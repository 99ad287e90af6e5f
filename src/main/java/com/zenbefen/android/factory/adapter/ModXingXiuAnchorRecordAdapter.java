/*
 * Lists an anchor's replays in a RecyclerView, each row an XXItemView4 built in code with this
 * module's sign and the isHost flag; binding passes the row's position and its XXContentBean to
 * the view.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.itemview.XXItemView4;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

/**
 * 主播的回放（两列）：每条一格 XXItemView4；isHost 时格子上有删除键
 */
public class ModXingXiuAnchorRecordAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private final String sign;
    /**
     * Fixed at construction and handed to every XXItemView4 this adapter creates.
     */
    private final boolean isHost;

    public ModXingXiuAnchorRecordAdapter(Context context, String sign, boolean isHost) {
        super(context);
        this.sign = sign;
        this.isHost = isHost;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Set up once per created view, in this order: construct, initView, then setListener;
        // binding later only calls setData, so these steps don't repeat for recycled rows.
        XXItemView4 itemView = new XXItemView4(mContext, sign, isHost);
        itemView.initView();
        itemView.setListener();
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        ((XXItemView4) holder.itemView).setData(position, (XXContentBean) items.get(position));
    }
}
