/*
 * Lists a column's programs in a RecyclerView from VodBean items: rows are inflated from the
 * layout that getItemLayout names and filled with title, brief and picture, and a tap opens the
 * ModVodStyle4Detail1Player page with the program's id, column and position.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

/**
 * 栏目的节目列表，一行一个：图片、标题、简介；点一个节目打开播放页（ModVodStyle4Detail1Player）
 */
public class VodNewSingleListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    protected final String sign;

    public VodNewSingleListAdapter(Context context, Map<String, String> module_data) {
        super(context);
        // Module sign read from module_data under "sign" and passed to Go2Util on every click.
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
    }

    /** The row layout: picture beside the text. */
    protected int getItemLayout() {
        return R.layout.vod4_detail_list_item;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with the parent's context against the parent; any layout that getItemLayout
        // returns must contain the three vod4_detail_item ids bound below.
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        final VodBean bean = (VodBean) items.get(position);
        holder.setTextView(R.id.vod4_detail_item_title, bean.getTitle());
        holder.setTextView(R.id.vod4_detail_item_brief, bean.getBrief());
        holder.setImageView(R.id.vod4_detail_item_img, bean.getIndexpic(), Util.toDip(120), Util.toDip(90));
        // Replaced on each bind, so a recycled row opens the program it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                bundle.putString("column_id", bean.getColumn_id());
                // The position at bind time goes to the player as vod_play_position.
                bundle.putInt("vod_play_position", position);
                Go2Util.startDetailActivity(mContext, sign, "ModVodStyle4Detail1Player", null, bundle);
            }
        });
    }
}
