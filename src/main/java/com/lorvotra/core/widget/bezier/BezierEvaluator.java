/*
 * Gives ValueAnimator points on a cubic Bezier curve, and builds an animator that moves a view
 * along that curve by setting its x and y on each frame.
 */
package com.lorvotra.core.widget.bezier;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

/**
 * 三阶贝塞尔曲线上的点，两个控制点由构造给出
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private final PointF mControl1;
    private final PointF mControl2;

    public BezierEvaluator(PointF control1, PointF control2) {
        mControl1 = control1;
        mControl2 = control2;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        // Cubic Bernstein form with u = 1 - t. At t = 0.5 the weights are 0.125, 0.375, 0.375 and
        // 0.125, so start (0,0), controls (0,100) and (100,100), and end (100,0) give the point
        // (50, 75).
        float x = u * u * u * start.x + 3 * u * u * t * mControl1.x + 3 * u * t * t * mControl2.x + t * t * t * end.x;
        float y = u * u * u * start.y + 3 * u * u * t * mControl1.y + 3 * u * t * t * mControl2.y + t * t * t * end.y;
        // A new PointF on every call, so the animated value never aliases start, end or a control
        // point.
        return new PointF(x, y);
    }

    /** Moves target from start to end along the curve through the two control points. */
    public static ValueAnimator getBezierAnimator(final View target, PointF start, PointF end, PointF control1,
                                                  PointF control2, long duration) {
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                // setX and setY place the view at absolute positions in its parent, so start, end
                // and the control points must use the parent's coordinates.
                target.setX(point.x);
                target.setY(point.y);
            }
        });
        animator.setDuration(duration);
        // Returned unstarted; the caller must call start.
        return animator;
    }
}
