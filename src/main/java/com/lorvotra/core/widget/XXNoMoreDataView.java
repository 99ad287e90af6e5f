/*
 * Grey, centred text view shown at the end of a list when nothing more is left to load.
 */
package com.lorvotra.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表底部的“没有更多了”
 */
public class XXNoMoreDataView extends TextView {

    public XXNoMoreDataView(Context context) {
        super(context);
        setText("没有更多了");
        setTextColor(Color.GRAY);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels: at density 3.0 this gives 36 px of padding above and below.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }
}
