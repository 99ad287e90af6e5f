/*
 * Exposes ModXingXiuLiveChatRecyclerView under this package with the two-argument constructor that
 * XML inflation calls; all behaviour is inherited.
 */
package com.sytetec.livelib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.ModXingXiuLiveChatRecyclerView;

/**
 * 直播间的聊天列表：在列表上轻点一下（不是滑动）时通知监听者
 */
public class LiveChatRecyclerView extends ModXingXiuLiveChatRecyclerView {

    public LiveChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
