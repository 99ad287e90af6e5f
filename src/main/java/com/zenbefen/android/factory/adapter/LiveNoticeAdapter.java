/*
 * Shows live previews in a RecyclerView, one XXPreviewItemView card per row: the cards are built
 * in code rather than inflated, and binding hands the item at the position straight to the card's
 * setData.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.views.XXPreviewItemView;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

/**
 * 直播预告列表：每条预告一张卡片（XXPreviewItemView）
 */
public class LiveNoticeAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    public LiveNoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // parent and viewType are not read, so every row gets the same kind of card, created on
        // mContext.
        return new RVBaseViewHolder(new XXPreviewItemView(mContext));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        ((XXPreviewItemView) holder.itemView).setData(items.get(position));
    }
}
