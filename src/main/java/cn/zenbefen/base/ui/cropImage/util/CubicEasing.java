/*
 * Cubic easing curves that return start plus end scaled by a 0 to 1 progress, so end acts as the
 * total change rather than the final value.
 */
package cn.zenbefen.base.ui.cropImage.util;

public final class CubicEasing {
    public static float easeOut(float time, float start, float end, float duration) {
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    public static float easeIn(float time, float start, float end, float duration) {
        return end * (time /= duration) * time * time + start;
    }

    public static float easeInOut(float time, float start, float end, float duration) {
        // Time is rescaled so the first half of duration maps to 0..1 and the second half to 1..2;
        // for example time = duration halfway gives 1, which takes the second branch and yields
        // start + end / 2.
        if ((time /= duration / 2) < 1) return end / 2 * time * time * time + start;
        return end / 2 * ((time -= 2) * time * time + 2) + start;
    }
}
