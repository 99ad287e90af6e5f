package com.zenbefen.android.base.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls as a marquee for good, focused or not.
 */
public class MarqueeForeverTextView extends TextView {

	public MarqueeForeverTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// The marquee runs only in a focused view.
		return true;
	}
}
