/*
 * Turns pinch gestures on a GL surface into integer zoom levels. The current level from the
 * callback is multiplied by the gesture's scale factor and rounded; it is stepped by one when
 * rounding would leave it unchanged, then clamped between 0 and the callback's maximum. Nothing
 * happens until initScaleGLSurfaceView supplies a callback.
 */
package cn.zenbefen.utils.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 相机预览：双指缩放时按比例换算成相机的变焦级别
 */
public class ScaleGLSurfaceView extends GLSurfaceView {

    public interface OnScareCallback {
        int getCurrentZoom();

        int getMaxZoom();

        boolean onScale(int scale);
    }

    private OnScareCallback mCallback;
    private final ScaleGestureDetector mDetector;

    public ScaleGLSurfaceView(Context context) {
        super(context);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mCallback == null) {
                    return false;
                }
                // For example, level 3 with a factor of 1.1 rounds back to 3, so the step below
                // makes it 4; from level 0 the product is always 0, and only the step moves it.
                int zoom = Math.round(mCallback.getCurrentZoom() * detector.getScaleFactor());
                if (detector.getScaleFactor() > 1 && zoom == mCallback.getCurrentZoom()) {
                    zoom++;
                } else if (detector.getScaleFactor() < 1 && zoom == mCallback.getCurrentZoom()) {
                    zoom--;
                }
                // The callback's result goes back to the detector; while it returns false, the
                // detector keeps accumulating movement until a call returns true.
                return mCallback.onScale(Math.max(0, Math.min(mCallback.getMaxZoom(), zoom)));
            }
        });
    }

    public void initScaleGLSurfaceView(OnScareCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view's own touch handling runs only when the detector does not report the event as
        // consumed.
        return mDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
