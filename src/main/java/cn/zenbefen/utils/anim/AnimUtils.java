/*
 * Builds a fade-in AlphaAnimation from fully transparent to opaque over the given milliseconds;
 * the caller starts it.
 */
package cn.zenbefen.utils.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimUtils {

    public static Animation getShowAlphaAnimation(long duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        return animation;
    }
}
