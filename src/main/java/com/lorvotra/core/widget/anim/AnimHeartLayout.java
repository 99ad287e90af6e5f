/*
 * Floats hearts up from the bottom of this layout in a repeating loop. start adds one heart and
 * posts animTask, which calls start again after 200 ms, so hearts keep spawning until release
 * drops the pending task. Each heart is an ImageView in a FrameLayout wrapper, placed at a random
 * x and driven by a fade, scale and rotation set played alongside a Bezier path. AnimEndListener
 * removes the wrapper when that animation ends. The invisible heart from init stays at child index
 * 0.
 */
package com.lorvotra.core.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.widget.bezier.BezierEvaluator;

import java.util.Random;

/**
 * 红心渐变效果
 */
public class AnimHeartLayout extends RelativeLayout {

    private static long ANIM_DURATION = 650;
    private static long ANIM_ALPHA_DURATION = 50;
    private static long ANIM_OUT_DELAY = 450;
    private static long TIME_SPACE = 200;
    private static float ROTATION_FROM = -45f;
    private static float ROTATION_TO = 45f;
    private static float SCALE_FROM = 0.2f;
    private static float SCALE_TO = 1f;
    private static float ALPHA_IN_FROM = 0.2f;
    private static float ALPHA_IN_TO = 1f;
    private static float ALPHA_OUT_FROM = 1f;
    private static float ALPHA_OUT_TO = 0.2f;
    private static float TRANSLATE_HEIGHT = 100f;
    private Random random = new Random();
    private Interpolator accInterpolator = new AccelerateInterpolator(); //加速器
    /**
     * Bound to the main looper, so animTask and the view changes it makes run on the UI thread
     * whichever thread calls start.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AnimHeartLayout(Context context) {
        super(context);
        init();
    }

    public AnimHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimHeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ImageView iv_heart = new ImageView(getContext());
        iv_heart.setScaleType(ImageView.ScaleType.MATRIX);
        iv_heart.setImageResource(R.mipmap.xx_core_icon_heart);
        // The view is INVISIBLE rather than GONE, so this heart still takes part in measuring the
        // layout while never being drawn.
        iv_heart.setVisibility(INVISIBLE);
        addView(iv_heart);
    }

    /**
     * 开始红心的动画
     */
    public void start() {
        addHeart();
        // Each call queues its own chain, so calling start twice doubles the spawn rate, and
        // removeCallbacks in release drops every queued copy.
        mHandler.postDelayed(animTask, TIME_SPACE);
    }

    /**
     * 释放异步
     */
    public void release() {
        mHandler.removeCallbacks(animTask);
        if (getChildCount() > 1) {
            // Keeps index 0, the placeholder from init, and detaches hearts that are still
            // animating too.
            removeViews(1, getChildCount() - 1);
        }
    }

    public Runnable animTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };


    /**
     * 添加红心动画
     */
    public void addHeart() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        frameLayout.setClipChildren(false);

        ImageView iv_heart = new ImageView(getContext());
        iv_heart.setScaleType(ImageView.ScaleType.MATRIX);
        Drawable drawable = getResources().getDrawable(R.mipmap.xx_core_icon_heart);
        iv_heart.setImageDrawable(drawable);

        addView(frameLayout);
        frameLayout.addView(iv_heart);

        // x is drawn from 0 up to the layout width less the heart size, so 300 - 60 gives 0..239.
        // The floor of 1 keeps nextInt valid on a narrow or not yet laid out layout, which pins x
        // at 0.
        int width = getWidth() - drawable.getIntrinsicHeight();
        if (width <= 0) {
            width = 1;
        }
        int randomNum = random.nextInt(width);

        frameLayout.setX(randomNum);
        frameLayout.setRotation(ROTATION_FROM);
        // Puts the wrapper's top half a heart above the bottom edge, so the heart starts partly
        // below the layout.
        frameLayout.setY(getHeight() - drawable.getIntrinsicHeight() / 2);

        // Position must be set before this call, because the Bezier path is built from the
        // wrapper's current x and y.
        Animator heartAnimator = getAnimator(frameLayout);
        heartAnimator.addListener(new AnimEndListener(frameLayout));
        heartAnimator.start();
    }

    private Animator getAnimator(View target) {
        AnimatorSet animEnterSet = getEnterAnimtor(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animEnterSet);
        // The enter set and the Bezier move run side by side under the outer accelerate
        // interpolator.
        set.playTogether(animEnterSet, bezierValueAnimator);
        set.setInterpolator(accInterpolator);
        set.setTarget(target);
        return set;
    }

    private AnimatorSet getEnterAnimtor(View target) {
        AnimatorSet enter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, ALPHA, ALPHA_IN_FROM, ALPHA_IN_TO);
            alphaAnimator.setDuration(ANIM_ALPHA_DURATION);

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, SCALE_X, SCALE_FROM, SCALE_TO);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, SCALE_Y, SCALE_FROM, SCALE_TO);

            ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(target, ALPHA, ALPHA_OUT_FROM, ALPHA_OUT_TO);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(target, ROTATION, ROTATION_FROM, ROTATION_TO);

            scaleXAnimator.setDuration(ANIM_DURATION);
            scaleYAnimator.setDuration(ANIM_DURATION);
            alphaOutAnimator.setDuration(ANIM_ALPHA_DURATION);
            rotationAnimator.setDuration(ANIM_DURATION);

            AnimatorSet animAlphaOutSet = new AnimatorSet();
            // The fade-out waits 450 ms and lasts 50 ms, so alpha reaches 0.2 at 500 ms and stays
            // there until the 650 ms scale and rotation end.
            animAlphaOutSet.setStartDelay(ANIM_OUT_DELAY);
            animAlphaOutSet.play(alphaOutAnimator);

            enter = new AnimatorSet();
            enter.setInterpolator(new LinearInterpolator());
            enter.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, rotationAnimator, animAlphaOutSet);
            enter.setTarget(target);
        }
        return enter;
    }

    /**
     * @return 返回属性动画
     */
    private ValueAnimator getBezierValueAnimator(View target) {
        float x = target.getX();
        float y = target.getY();

        PointF controlPoint1 = new PointF();
        controlPoint1.x = x - TRANSLATE_HEIGHT / 2f;
        controlPoint1.y = y - TRANSLATE_HEIGHT / 2f;

        PointF controlPoint2 = new PointF();
        controlPoint2.x = x + TRANSLATE_HEIGHT / 2f;
        controlPoint2.y = y - TRANSLATE_HEIGHT / 2f;

        PointF startPoint = new PointF(x, y);//起始点
        // A start at (100, 500) gives controls (50, 450) and (150, 450) and an end at (125, 400),
        // so the heart bends left, then right, while rising 100 px.
        PointF endPoint = new PointF(x + TRANSLATE_HEIGHT / 4f, y - TRANSLATE_HEIGHT);//结束点

        return BezierEvaluator.getBezierAnimator(target, startPoint, endPoint, controlPoint1, controlPoint2, ANIM_DURATION);
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removing each wrapper at its end stops finished hearts from piling up as children.
            if (target != null) removeView(target);
        }
    }

}
