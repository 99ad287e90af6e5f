/*
 * Drives a home list that mixes content beans with string header keys. getAdapterItemViewType maps
 * each item to one of four type codes: a bean whose type is "live" becomes LIVING_ITEM, any other
 * bean RECOMMEND_ITEM, and the two header keys their header types. onCreateViewHolder turns that
 * code into a custom item view or an inflated header layout. onBindViewHolder then fills only the
 * two custom item views from the bean at that position, so header rows get no data. The list
 * `items` and `mContext` come from BaseSimpleRecycleAdapter.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.modxingxiustyle2.R;
import com.zenbefen.android.factory.views.XXLivingItemView;
import com.zenbefen.android.factory.views.XXRecommendItemView;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

public class XXHomeLivingAdapter extends BaseSimpleRecycleAdapter {

    /**
     * A String item equal to one of these keys, compared with equals, becomes the matching header
     * row.
     */
    public static final String LIVING_ITEM_HEADER_KEY = "liveHeader";
    public static final String RECOMMEND_ITEM_HEADER_KEY = "reocmmendHeader";

    /**
     * Type codes shared by getAdapterItemViewType and onCreateViewHolder; they must stay distinct
     * from each other and from 0.
     */
    public static final int LIVING_ITEM_HEADER = 198;
    public static final int RECOMMEND_ITEM_HEADER = 199;
    public static final int LIVING_ITEM = 200;
    public static final int RECOMMEND_ITEM = 201;

    /**
     * Passed unchanged to every living and recommend item view this adapter builds.
     */
    private String sign;

    public XXHomeLivingAdapter(Context context, String sign) {
        super(context);
        this.sign = sign;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Wraps any given view in the plain holder, with no choice by type.
        return new HomeLivingViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // For a type other than the four codes, no branch matches and null is returned.
        RecyclerView.ViewHolder holder = null;
        if(viewType == LIVING_ITEM){
            holder = new HomeLivingViewHolder(new XXLivingItemView(mContext, sign));
        }else if(viewType == RECOMMEND_ITEM){
            holder = new HomeLivingViewHolder(new XXRecommendItemView(mContext, sign));
        }
        // 推荐
        else if(viewType == RECOMMEND_ITEM_HEADER){
            holder = new HomeLivingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.xx_home_recommend_header, parent, false));
        }else if(viewType == LIVING_ITEM_HEADER){
            holder = new HomeLivingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.xx_home_living_header, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // 绑定直播数据
        if(holder.itemView instanceof XXLivingItemView){
            XXLivingItemView itemView = (XXLivingItemView) holder.itemView;
            itemView.setData((XXContentBean) items.get(position));
        }
        // 绑定推荐
        else if(holder.itemView instanceof XXRecommendItemView){
            XXRecommendItemView itemView = (XXRecommendItemView) holder.itemView;
            itemView.setData((XXContentBean) items.get(position));
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Stays 0 when the item is neither a bean nor one of the two header keys.
        int viewtype = 0;
        // 普通的数据绑定
        if(items.get(position) instanceof XXContentBean){
            XXContentBean bean = (XXContentBean) items.get(position);
            // TextUtils.equals accepts a null type, so a bean with type "live" gives 200 and one
            // with null or "video" gives 201.
            viewtype = TextUtils.equals("live", bean.getType())?LIVING_ITEM:RECOMMEND_ITEM;
        }
        // 列表头
        else if (items.get(position) instanceof String && items.get(position) != null) {
            // For example, "liveHeader" gives 198, and any other string leaves 0.
            String key = items.get(position).toString();
            // 直播内容
            if(LIVING_ITEM_HEADER_KEY.equals(key)){
                viewtype = LIVING_ITEM_HEADER;
            }
            // 推荐内容
            else if(RECOMMEND_ITEM_HEADER_KEY.equals(key)){
                viewtype = RECOMMEND_ITEM_HEADER;
            }
        }
        return viewtype;
    }

    /**
     * Adds nothing to RVBaseViewHolder and serves all four row kinds.
     */
    class HomeLivingViewHolder extends RVBaseViewHolder{

        public HomeLivingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
