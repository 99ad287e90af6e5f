/*
 * Sets a fixed gap below every chat row through the item offsets RecyclerView asks each row for.
 */
package com.zenbefen.android.factory.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 聊天列表：每条消息下留出间距
 */
public class ModXingXiuChatRVDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ModXingXiuChatRVDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so with space 8 each row gets 8 pixels beneath it and
        // none above or beside it.
        outRect.set(0, 0, 0, space);
    }
}
