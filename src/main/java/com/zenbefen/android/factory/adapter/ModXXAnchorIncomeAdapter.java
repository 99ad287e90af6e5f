/*
 * Lists an anchor's income records in a RecyclerView, each row inflated from one layout and filled
 * from an XXInComeBean: the giver's avatar and name, the gift, its value and the time.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXInComeBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;

/**
 * 主播收入：谁送了什么礼物、值多少、什么时候
 */
public class ModXXAnchorIncomeAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    public ModXXAnchorIncomeAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mod_xx_income_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The items list must hold XXInComeBean entries; any other type fails this cast with
        // ClassCastException.
        XXInComeBean bean = (XXInComeBean) items.get(position);
        // 40 dp converted to pixels, used as both the width and the height of the avatar request.
        int size = Util.dip2px(40);
        // A null avatar URL is passed as an empty string, with xx_icon_anchor_40 given as the
        // placeholder.
        holder.setImageView(R.id.iv_income_avatar, bean.getAvatar() != null ? bean.getAvatar() : "", size, size, R.mipmap.xx_icon_anchor_40);
        holder.setTextView(R.id.tv_income_name, bean.getName());
        holder.setTextView(R.id.tv_income_gift, mContext.getString(R.string.xx_income_gift, bean.getGift_name()));
        // The value gets a leading plus sign: a value of 50 shows as +50.
        holder.setTextView(R.id.tv_income_value, "+" + bean.getValue());
        holder.setTextView(R.id.tv_income_time, XXUtil.getTimeFormat(mContext, bean.getCreate_time()));
    }
}
