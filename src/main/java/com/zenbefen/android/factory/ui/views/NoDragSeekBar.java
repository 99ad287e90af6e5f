/*
 * SeekBar that consumes move events without passing them on, so dragging does nothing while taps
 * still reach the standard handling.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 不能拖动的进度条：点一下跳到那里，拖动不动
 */
public class NoDragSeekBar extends SeekBar {

    public NoDragSeekBar(Context context) {
        super(context);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_MOVE marks the move as handled; down and up still go to super,
        // which sets the progress at the touched point.
        return event.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(event);
    }
}
