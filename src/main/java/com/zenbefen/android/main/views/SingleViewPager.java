package com.zenbefen.android.main.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that a drag does not turn: it changes page only through setCurrentItem, as its
 * screens do from their own tabs and swipe handling.
 */
public class SingleViewPager extends ViewPager {

	public SingleViewPager(Context context) {
		super(context);
	}

	public SingleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
