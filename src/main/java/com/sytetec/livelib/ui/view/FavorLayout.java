/*
 * Exposes AnimHeartLayout under this package with the two-argument constructor that XML inflation
 * calls; all heart behaviour is inherited.
 */
package com.sytetec.livelib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvotra.core.widget.anim.AnimHeartLayout;

/**
 * 点赞时升起的爱心，每次addHeart一颗
 */
public class FavorLayout extends AnimHeartLayout {

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
