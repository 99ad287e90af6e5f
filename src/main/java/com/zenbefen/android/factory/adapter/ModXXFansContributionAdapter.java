/*
 * Shows a strip of contributor avatars in a RecyclerView: the constructor loads the list once
 * through appendData, and each row binds only the avatar image.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.xxlivebase.R;

import java.util.List;

/**
 * 主页上的贡献者头像条（横排）
 */
public class ModXXFansContributionAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    public ModXXFansContributionAdapter(Context context, List<XXUserBean> list) {
        super(context);
        // The initial list goes into the base adapter's items through appendData, where
        // onBindViewHolder reads it.
        appendData(list);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mod_xx_contribution_galley_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        XXUserBean userBean = (XXUserBean) items.get(position);
        // 30 dp, smaller than the 40 dp avatars of the other lists, used for both sides.
        int size = Util.dip2px(30);
        // A null URL becomes an empty string, with xx_icon_anchor_40 as the placeholder.
        holder.setImageView(R.id.iv_contribution_avatar, userBean.getAvatar() != null ? userBean.getAvatar() : "", size, size, R.mipmap.xx_icon_anchor_40);
    }
}
