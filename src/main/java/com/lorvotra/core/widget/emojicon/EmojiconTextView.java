/*
 * A plain TextView whose two constructors only pass through, so emoji in its text are drawn by the
 * system font.
 */
package com.lorvotra.core.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示含表情的文字（表情按系统字体显示）
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
