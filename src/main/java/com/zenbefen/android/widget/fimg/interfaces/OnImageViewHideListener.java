package com.zenbefen.android.widget.fimg.interfaces;

/**
 * Called when a tap on the picture hides the screen's bars.
 */
public interface OnImageViewHideListener {
	void hide();
}
