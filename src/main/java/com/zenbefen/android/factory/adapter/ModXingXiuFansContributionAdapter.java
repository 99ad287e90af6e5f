/*
 * Binds a ranked fan list in which each row shows the rank, name, contribution amount, avatar and
 * sex icon of one user. The first three rows show a medal image instead of a rank number and a
 * larger avatar, and later rows show the rank as text. The adapter reads user beans from the
 * inherited items list. The shared width field is set during each bind, just before the avatar
 * request uses it.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.xxlivebase.R;

public class ModXingXiuFansContributionAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private Context mContext;
    private String sign;
    /**
     * Avatar size in pixels for the row being bound. It is rewritten in every bind, so it carries
     * nothing from one row to the next.
     */
    private int width;

    public ModXingXiuFansContributionAdapter(Context mContext, String sign) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    /**
     * Rows 0 to 2 report type 0 and all later rows report type 1, though onCreateViewHolder
     * inflates the same layout for both.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        if (0 <= position && position < 3) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean customItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mod_xx_fanscontributionlist_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder rvBaseViewHolder, int position, boolean customItem) {
        super.onBindViewHolder(rvBaseViewHolder, position, customItem);
        // Binding is skipped when the list is null or shorter than the position, and the recycled
        // row keeps what it showed before.
        if (null != items && items.size() > position) {
            XXUserBean userBean = (XXUserBean) items.get(position);
            // Positions 0, 1 and 2 each get their own medal image and a 48dp avatar, and the rank
            // text view is hidden.
            if (position == 0) {
                rvBaseViewHolder.setVisibiity(R.id.iv_fans_top_n, true);
                rvBaseViewHolder.setVisibiity(R.id.tv_fans_top_n, false);
                rvBaseViewHolder.setImageResource(R.id.iv_fans_top_n, R.mipmap.xx_core_icon_contribution_first);
                width = Util.dip2px(48);
            } else if (position == 1) {
                rvBaseViewHolder.setVisibiity(R.id.iv_fans_top_n, true);
                rvBaseViewHolder.setVisibiity(R.id.tv_fans_top_n, false);
                rvBaseViewHolder.setImageResource(R.id.iv_fans_top_n, R.mipmap.xx_core_icon_contribution_second);
                width = Util.dip2px(48);
            } else if (position == 2) {
                rvBaseViewHolder.setVisibiity(R.id.iv_fans_top_n, true);
                rvBaseViewHolder.setVisibiity(R.id.tv_fans_top_n, false);
                rvBaseViewHolder.setImageResource(R.id.iv_fans_top_n, R.mipmap.xx_core_icon_contribution_third);
                width = Util.dip2px(48);
            } else if (position > 2) {
                rvBaseViewHolder.setVisibiity(R.id.iv_fans_top_n, false);
                rvBaseViewHolder.setVisibiity(R.id.tv_fans_top_n, true);
                // Rank text is one-based, so position 3 shows 4.
                rvBaseViewHolder.setTextView(R.id.tv_fans_top_n, String.valueOf(position + 1));
                width = Util.dip2px(40);
            }
            rvBaseViewHolder.setTextView(R.id.tv_fans_name, userBean.getNick_name());
            rvBaseViewHolder.setTextView(R.id.tv_fans_contributioncount, mContext.getString(R.string.core_text_component_contribution_num, String.valueOf(userBean.getValue())));
            // A missing or empty avatar URL is passed as an empty string, together with a default
            // icon resource.
            rvBaseViewHolder.setImageView(R.id.iv_fans_icon, !Util.isEmpty(userBean.getAvatar()) ? userBean.getAvatar() : "", width, width, R.mipmap.xx_icon_anchor_40);
            // Sex 1 and 2 pick the male and female icons. Any other value hides the icon, so a
            // recycled row does not keep an old one.
            if (userBean.getSex() == 1) {
                rvBaseViewHolder.setVisibiity(R.id.iv_fans_sex, true);
                rvBaseViewHolder.setImageResource(R.id.iv_fans_sex, R.mipmap.icon_livelist_man);
            } else if (userBean.getSex() == 2) {
                rvBaseViewHolder.setVisibiity(R.id.iv_fans_sex, true);
                rvBaseViewHolder.setImageResource(R.id.iv_fans_sex, R.mipmap.icon_livelist_woman);
            } else {
                rvBaseViewHolder.setVisibiity(R.id.iv_fans_sex, false);
            }
            rvBaseViewHolder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {

                }
            });

        }
    }
}
