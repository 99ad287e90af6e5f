package com.zenbefen.android.main.shake.wheel;

/**
 * Wheel changed listener interface. <br>
 * The onChanged() method is called whenever current wheel positions is
 * changed: <li>New Wheel position is set <li>Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	/**
	 * Called with the wheel position before the change and the position after it.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
