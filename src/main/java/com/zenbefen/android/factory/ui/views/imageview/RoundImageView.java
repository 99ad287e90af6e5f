/*
 * A circular image view that adds no behaviour of its own: both constructors pass straight to the
 * base CircleImageView.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像（应用的圆形图片控件）
 */
public class RoundImageView extends com.zenbefen.android.base.views.CircleImageView {
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
