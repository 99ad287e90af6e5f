/*
 * Holds the views of one chat list row, binding a different set depending on the view type.
 * Message rows get a username with its container, and broadcast rows get a notification line.
 */
package com.sytetec.livelib.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.zbsq.live.R;

public class ChatRVViewHolder_Normal extends RecyclerView.ViewHolder {
    public TextView tv_userName;
    public TextView tv_notification;
    public LinearLayout ll_parent;

    public ChatRVViewHolder_Normal(View itemView, int viewType) {
        super(itemView);
        // Only the fields for the given type are looked up, and the others stay null. Any type
        // other than 0 or 1 leaves all three fields null.
        switch (viewType){
            case 0://消息类显示
                ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_item);
                tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
                break;
            case 1://广播类
                tv_notification = (TextView) itemView.findViewById(R.id.tv_notification);
                break;
        }
    }
}
