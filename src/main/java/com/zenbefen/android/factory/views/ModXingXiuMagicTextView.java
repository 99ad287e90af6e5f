/*
 * A TextView drawn in fake bold with a black glow round its glyphs, set up once in the
 * constructor.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 礼物连击的数字：粗体、带描边阴影，压在画面上也看得清
 */
public class ModXingXiuMagicTextView extends TextView {

    public ModXingXiuMagicTextView(Context context) {
        this(context, null);
    }

    public ModXingXiuMagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFakeBoldText(true);
        // Zero offsets centre the 3-pixel shadow on the text, so it reads as an outline.
        setShadowLayer(3, 0, 0, Color.BLACK);
    }
}
