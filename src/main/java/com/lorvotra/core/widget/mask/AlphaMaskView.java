/*
 * Fades the edges of its children to transparent. dispatchDraw draws the children into an
 * offscreen layer. It then paints gradient rectangles over the start edge, the end edge or both
 * with a DST_IN paint, which keeps the children only as opaque as the gradient at each point. The
 * layer is then composited back. The orientation, which edges fade and the fade length come from
 * XML attributes read once in init.
 */
package com.lorvotra.core.widget.mask;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenbefen.zbsq.core.R;

/**
 * 透明蒙版
 */
public class AlphaMaskView extends FrameLayout {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int STYLE_BOTH = 0;  //默认为both
    public static final int STYLE_START = 1;
    public static final int STYLE_END = 2;

    private int mOrientation = HORIZONTAL;
    private int style = STYLE_BOTH;
    /**
     * Fade length in pixels, because getDimension converts the XML value; at 0 the edge rectangles
     * have no area and nothing fades.
     */
    private float length = 0;
    private Paint mPaint;

    public AlphaMaskView(Context context) {
        super(context);
        init(null);
    }

    public AlphaMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AlphaMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if(attrs!=null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AlphaMaskView);
            style = typedArray.getInt(R.styleable.AlphaMaskView_maskStyle,STYLE_BOTH);
            mOrientation = typedArray.getInt(R.styleable.AlphaMaskView_maskOrientation, HORIZONTAL);
            length = typedArray.getDimension(R.styleable.AlphaMaskView_maskLength,0);
            typedArray.recycle();
        }
        mPaint = new Paint();
        // DST_IN multiplies what is already drawn by the source alpha, so within each strip the
        // gradient's alpha becomes the children's alpha.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        int saveFlags = Canvas.HAS_ALPHA_LAYER_SAVE_FLAG;
        // The layer makes DST_IN act only on this view's children, not on whatever the parent
        // already drew beneath them.
        int saveCount = canvas.saveLayerAlpha(0, 0, w, h, 0xFF, saveFlags);
        super.dispatchDraw(canvas);

        if (mOrientation == HORIZONTAL) {
            if(style == STYLE_BOTH || style == STYLE_START) {
                // Example with length 40: the start strip runs from x 0 to 40. Children are fully
                // transparent at x 0, about half visible at x 20 and untouched from x 40 on.
                mPaint.setShader(getShader(0, 0, length, 0, true));
                canvas.drawRect(0, 0, length, h, mPaint);
            }

            if(style == STYLE_BOTH || style == STYLE_END) {
                mPaint.setShader(getShader(w - length, 0, w, 0, false));
                canvas.drawRect(w - length, 0, w, h, mPaint);
            }
        } else {
            if(style == STYLE_BOTH || style == STYLE_START) {
                mPaint.setShader(getShader(0, 0, 0, length, true));
                canvas.drawRect(0, 0, w, length, mPaint);
            }

            if(style == STYLE_BOTH || style == STYLE_END) {
                mPaint.setShader(getShader(0, h - length, 0, h, false));
                canvas.drawRect(0, h - length, canvas.getWidth(), h, mPaint);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Start strips run from transparent to opaque along the given line and end strips the reverse.
     * Under DST_IN only the alpha counts, so the white colour is discarded. CLAMP holds the end
     * colours beyond the line.
     */
    public LinearGradient getShader(float x0, float y0, float x1, float y1, boolean isStart) {
        if (isStart) {
            return new LinearGradient(x0, y0, x1, y1, 0x00FFffff, 0xFFffffff, Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(x0, y0, x1, y1, 0xFFffffff, 0x00FFffff, Shader.TileMode.CLAMP);
        }
    }

}
