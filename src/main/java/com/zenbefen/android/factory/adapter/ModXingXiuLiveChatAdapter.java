/*
 * Adapts a list of live chat messages to rows in a RecyclerView, using one layout for text
 * messages and a notification layout for every other type. getItemViewType picks the layout from
 * the message content type, and onCreateViewHolder inflates it and tells
 * ModXingXiuChatRVViewHolder which views to look up. onBindViewHolder then colors the text with
 * spans. Taps on text and notify rows are passed, with their message, to the OnclickListener set
 * through setOnclickListener. That listener is read at tap time, so it may be set or replaced
 * after binding.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.library.im.bean.HGWsMessage;
import com.zenbefen.android.library.im.bean.HGWsMessageContent;
import com.zenbefen.android.library.im.bean.HGWsMessageType;
import com.zenbefen.android.library.im.bean.HGWsNotifyMessage;
import com.zenbefen.android.library.im.bean.HGWsTextMessage;
import com.zenbefen.android.library.im.bean.HGWsUnknownMessage;
import com.zenbefen.android.library.im.bean.HGWsUserInfo;
import com.zenbefen.android.util.ResourceUtils;

import java.util.List;

/**
 * 用户评论列表
 */
public class ModXingXiuLiveChatAdapter extends RecyclerView.Adapter<ModXingXiuChatRVViewHolder> {

    /**
     * Compared with each sender's user id so that the host's name gets its own color.
     */
    protected String mLiveHostId; //主播id
    private List<HGWsMessage> messageBeans; //详细数据
    private Context mContext; //环境变量
    private OnclickListener mOnclickListener;

    public ModXingXiuLiveChatAdapter(Context context, String hostId, List<HGWsMessage> messageBeans) {
        this.messageBeans = messageBeans;
        this.mContext = context;
        this.mLiveHostId = hostId;
    }

    /**
     * Values shared with ModXingXiuChatRVViewHolder, whose constructor switches on them to choose
     * which child views to find.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_NOTIFICATION = 1;

    @Override
    public int getItemViewType(int position) {
        // NOTIFY and every other type, including UNKNOW, use the notification layout.
        HGWsMessageType type = messageBeans.get(position).getContent().getType();
        if (type == HGWsMessageType.TEXT) {
            return ITEM_TYPE_NORMAL;
        } else if (type == HGWsMessageType.NOTIFY) {
            return ITEM_TYPE_NOTIFICATION;
        } else {
            return ITEM_TYPE_NOTIFICATION;
        }
    }

    @Override
    public ModXingXiuChatRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ModXingXiuChatRVViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_host_live_item_rv_comment_normal, parent, false);
                holder = new ModXingXiuChatRVViewHolder(view, ITEM_TYPE_NORMAL);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_host_live_item_rv_comment_notification, parent, false);
                holder = new ModXingXiuChatRVViewHolder(view, ITEM_TYPE_NOTIFICATION);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ModXingXiuChatRVViewHolder holder, final int position) {
        final HGWsMessage message = messageBeans.get(position);
        HGWsMessageContent messageContent = message.getContent();
        HGWsUserInfo userInfo = messageContent.getUserInfo();
        HGWsMessageType type = messageBeans.get(position).getContent().getType();
        if (type == HGWsMessageType.TEXT) {
            HGWsTextMessage textBean = (HGWsTextMessage) messageContent;
            // Senders with an empty name are shown under a fixed guest label.
            String user_name = "游客";
            if (!TextUtils.isEmpty(userInfo.getName())) {
                user_name = userInfo.getName();
            }
            // The formatted label holding the name comes first, and the message text is appended
            // after it.
            String content = mContext.getString(R.string.xx_live_chat, user_name) + textBean.getContent();
            holder.tv_userName.setText(content);
            SpannableStringBuilder mSpannableString = new SpannableStringBuilder(holder.tv_userName.getText().toString());
            ForegroundColorSpan color_name;
            // The name gets the host color only when the sender id is not empty and equals the
            // host id. Everyone else gets the other name color.
            if (!Util.isEmpty(userInfo.getUserId()) && TextUtils.equals(mLiveHostId, userInfo.getUserId())) {
                color_name = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_f6a623));
            } else {
                color_name = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_ffda81));
            }
            ForegroundColorSpan color_user_words;
            // Chat text is white, and other text messages use the live_color_ffdd00 resource.
            if (textBean.isChat()) {
                color_user_words = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
            } else {
                color_user_words = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_ffdd00));
            }

            // The name span ends one character past the name, so the label must start with the
            // name. For a 3-letter name the span covers 0 to 4, and the text color runs from 4 to
            // the end.
            int strLenght = user_name.length() + 1;
            mSpannableString.setSpan(color_name, 0, strLenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPAN_EXCLUSIVE_INCLUSIVE lets the text color extend to characters inserted at its
            // end.
            mSpannableString.setSpan(color_user_words, strLenght, holder.tv_userName.getText().length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tv_userName.setText(mSpannableString);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at tap time, so rows bound before it was set still
                    // report taps.
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(holder.itemView, message);
                    }
                }
            });
        } else if (type == HGWsMessageType.NOTIFY) {
            HGWsNotifyMessage notifyBean = (HGWsNotifyMessage) messageContent;
            // Notify rows show the message in the live_color_ffdd00 color and force the view
            // visible.
            holder.tv_notification.setText(notifyBean.getMessage());
            holder.tv_notification.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
            holder.tv_notification.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(holder.itemView, message);
                    }
                }
            });
        } else if (type == HGWsMessageType.UNKNOW) {
            HGWsUnknownMessage unknowBean = (HGWsUnknownMessage) messageContent;
            // A prefix string is joined with the message. The first 5 characters and the rest get
            // the same color through two spans.
            holder.tv_notification.setText(ResourceUtils.getString(R.string.xx_live_unknow_tv) + unknowBean.getMessage());
            SpannableStringBuilder mSpannableString = new SpannableStringBuilder(holder.tv_notification.getText()
                    .toString());
            ForegroundColorSpan color_name = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_ffdd00));
            ForegroundColorSpan color_user_words = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_ffdd00));
            mSpannableString.setSpan(color_name, 0, 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(color_user_words, 5, holder.tv_notification.getText().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tv_notification.setText(mSpannableString);
            holder.tv_notification.setVisibility(View.VISIBLE);
            // Unknown rows clear the click listener so a recycled row does not keep one from an
            // earlier message.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messageBeans != null ? messageBeans.size() : 0;
    }

    public void setOnclickListener(OnclickListener mOnclickListener) {
        this.mOnclickListener = mOnclickListener;
    }

    public interface OnclickListener {
        void onClick(View v, HGWsMessage message);
    }
}
