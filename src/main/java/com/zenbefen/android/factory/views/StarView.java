package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * 五颗星的评分：评分按十分制，两分一颗星
 */
public class StarView extends LinearLayout {
    private static final int STARS = 5;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < STARS; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextColor(Color.LTGRAY);
            addView(star);
        }
    }

    /** Each star's size and the space between stars, in dp. */
    public void setStarSzie(int size, int space) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView star = (TextView) getChildAt(i);
            star.setTextSize(size);
            star.setPadding(0, 0, Util.toDip(space), 0);
        }
    }

    /** The grade out of ten: the stars it fills, half a grade point rounding up. */
    public void setStarNum(int grade) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < (grade + 1) / 2 ? Color.parseColor("#ffb400") : Color.LTGRAY);
        }
    }
}
