/*
 * Lists the gifts the user sent in a RecyclerView, filling one inflated row per XXSendGiftItemBean
 * with the gift image, recipient and gift name, amount and value, and the send time.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXSendGiftItemBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXUtil;

/**
 * 送出的礼物：礼物图、送给谁、数量和价值、时间
 */
public class ModXXSendGiftAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    public ModXXSendGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mod_xx_send_gift_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The items list must hold XXSendGiftItemBean entries; any other type fails this cast.
        XXSendGiftItemBean bean = (XXSendGiftItemBean) items.get(position);
        int size = Util.dip2px(40);
        // The image is 40 dp square; a null URL becomes an empty string, with xx_icon_gift_default
        // as the placeholder.
        holder.setImageView(R.id.iv_send_gift_image, bean.getImage() != null ? bean.getImage() : "", size, size, R.mipmap.xx_icon_gift_default);
        // A gift with no user formats an empty recipient name into xx_send_gift_to rather than
        // failing on null.
        holder.setTextView(R.id.tv_send_gift_name, mContext.getString(R.string.xx_send_gift_to, bean.getUser() != null ? bean.getUser().getNick_name() : "", bean.getName()));
        // Amount and value fill the two slots of xx_send_gift_value in that order.
        holder.setTextView(R.id.tv_send_gift_value, mContext.getString(R.string.xx_send_gift_value, bean.getAmount(), bean.getValue()));
        holder.setTextView(R.id.tv_send_gift_time, XXUtil.getTimeFormat(mContext, bean.getCreate_time()));
    }
}
