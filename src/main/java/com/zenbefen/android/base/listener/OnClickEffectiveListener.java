/*
 * Drops a click that arrives less than 500 ms after the last accepted one, then calls
 * onClickEffective.
 */
package com.zenbefen.android.base.listener;

import android.view.View;

/**
 * 防止自动重复触发点击事件
 *
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	/**
	 * Static, so all instances share it; rejected clicks leave it unchanged, e.g. with clicks at
	 * 0, 300 and 600 ms, the third passes.
	 */
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean result;
		if (time - lastClickTime < 500) {
			result = true;
		} else {
			lastClickTime = time;
			result = false;
		}
		return result;
	}

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		if (!isFastDoubleClick()) {
			onClickEffective(v);
		}
	}

}
