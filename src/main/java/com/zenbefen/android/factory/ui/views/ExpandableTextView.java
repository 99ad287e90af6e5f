/*
 * TextView limited to three lines that switches between three and unlimited lines on each tap,
 * using one boolean to track the state.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字：收起时显示三行，点一下展开或收起
 */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // It starts collapsed, which matches expanded's default of false.
        setMaxLines(COLLAPSED_LINES);
        // The view sets its own click listener, so a caller's setOnClickListener replaces the
        // toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }
}
