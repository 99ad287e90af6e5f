/*
 * Renders instant-messaging messages as chat rows in a RecyclerView, picking the row kind from
 * each message content's type. Text messages use the normal layout, with the sender name and the
 * message in two colors. Notify and unknown messages use the notification layout, and unknown ones
 * get a fixed prefix. Taps on text and notify rows go, with the bound message, to the single
 * listener set through setOnclickListener. That listener is read at tap time, so it can be set
 * before or after rows are bound.
 */
package com.sytetec.livelib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXIMMessageContent;
import com.zenbefen.cn.engine.im.XXIMMessageType;
import com.zenbefen.cn.engine.im.XXIMNotifyMessage;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.cn.engine.im.XXIMUnknownMessage;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.ui.view.ChatRVViewHolder_Normal;

import java.util.List;

public class LiveChatAdapter extends RecyclerView.Adapter<ChatRVViewHolder_Normal> {
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_NOTIFICATION = 1;
    private List<XXIMMessage> messageBeans;
    private Context mContext;

    public LiveChatAdapter(Context context, List<XXIMMessage> messageBeanList) {
        messageBeans = messageBeanList;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        XXIMMessageType xxContentType = messageBeans.get(position).getContent().getType();
        // TEXT gives ITEM_TYPE_NORMAL; NOTIFY and every other type give ITEM_TYPE_NOTIFICATION.
        return xxContentType == XXIMMessageType.TEXT ? ITEM_TYPE_NORMAL : xxContentType == XXIMMessageType.NOTIFY ? ITEM_TYPE_NOTIFICATION : ITEM_TYPE_NOTIFICATION;

    }

    @Override
    public ChatRVViewHolder_Normal onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        ChatRVViewHolder_Normal holder_normal = null;
        switch (viewType) {
            // The literal 0 must match ITEM_TYPE_NORMAL; every other view type gets the
            // notification layout.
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
    public void onBindViewHolder(final ChatRVViewHolder_Normal holder, int position) {
        final XXIMMessage messageBean = messageBeans.get(position);
        XXIMMessageContent xxImContent = messageBean.getContent();
        // userBean is read for every row but used only on the text path, where it must be
        // non-null.
        XXUserInfo userBean = xxImContent.getUserInfo();
        XXIMMessageType xxContentType = messageBeans.get(position).getContent().getType();
        if (xxContentType == XXIMMessageType.TEXT) {
            // The casts rely on the content type matching the concrete class: TEXT content must be
            // an XXIMTextMessage, NOTIFY an XXIMNotifyMessage and UNKNOW an XXIMUnknownMessage.
            XXIMTextMessage xxTextMessage = (XXIMTextMessage) xxImContent;

            // Fallback sender name, used when the user info has an empty or null name.
            String userName = "游客";
            if (!TextUtils.isEmpty(userBean.getName())) {
                userName = userBean.getName();
            }

            String content = mContext.getString(R.string.xx_live_chat, userName) + xxTextMessage.getContent();
            holder.tv_userName.setText(content);
            // The builder is made from the text just set, so span offsets count over the whole
            // formatted string.
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_userName.getText().toString());
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#67CB33"));
            ForegroundColorSpan colorSpan;
            // The message part gets #FFFFFF for chat messages and #fdb661 otherwise.
            if (xxTextMessage.isChat()) {
                colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
            } else {
                colorSpan = new ForegroundColorSpan(Color.parseColor("#fdb661"));
            }
            // The first userName.length() + 1 characters get #67CB33 and the rest get the second
            // color; for the name "Tom" the split is at index 4. The colors fall on the right
            // parts only if the formatted string starts with the name plus one character.
            builder.setSpan(greenSpan, 0, userName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan, userName.length() + 1, holder.tv_userName.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_userName.setText(builder);
            // A new listener is set on each bind, so a recycled row always reports the message it
            // now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(holder.itemView, messageBean);
                    }
                }
            });
        } else if (xxContentType == XXIMMessageType.NOTIFY) {
            XXIMNotifyMessage xxImNotifyMessage = (XXIMNotifyMessage) xxImContent;
            holder.tv_notification.setText(xxImNotifyMessage.getMessage());
            holder.tv_notification.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(holder.itemView, messageBean);
                    }
                }
            });
        } else if (xxContentType == XXIMMessageType.UNKNOW) {
            XXIMUnknownMessage xxImUnknownMessage = (XXIMUnknownMessage) xxImContent;
            // The prefix and the message are joined, then split at the prefix length: the prefix
            // gets #FFFFFF and the message gets #D39C39.
            holder.tv_notification.setText("直播消息:" + xxImUnknownMessage.getMessage());
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_notification.getText().toString());
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#D39C39"));
            builder.setSpan(whiteSpan, 0, "直播消息:".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(yellowSpan, "直播消息:".length(), holder.tv_notification.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_notification.setText(builder);
            holder.tv_notification.setVisibility(View.VISIBLE);
            // Clearing the listener stops a recycled row from reporting the message it showed
            // before.
            holder.itemView.setOnClickListener(null);

        }
    }

    @Override
    public int getItemCount() {
        return messageBeans.size();
    }

    /**
     * The single listener for row taps; while it is null, taps do nothing.
     */
    private OnclickListener mOnclickListener;

    public void setOnclickListener(OnclickListener onclickListener) {
        mOnclickListener = onclickListener;
    }

    /**
     * Receives the tapped row's view and the message bound to it.
     */
    public interface OnclickListener {
        void onClick(View view, XXIMMessage messageBean);
    }
}
