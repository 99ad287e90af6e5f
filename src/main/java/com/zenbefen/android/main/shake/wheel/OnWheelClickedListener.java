package com.zenbefen.android.main.shake.wheel;

/**
 * Wheel item click listener. The onItemClicked() method is called whenever a
 * wheel item is clicked
 */
public interface OnWheelClickedListener {
	/**
	 * itemIndex is the index of the wheel item that was clicked.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
