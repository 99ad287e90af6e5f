/*
 * Shows each member's avatar in a row and reports avatar taps. onBindViewHolder stores the
 * UserBean as the avatar's tag and loads its avatar URL as a round image. The holder's click
 * handler hands the tapped view to the listener, which reads the member back from the tag.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenbefen.utils.image.ImageUtil;

import com.lorvotra.core.bean.UserBean;
import com.zenbefen.zbsq.live.R;

import java.util.List;

/**
 * 直播间里观众头像的横条；点头像时交给监听者，头像的tag是该观众
 */
public class LiveMemberAdapter extends RecyclerView.Adapter<LiveMemberAdapter.MemberHolder> {

    public interface MemberIconClickListener {
        void memberIconClick(View view);
    }

    private final Context mContext;
    /**
     * The caller's list is kept as is, so the caller must notify this adapter after changing it.
     */
    private final List<UserBean> members;
    private final MemberIconClickListener listener;

    public LiveMemberAdapter(Context context, List<UserBean> members, MemberIconClickListener listener) {
        this.mContext = context;
        this.members = members;
        this.listener = listener;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(mContext).inflate(R.layout.xx_live_item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        UserBean member = members.get(position);
        // The tag is set on every bind, so a recycled holder never reports the member it showed
        // before.
        holder.iv_member.setTag(member);
        ImageUtil.get(mContext).displayRoundImageViewByUrl(holder.iv_member, member.getAvatar());
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iv_member;

        MemberHolder(View itemView) {
            super(itemView);
            iv_member = (ImageView) itemView.findViewById(R.id.iv_member);
            iv_member.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes taps do nothing.
            if (listener != null) {
                listener.memberIconClick(v);
            }
        }
    }
}
