/*
 * Fills a ranked list with one row per UserBean, in the order of the list. Positions 0 to 2 use
 * the top layout and a badge image, while later positions use the plain layout and a printed rank.
 * The view type from getItemViewType picks the layout, and the holder is built with the same type.
 */
package com.lorvotra.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.widget.viewholder.CloseListPageViewHolder;

import java.util.List;

/**
 * 亲密榜: the users in the order the server ranks them; the first three get a top-N badge, the
 * rest their rank. The count is the coins the user has sent.
 */
public class LiveCloseListAdapter extends RecyclerView.Adapter<CloseListPageViewHolder> {
    /**
     * The number of leading positions drawn with the top layout.
     */
    private static final int TOP = 3;
    /**
     * Badges indexed by position 0 to 2, so the array needs one entry for each of the TOP
     * positions.
     */
    private static final int[] TOP_IMAGES = {R.mipmap.xx_core_icon_top1, R.mipmap.xx_core_icon_top2, R.mipmap.xx_core_icon_top3};

    private final Context mContext;
    private List<UserBean> mUserBeanList;

    public LiveCloseListAdapter(Context context, List<UserBean> userBeanList) {
        mContext = context;
        mUserBeanList = userBeanList;
    }

    public void setUserBeans(List<UserBean> userBeans) {
        mUserBeanList = userBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is used for ranks 1 to 3 and view type 1 for all later ranks.
        return position < TOP ? 0 : 1;
    }

    @Override
    public CloseListPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.xx_core_item_closelist_top : R.layout.xx_core_item_closelist;
        return new CloseListPageViewHolder(View.inflate(mContext, layout, null), viewType);
    }

    @Override
    public void onBindViewHolder(CloseListPageViewHolder holder, int position) {
        UserBean user = mUserBeanList.get(position);
        holder.tv_name.setText(user.getNick_name());
        holder.tv_closeCount.setText(user.getPresent_coin());
        ImageUtil.get(mContext).displayRoundImageViewByUrl(holder.iv_icon, user.getAvatar());
        // A row with a badge view shows the badge for its position, and any other row shows its
        // rank number instead.
        if (holder.iv_top_n != null) {
            holder.iv_top_n.setImageResource(TOP_IMAGES[position]);
        } else {
            // Ranks count from 1, so position 3 shows 4.
            holder.tv_rank.setText(String.valueOf(position + 1));
        }
    }

    @Override
    public int getItemCount() {
        return mUserBeanList.size();
    }
}
