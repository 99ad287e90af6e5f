/*
 * Flips a flag shared by all picture views on each tap and calls the show or hide listener to
 * match. The flag lives in ImageViewTouch.isShow, so a tap on one picture sets what the next tap
 * on any other does.
 */
package com.zenbefen.android.widget.fimg.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.widget.fimg.interfaces.OnImageViewHideListener;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewShowListener;
import com.zenbefen.android.widget.pic.imagezoom.ImageViewTouch;

/**
 * A picture of the viewer: a tap hides the bars around it, the next tap shows them again.
 */
public class PhotoView extends ImageView {
	private OnImageViewShowListener showListener;
	private OnImageViewHideListener hideListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first and then the new state is reported: from true, a tap
				// makes it false and calls hide.
				ImageViewTouch.isShow = !ImageViewTouch.isShow;
				// If no listener is set for the new state, nothing is called, but the flag still
				// flips.
				if (ImageViewTouch.isShow && showListener != null) {
					showListener.show();
				} else if (!ImageViewTouch.isShow && hideListener != null) {
					hideListener.hide();
				}
			}
		});
	}

	public void setOnImageViewShowListener(OnImageViewShowListener listener) {
		showListener = listener;
	}

	public void setOnImageViewHideListener(OnImageViewHideListener listener) {
		hideListener = listener;
	}
}
