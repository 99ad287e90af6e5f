/*
 * Declares two callbacks, each receiving the WheelView, for scroll start and finish.
 */
package com.zenbefen.android.main.shake.wheel;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
