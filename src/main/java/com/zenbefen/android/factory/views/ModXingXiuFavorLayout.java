/*
 * Floats hearts up from the bottom centre of this layout. Each addHeart call adds a 30dp heart,
 * moves it up and sideways while fading it out over two seconds, then removes it when the
 * animation ends. Calls are independent, so several hearts can be in flight at once.
 */
package com.zenbefen.android.factory.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.xxlivebase.R;

import java.util.Random;

/**
 * 点赞的飘心：每颗心从底部中间升起、左右飘动并淡出，结束后移除
 */
public class ModXingXiuFavorLayout extends RelativeLayout {
    /**
     * One source shared by all hearts for their sideways drift.
     */
    private final Random random = new Random();

    public ModXingXiuFavorLayout(Context context) {
        super(context);
    }

    public ModXingXiuFavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.mipmap.xx_core_icon_heart);
        LayoutParams lp = new LayoutParams(Util.dip2px(30), Util.dip2px(30));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        // The heart rises by the layout height, but by at least 200dp, so a short or not yet
        // measured layout still sends it well up.
        float rise = -Math.max(getHeight(), Util.dip2px(200));
        // The drift is a random offset from -40dp to +40dp. For example, nextFloat 0.75 gives 0.25
        // × 80dp, which is 20dp to the right.
        float drift = (random.nextFloat() - 0.5f) * Util.dip2px(80);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0, rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0, drift),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        set.setDuration(2000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the finished heart keeps spent views from piling up as children.
                removeView(heart);
            }
        });
        set.start();
    }
}
