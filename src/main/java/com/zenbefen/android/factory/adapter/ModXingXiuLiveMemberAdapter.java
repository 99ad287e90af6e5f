/*
 * Binds a list of XXUserBean objects to a RecyclerView, one avatar image per row, loaded at 32dp
 * square with a default user icon as placeholder. Each avatar view carries its bean as its tag. A
 * tap passes that view to the MemberIconClickListener, which can read the tag to find the member.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.xxlivebase.R;

import java.util.List;

public class ModXingXiuLiveMemberAdapter extends RecyclerView.Adapter<ModXingXiuLiveMemberAdapter.ViewHolder> {
    private Context context;
    private List<XXUserBean> items;
    private MemberIconClickListener listener;

    public ModXingXiuLiveMemberAdapter(Context context, List<XXUserBean> items, MemberIconClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mod_xx_live_item_rv_avatar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled holder still shows the previous member's image, so it is reset to the default
        // icon before the new image is requested.
        holder.reset();
        XXUserBean userBean = items.get(position);
        // The bean goes on the view's tag because the listener receives only the View, so a
        // listener can read the bean back from there.
        holder.iv_icon.setTag(userBean);
        ImageLoaderUtil.loadingImg(context, !Util.isEmpty(userBean.getAvatar()) ? userBean.getAvatar() : "", holder.iv_icon, R.mipmap.xx_core_icon_user_40, Util.toDip(32.0F), Util.toDip(32.0F));
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at tap time, so a null listener passed to the
                // constructor makes taps do nothing.
                if (listener != null) {
                    listener.memberIconClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for an item in that
        // case.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_avatar_avatar);
        }

        public void reset() {
            iv_icon.setImageResource(R.mipmap.xx_core_icon_user_40);
        }
    }

    public interface MemberIconClickListener {
        void memberIconClick(View v);
    }
}
