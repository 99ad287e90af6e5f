/*
 * Turns a list of MessageBean items into chat rows for a RecyclerView, with two row kinds chosen
 * by each item's event string. getItemViewType maps "normal_chat_message" to ITEM_TYPE_NORMAL and
 * every other event to ITEM_TYPE_NOTIFICATION. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills either the user-name line or the notification line. The list is read
 * by reference, so whoever changes it must tell the adapter.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.MessageBean;
import com.sytetec.livelib.ui.view.ChatRVViewHolder_Normal;
import com.lorvotra.core.bean.UserBean;

import java.util.List;

public class ChatRVAdapter extends RecyclerView.Adapter<ChatRVViewHolder_Normal> {
    public static int ITEM_TYPE_NORMAL = 0;
    public static int ITEM_TYPE_NOTIFICATION = 1;
    private List<MessageBean> messageBeans;
    private Context mContext;

    /**
     * Keeps the passed list itself, not a copy; mContext is used only to format the chat string.
     */
    public ChatRVAdapter(Context context, List<MessageBean> messageBeanList) {
        messageBeans = messageBeanList;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        MessageBean messageBean = messageBeans.get(position);
        String messageType = messageBean.getEvent();
        // "enter_room" and any unknown or null event both give ITEM_TYPE_NOTIFICATION, so only
        // "normal_chat_message" rows use the normal layout.
        return TextUtils.equals(messageType, "normal_chat_message") ? ITEM_TYPE_NORMAL : TextUtils.equals(messageType, "enter_room") ? ITEM_TYPE_NOTIFICATION : ITEM_TYPE_NOTIFICATION;

    }

    @Override
    public ChatRVViewHolder_Normal onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        ChatRVViewHolder_Normal holder_normal = null;
        switch (viewType) {
            // The case label is the literal 0, so it must stay equal to ITEM_TYPE_NORMAL; any
            // other view type gets the notification layout.
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_comment_normal, null);
                holder_normal = new ChatRVViewHolder_Normal(view, ITEM_TYPE_NORMAL);
                break;

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_live_item_rv_comment_notification, null);
                holder_normal = new ChatRVViewHolder_Normal(view, ITEM_TYPE_NOTIFICATION);
                break;
        }

        return holder_normal;
    }

    @Override
    public void onBindViewHolder(ChatRVViewHolder_Normal holder, int position) {
        MessageBean messageBean = messageBeans.get(position);
        UserBean userBean = messageBean.getUser();
        String event = messageBean.getEvent();
        // This path needs getUser() to be non-null. Events other than these two hide the
        // notification view, as a new holder does, so no recycled holder shows earlier text.
        if (TextUtils.equals(event, "normal_chat_message")) {
            // The row text is the xx_live_chat string formatted with the sender's nick name,
            // followed directly by the message text.
            holder.tv_userName.setText(mContext.getString(R.string.xx_live_chat, userBean.getNick_name()) + messageBean.getText());
        } else {
            if (TextUtils.equals(event, "enter_room")) {
                holder.tv_notification.setText(messageBean.getText());
                holder.tv_notification.setVisibility(View.VISIBLE);
            } else {
                holder.tv_notification.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messageBeans.size();
    }
}
