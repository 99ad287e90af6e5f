/*
 * Draws an ImageView's bitmap clipped to a rectangle whose four corner radii can differ. The
 * constructors set up an anti-aliased stroke paint. When XML attributes are present, init reads
 * the round flag and the four radii and converts each radius from dp to pixels through
 * UIManager.dpToPx. onDraw stretches the current bitmap to the view size, clips the canvas to a
 * rounded path, draws the bitmap, then strokes the same path with a shader made from that bitmap.
 * If rounding is off, or the drawable is not a bitmap, the plain ImageView drawing is used.
 */
package com.lorvotra.core.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.manager.UIManager;

public class RoundRectImageView extends ImageView {

	/**
	 * Stays true for views built from code, since only init changes it; an XML-inflated view is
	 * rounded only if rectIsRound is set, because init defaults it to false.
	 */
	private boolean isRoundImage = true;
	private Bitmap mBitmap = null;
	private Path path = new Path();
	private Rect bitmapRect = new Rect();
	private RectF rectf = new RectF();
	/**
	 * Radii are in pixels after init; views built without attributes use these initial values as
	 * they are, with no dp conversion.
	 */
	private float corner_leftTop = 10;
	private float corner_leftBottom = 10;
	private float corner_rightTop = 10;
	private float corner_rightBootom = 10;

	private Paint paint = new Paint();

	public RoundRectImageView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}

	/**
	 * 初始化绘画类型、抗锯齿及自定义属性
	 * @param attrs
	 */
	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		init(attrs);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		init(attrs);
	}

	public void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.RoundRectImageView, 0, 0);
			isRoundImage = typedArray.getBoolean(R.styleable.RoundRectImageView_rectIsRound, false);
			corner_leftTop = typedArray.getFloat(R.styleable.RoundRectImageView_rectLeftTopRadius, 10);
			corner_leftTop = UIManager.dpToPx(corner_leftTop);

			corner_leftBottom = typedArray.getFloat(R.styleable.RoundRectImageView_rectLeftBottomRadius, 10);
			corner_leftBottom = UIManager.dpToPx(corner_leftBottom);

			corner_rightTop = typedArray.getFloat(R.styleable.RoundRectImageView_rectRightTopRadius, 10);
			corner_rightTop = UIManager.dpToPx(corner_rightTop);

			corner_rightBootom = typedArray.getFloat(R.styleable.RoundRectImageView_rectRightBottomRadius, 10);
			corner_rightBootom = UIManager.dpToPx(corner_rightBootom);

			typedArray.recycle();
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		if (isRoundImage) {
			// Only a BitmapDrawable is rounded; any other type draws as a plain ImageView.
			if (!(getDrawable() instanceof BitmapDrawable)) {
				super.onDraw(canvas);
				return;
			}
			BitmapDrawable bd = (BitmapDrawable) getDrawable();
			if (bd == null) {
				super.onDraw(canvas);
				return;
			}
			mBitmap = bd.getBitmap();
			if (null == mBitmap) {
				super.onDraw(canvas);
				return;
			}

			// Scaled to exactly the view size, ignoring aspect ratio and scaleType, so bitmap
			// pixels map one-to-one onto view coordinates and the shader below lines up without a
			// matrix.
			mBitmap = Bitmap.createScaledBitmap(mBitmap, getWidth(),
					getHeight(), false);
			bitmapRect.set(0, 0, getWidth(), getHeight());

			canvas.save();
			rectf = new RectF(0, 0, getWidth(), getHeight());
			// Path.addRoundRect takes x/y radius pairs clockwise from the top-left: left-top,
			// right-top, right-bottom, left-bottom. Each value fills both axes, so every corner is
			// circular.
			float[] radius = new float[]{corner_leftTop,corner_leftTop,corner_rightTop,corner_rightTop,corner_rightBootom,corner_rightBootom,corner_leftBottom ,corner_leftBottom };

			path.reset();
			path.addRoundRect(rectf, radius, Path.Direction.CW);

			// The clip sits inside save/restore, so only the bitmap draw is clipped; the stroke
			// drawn after restore is not.
			canvas.clipPath(path);
			canvas.drawBitmap(mBitmap, null, bitmapRect, paint);
			canvas.restore();

			// The stroke paint with this shader traces the rounded outline using the bitmap's own
			// pixels, so the anti-aliased edge takes the image's colours.
			BitmapShader mBitmapShader = new BitmapShader(mBitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(mBitmapShader);
			canvas.drawPath(path, paint);

		} else {
			super.onDraw(canvas);
		}
	}
}
