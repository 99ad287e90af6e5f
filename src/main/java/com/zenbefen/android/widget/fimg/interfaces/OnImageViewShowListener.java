package com.zenbefen.android.widget.fimg.interfaces;

/**
 * Called when a tap on the picture brings the screen's bars back.
 */
public interface OnImageViewShowListener {
	void show();
}
