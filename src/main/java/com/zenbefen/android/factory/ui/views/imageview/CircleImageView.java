/*
 * Subclass of the base circular image view that only passes on the two standard constructors.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（应用的圆形图片控件）
 */
public class CircleImageView extends com.zenbefen.android.base.views.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses the attrs constructor.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
