/*
 * A plain vertical LinearLayoutManager for the chat list that adds nothing to its base class.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 聊天列表的布局（竖排，由聊天框设为倒序：最新的消息在最下）
 */
public class ModXingXiuLiveChatLinearLayoutManager extends LinearLayoutManager {

    public ModXingXiuLiveChatLinearLayoutManager(Context context) {
        super(context);
    }
}
