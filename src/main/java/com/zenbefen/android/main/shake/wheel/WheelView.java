package com.zenbefen.android.main.shake.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.zenbefen.android.main.shake.wheel.adapters.WheelViewAdapter;

/**
 * A vertical wheel of the adapter's item views. It shows visibleItems rows with the current item
 * in the middle, turns by whole items in scroll(items, time), slowing down towards the end, and
 * wraps around the ends when cyclic.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/** Part of the next item already turned into view while scrolling, 0 to 1. */
	private float offset;
	private ValueAnimator scroller;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		moveTo(currentItem, 0);
	}

	/** Shows the item at once; a running scroll stops. */
	public void setCurrentItem(int index) {
		stopScrolling();
		moveTo(index, 0);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		moveTo(currentItem, offset);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		removeAllViews();
		moveTo(currentItem, offset);
	}

	/** Turns the wheel on by the number of items within time milliseconds. */
	public void scroll(int items, int time) {
		stopScrolling();
		final int start = currentItem;
		scroller = ValueAnimator.ofFloat(0, items);
		scroller.setDuration(time);
		scroller.setInterpolator(new DecelerateInterpolator());
		scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float turned = (Float) animation.getAnimatedValue();
				moveTo(start + (int) turned, turned - (int) turned);
			}
		});
		scroller.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				moveTo(currentItem, 0);
			}
		});
		scroller.start();
	}

	/** Stops a running scroll on the item in the middle. */
	public void stopScrolling() {
		if (scroller != null) {
			ValueAnimator running = scroller;
			scroller = null;
			running.cancel();
		}
		if (offset != 0) {
			moveTo(currentItem, 0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				moveTo(currentItem, offset);
			}
		});
	}

	private void moveTo(int index, float part) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
			if (index == count - 1) {
				part = 0;
			}
		}
		currentItem = index;
		offset = part;
		layoutItems(count);
	}

	/** Rows from visibleItems / 2 before the current item, one more than visible for the turn. */
	private void layoutItems(int count) {
		int rowHeight = getHeight() / visibleItems;
		int first = currentItem - visibleItems / 2;
		for (int row = 0; row <= visibleItems; row++) {
			int index = first + row;
			if (cyclic) {
				index = (index % count + count) % count;
			}
			View old = row < getChildCount() ? getChildAt(row) : null;
			View view = index >= 0 && index < count ? adapter.getItem(index, old, this) : adapter.getEmptyItem(old, this);
			if (view == null) {
				view = new View(getContext());
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight > 0 ? rowHeight : LayoutParams.WRAP_CONTENT);
			if (view != old) {
				if (old != null) {
					removeViewAt(row);
				}
				addView(view, row, params);
			} else {
				view.setLayoutParams(params);
			}
		}
		// The middle of the current row goes to the middle of the wheel; with an even number of
		// visible rows that is half a row further down the list.
		float shift = visibleItems % 2 == 0 ? 0.5f : 0f;
		scrollTo(0, (int) (rowHeight * (shift + offset)));
	}
}
