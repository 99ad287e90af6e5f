/*
 * Lists fans in a RecyclerView from XXUserBean items, showing avatar, nick name and a sex icon,
 * and gives each row a click listener that opens that user's ModXingXiuAnchorHome page under this
 * module's sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.xxlivebase.R;

/**
 * 粉丝列表：头像、昵称、性别；点一行进这位用户的主页
 */
public class ModXXFansAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Module sign handed to Go2Util.startDetailActivity with each click.
     */
    private final String sign;

    public ModXXFansAdapter(Context context, String sign) {
        super(context);
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mod_xx_fans_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // Final so that the click listener below can capture this row's bean.
        final XXUserBean userBean = (XXUserBean) items.get(position);
        int size = Util.dip2px(40);
        holder.setImageView(R.id.iv_fans_icon, userBean.getAvatar() != null ? userBean.getAvatar() : "", size, size, R.mipmap.xx_icon_anchor_40);
        holder.setTextView(R.id.tv_fans_name, userBean.getNick_name());
        // The icon shows only for sex 1 or 2; any other value, such as 0, hides it.
        holder.setVisibility(R.id.iv_fans_sex, userBean.getSex() == 1 || userBean.getSex() == 2);
        // Sex 1 picks the man icon and everything else the woman icon; for values other than 1 and
        // 2 the icon is set but stays hidden.
        holder.setImageResource(R.id.iv_fans_sex, userBean.getSex() == 1 ? R.mipmap.icon_livelist_man : R.mipmap.icon_livelist_woman);
        // Each bind replaces the row's listener, so a recycled row opens the user it now shows,
        // not the one it first held.
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", userBean);
                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuAnchorHome", null, bundle);
            }
        });
    }
}
