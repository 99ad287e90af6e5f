package com.zenbefen.android.factory.views.giftAnim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;
import android.widget.TextView;

/**
 * 礼物条的动画：飞入、数字放大、淡出
 */
public class GiftAnimationUtil {

    /** Moves target along x from start to end. */
    public static ObjectAnimator createFlyFromLtoR(View target, float start, float end, int duration, TimeInterpolator interpolator) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationX", start, end);
        anim.setInterpolator(interpolator);
        anim.setDuration(duration);
        return anim;
    }

    /** Pops the count up and back; it runs once and then repeats num more times. */
    public static ObjectAnimator scaleGiftNum(TextView target, int num) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f, 1f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, alpha);
        anim.setRepeatCount(num);
        anim.setDuration(480);
        return anim;
    }

    /** Moves target along y from start to end while it fades out, after startDelay. */
    public static ObjectAnimator createFadeAnimator(View target, float start, float end, int duration, int startDelay) {
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", start, end);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, translationY, alpha);
        anim.setStartDelay(startDelay);
        anim.setDuration(duration);
        return anim;
    }

    /** Starts the three in a row: the item flies in, then the gift image, then the count. */
    public static AnimatorSet startAnimation(ObjectAnimator first, ObjectAnimator second, ObjectAnimator third) {
        AnimatorSet set = new AnimatorSet();
        set.play(first).before(second);
        set.play(third).after(second);
        set.start();
        return set;
    }

    /** Starts the fade, then the reset. */
    public static AnimatorSet startFinishAnimation(ObjectAnimator fade, ObjectAnimator reset) {
        AnimatorSet set = new AnimatorSet();
        set.play(fade).before(reset);
        set.start();
        return set;
    }
}
