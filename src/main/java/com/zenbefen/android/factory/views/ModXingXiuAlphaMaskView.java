/*
 * Fades the edges of whatever this FrameLayout contains. dispatchDraw draws the children into an
 * offscreen layer and then paints gradient rectangles over the chosen edges with DST_IN. That mode
 * keeps the children's pixels scaled by the gradient's alpha, so they run from fully transparent
 * at the edge to fully shown length pixels inward. Orientation, edges (both, start or end) and
 * fade length come from XML attributes and default to horizontal, both and 0. A length of 0 gives
 * zero-size rectangles and no visible fade.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.xxlivebase.R;

public class ModXingXiuAlphaMaskView extends FrameLayout {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int STYLE_BOTH = 0;
    public static final int STYLE_START = 1;
    public static final int STYLE_END = 2;

    private int mOrientation = HORIZONTAL;
    private int style = STYLE_BOTH;
    private float length = 0;
    private Paint mPaint;

    public ModXingXiuAlphaMaskView(Context context) {
        super(context);
        init(null);
    }

    public ModXingXiuAlphaMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ModXingXiuAlphaMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The Paint is created on every constructor path, including the code-only one with no
     * attributes.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AlphaMaskView);
            style = typedArray.getInt(R.styleable.AlphaMaskView_maskStyle, STYLE_BOTH);
            mOrientation = typedArray.getInt(R.styleable.AlphaMaskView_maskOrientation, HORIZONTAL);
            length = typedArray.getDimension(R.styleable.AlphaMaskView_maskLength, 0);
            typedArray.recycle();
        }
        mPaint = new Paint();
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int saved = 0;
        // The offscreen layer limits DST_IN to this view's own content. Below Lollipop the layer is
        // made with explicit save flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            saved = canvas.saveLayerAlpha(0, 0, w, h, 0xFF);
        } else {
            saved = canvas.saveLayerAlpha(0, 0, w, h, 0xFF, Canvas.ALL_SAVE_FLAG);
        }

        super.dispatchDraw(canvas);
        // With w = 300 and length = 40 in horizontal STYLE_BOTH, the start fade covers x 0 to 40
        // and the end fade x 260 to 300; vertical mode does the same along y using h.
        if (mOrientation == HORIZONTAL) {

            if (style == STYLE_BOTH || style == STYLE_START) {
                mPaint.setShader(getShader(0, 0, length, 0, true));
                canvas.drawRect(0, 0, length, h, mPaint);
            }
            if (style == STYLE_BOTH || style == STYLE_END) {
                mPaint.setShader(getShader(w - length, 0, w, 0, false));
                canvas.drawRect(w - length, 0, w, h, mPaint);
            }
        } else {

            if (style == STYLE_BOTH || style == STYLE_START) {
                mPaint.setShader(getShader(0, 0, 0, length, true));
                canvas.drawRect(0, 0, w, length, mPaint);
            }

            if (style == STYLE_BOTH || style == STYLE_END) {
                mPaint.setShader(getShader(0, h - length, 0, h, false));
                canvas.drawRect(0, h - length, canvas.getWidth(), h, mPaint);
            }
        }
        // Restoring the layer draws the masked result back onto the real canvas in one step.
        canvas.restoreToCount(saved);
    }

    /**
     * Start gradients run from transparent to opaque white and end gradients the other way; under
     * DST_IN only alpha matters, and CLAMP keeps the end colours beyond the rectangle's span.
     */
    public LinearGradient getShader(float startX, float startY, float endX, float endY, boolean isStart) {
        if (isStart) {
            return new LinearGradient(startX, startY, endX, endY, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(startX, startY, endX, endY, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        }

    }
}
