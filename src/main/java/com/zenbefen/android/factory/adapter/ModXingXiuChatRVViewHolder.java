/*
 * Holds the child views of one live chat row, looking up only the views that exist in the layout
 * inflated for the given view type. The fields for the other type stay null, so callers read them
 * only for rows of the matching type.
 */
package com.zenbefen.android.factory.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.xxlivebase.R;

/**
 * 观众评论列表
 */
public class ModXingXiuChatRVViewHolder extends RecyclerView.ViewHolder {

    public ModXingXiuChatRVViewHolder(View itemView, int viewType) {
        super(itemView);
        switch (viewType) {
            case ModXingXiuLiveChatAdapter.ITEM_TYPE_NORMAL:
                ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_item);
                tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
                break;
            case ModXingXiuLiveChatAdapter.ITEM_TYPE_NOTIFICATION:
                tv_notification = (TextView) itemView.findViewById(R.id.tv_notification);
                break;
        }
    }

    public LinearLayout ll_parent;
    public TextView tv_userName;
    public TextView tv_notification;
}
