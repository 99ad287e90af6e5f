/*
 * Builds Android view animations for fades, shakes, scaling, self-relative slides and multi-step
 * breathing effects, and runs a looping talking indicator on a view. One shared instance is
 * reached through get(). It holds no state, so each factory method returns a fresh Animation for
 * the caller to start. The breathing methods load their steps from animation resources and chain
 * them with start offsets inside one AnimationSet. startRoomTalkingAnim instead chains three
 * animations through end listeners, so the cycle repeats until the view stops being visible.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.zenbefen.zbsq.core.R;

public class AnimManager {

    static AnimManager mAnimManager;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AnimManager get() {
        if (mAnimManager == null) {
            mAnimManager = new AnimManager();
        }
        return mAnimManager;
    }

    /**
     * 设置淡出效果
     *
     * @param duration 动画时间
     * @return Animation动画
     */
    public Animation getHideAlphaAnimation(long duration) {
        // Opacity runs from fully opaque to transparent; without fillAfter the view shows at full
        // opacity again once the animation ends.
        Animation mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(duration);
        return mAnimation;
    }

    /**
     * 设置淡入效果
     *
     * @param duration 动画时间
     * @return Animation动画
     */
    public Animation getShowAlphaAnimation(long duration) {
        // Reverse of the fade-out: transparent to opaque over the given milliseconds.
        Animation mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setDuration(duration);
        return mAnimation;
    }

    public Animation getShakeTranslate(float xDelta, float yDelta, float cycle, long duration) {
        // Deltas are absolute pixel offsets from the view's current position.
        Animation mAnimation = new TranslateAnimation(0, xDelta, 0, yDelta);
        // CycleInterpolator turns the linear move into a sine wave, so the view swings between
        // +delta and -delta cycle times and finishes where it started; for example cycle 3 over
        // 600 ms gives three full swings of 200 ms each.
        mAnimation.setInterpolator(new CycleInterpolator(cycle));
        mAnimation.setDuration(duration);
        return mAnimation;
    }
    
    public Animation getSenderHideAnimation(float ToXScale, float ToYScale) {
        // Grows from zero size up to the given scale factors, pivoting on the view's top-left
        // corner because no pivot is passed; the 500 ms duration is fixed.
        Animation mAnimation = new ScaleAnimation(0, ToXScale, 0, ToYScale);
        mAnimation.setDuration(500);
        return mAnimation;
    }

    /**
     * 设置动画移动效果
     *
     * @param xFormDelta 相对于当前view x的开始位置
     * @param yFormDelta 相对于当前view y的开始位置
     * @param xToDelta   相对于当前view x的结束位置
     * @param yToDelta   相对于当前view y的结束位置
     * @param duration   动画时间
     * @return Animation动画
     */
    public Animation getRelativeSelfTranslateAnimation(float xFormDelta, float yFormDelta,
                                                       float xToDelta, float yToDelta, long duration) {
        // The constructor takes its values as fromX, toX, fromY, toY, so the parameters are
        // reordered here; each value is a fraction of the view's own width or height. Example:
        // yFormDelta 1 and yToDelta 0 with both x values 0 slides the view up from one full height
        // below into place.
        Animation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFormDelta,
                Animation.RELATIVE_TO_SELF, xToDelta,
                Animation.RELATIVE_TO_SELF, yFormDelta,
                Animation.RELATIVE_TO_SELF, yToDelta);
        mAnimation.setDuration(duration);
        return mAnimation;
    }

    /**
     * 设置动画呼吸效果
     *
     * @param context 上下文
     * @param mListener 回调
     * @return Animation动画
     */
    public Animation getBreathAnimation(Context context, Animation.AnimationListener mListener) {
        // True makes the child animations share the set's interpolator.
        AnimationSet mAnimationSet = new AnimationSet(true);

        Animation mAnimationFirst = AnimationUtils.loadAnimation(context,R.anim.xx_core_anim_breath_first);
        Animation mAnimationSecond = AnimationUtils.loadAnimation(context,R.anim.xx_core_anim_breath_second);

        mAnimationSet.addAnimation(mAnimationFirst);
        mAnimationSet.addAnimation(mAnimationSecond);

        // Delays the second step by the first step's duration so the two play one after the other
        // rather than together.
        mAnimationSecond.setStartOffset(mAnimationFirst.getDuration());

        // The listener sits on the set, so it reports on the sequence as a whole rather than on
        // each step.
        mAnimationSet.setAnimationListener(mListener);

        return mAnimationSet;
    }

    /**
     * 设置动画气泡呼吸效果
     *
     * @param context 上下文
     * @param mListener 回调
     * @return Animation动画
     */
    public Animation getBubbleBreathAnimation(Context context, Animation.AnimationListener mListener) {
        AnimationSet mAnimationSet = new AnimationSet(true);

        Animation mAnimationFirst = AnimationUtils.loadAnimation(context,R.anim.xx_core_anim_bubble_breath_first);
        Animation mAnimationSecond = AnimationUtils.loadAnimation(context,R.anim.xx_core_anim_bubble_breath_second);
        Animation mAnimationThird = AnimationUtils.loadAnimation(context,R.anim.xx_core_anim_bubble_breath_third);
        Animation mAnimationFourth = AnimationUtils.loadAnimation(context,R.anim.xx_core_anim_bubble_breath_fourth);
        Animation mAnimationFifth = AnimationUtils.loadAnimation(context,R.anim.xx_core_anim_bubble_breath_fifth);
        Animation mAnimationSixth = AnimationUtils.loadAnimation(context,R.anim.xx_core_anim_bubble_breath_sixth);

        mAnimationSet.addAnimation(mAnimationFirst);
        mAnimationSet.addAnimation(mAnimationSecond);
        mAnimationSet.addAnimation(mAnimationThird);
        mAnimationSet.addAnimation(mAnimationFourth);
        mAnimationSet.addAnimation(mAnimationFifth);
        mAnimationSet.addAnimation(mAnimationSixth);

        // Offsets are running sums of the preceding durations so the six steps play back to back;
        // for example with every step lasting 400 ms the offsets are 400, 800, 1200, 1600 and
        // 2000, and the sequence ends at 2400 ms.
        long ag1 = mAnimationFirst.getDuration();
        long ag2 = mAnimationSecond.getDuration() + ag1;
        long ag3 = mAnimationThird.getDuration() + ag2;
        long ag4 = mAnimationFourth.getDuration() + ag3;
        long ag5 = mAnimationFifth.getDuration() + ag4;

        mAnimationSecond.setStartOffset(ag1);
        mAnimationThird.setStartOffset(ag2);
        mAnimationFourth.setStartOffset(ag3);
        mAnimationFifth.setStartOffset(ag4);
        mAnimationSixth.setStartOffset(ag5);

        mAnimationSet.setAnimationListener(mListener);

        return mAnimationSet;
    }

    /**
     * 房间在线人员说话时的效果
     *
     * @param v 执行动画的视图
     */
    public void startRoomTalkingAnim(final View v) {
        // One pass is a 120 ms fade-out, a 120 ms fade-in and a 500 ms hold at full opacity, 740
        // ms in total.
        final Animation mAnimationFirst = new AlphaAnimation(1, 0);
        mAnimationFirst.setDuration(120);
        // Holds the transparent end state after this step finishes.
        mAnimationFirst.setFillAfter(true);
        final Animation mAnimationSecond = new AlphaAnimation(0, 1);
        mAnimationSecond.setDuration(120);
        mAnimationFirst.setFillAfter(true);
        final Animation mAnimationFifth = new AlphaAnimation(1, 1);
        mAnimationFifth.setDuration(500);
        mAnimationFirst.setFillAfter(true);
        v.startAnimation(mAnimationFirst);
        mAnimationFirst.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each step starts the next only while the view is visible, so once the view is
                // hidden or gone the loop stops at the next step boundary; showing the view again
                // does not resume it, a new call is needed.
                if (v.getVisibility() == View.VISIBLE) {
                    v.startAnimation(mAnimationSecond);
                }

            }
        });
        mAnimationSecond.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (v.getVisibility() == View.VISIBLE) {
                    v.startAnimation(mAnimationFifth);
                }

            }
        });

        mAnimationFifth.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (v.getVisibility() == View.VISIBLE) {
                    // Restarting the first step closes the loop, so the cycle repeats for as long
                    // as the view stays visible.
                    v.startAnimation(mAnimationFirst);
                }

            }
        });
    }




}
