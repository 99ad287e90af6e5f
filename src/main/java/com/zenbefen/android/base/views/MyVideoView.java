/*
 * Lets a caller fix the measured size of the video view. Until both forced dimensions are
 * positive, measuring falls back to VideoView's own.
 */
package com.zenbefen.android.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes the size given to setDimensions instead of the video's own.
 */
public class MyVideoView extends VideoView {

	private int mForceWidth = 0;
	private int mForceHeight = 0;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDimensions(int width, int height) {
		this.mForceWidth = width;
		this.mForceHeight = height;
		// requestLayout makes onMeasure run again with the new size.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forced sizes ignore the parent's measure specs; setting either one to 0 or less restores
		// normal measuring.
		if (mForceWidth > 0 && mForceHeight > 0) {
			setMeasuredDimension(mForceWidth, mForceHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
