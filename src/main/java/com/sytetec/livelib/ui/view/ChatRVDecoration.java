/*
 * Adds a fixed pixel gap above every chat row, including the first, by setting only the top
 * offset.
 */
package com.sytetec.livelib.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 聊天列表各行之间的间距（像素）
 */
public class ChatRVDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ChatRVDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
    }
}
