/*
 * Shows a SeekBar turned a quarter turn. Measure specs and sizes are swapped before they reach
 * SeekBar, the canvas is rotated -90 degrees, and touches are turned into progress by hand from y.
 * SeekBar's own listener slot holds an internal adapter that forwards progress changes to this
 * class's listener, while start and stop tracking are reported from onTouchEvent.
 */
package com.zenbefen.android.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the top is the maximum. It reports to its own listener type.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;
	private boolean mTracking = false;

	public VerticalSeekBar(Context context) {
		super(context);
		init();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mListener != null) {
					// Progress from setProgressFromY goes through setProgress and arrives with
					// fromUser false, so mTracking marks changes made during a drag as from the
					// user.
					mListener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || mTracking);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * An overload, not an override: passing a SeekBar.OnSeekBarChangeListener reaches SeekBar's
	 * method and replaces the internal forwarding adapter.
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// SeekBar lays out its track along the width, so it is given the swapped sizes of this
		// tall, narrow view.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// SeekBar measured the swapped specs, so its measured width is the vertical extent;
		// swapping back gives the upright size.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating -90 degrees turns SeekBar's left-to-right track upward, and translating by
		// -height brings it back into view: track x maps to screen y = height - x, so x = 0 is the
		// bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed in onSizeChanged, which the rotated layout calls only on resizes.
		if (getWidth() > 0) {
			// Passing zero old sizes makes the thumb be repositioned even though the size is
			// unchanged.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTracking = true;
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setProgressFromY(event.getY());
			mTracking = false;
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		// Every event is consumed, so SeekBar's own horizontal touch handling never runs.
		return true;
	}

	private void setProgressFromY(float y) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		// Example: height 200, padding 10 at top and bottom, max 100, touch at y 60. fromBottom =
		// 200 - 10 - 60 = 130, the content height is 180, and progress is round(100 * 130 / 180) =
		// 72.
		float fromBottom = getHeight() - getPaddingBottom() - y;
		int progress = Math.round(getMax() * fromBottom / height);
		// Touches above the top or below the bottom clamp to max or 0.
		setProgress(Math.max(0, Math.min(getMax(), progress)));
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}
}
