/*
 * Clips the image drawing to a rounded rectangle the size of the view, rebuilding the path on
 * every draw so the clip follows size changes.
 */
package com.zenbefen.android.main.submit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (the poster's avatar in a report row).
 */
public class RoundAngleImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 5 dp turned into pixels, for example 10 px at density 2.
		radius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving first lets restoreToCount drop the clip after the image is drawn, so later
		// drawing on this canvas is not clipped.
		int saved = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
