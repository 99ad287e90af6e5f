/*
 * Formats millisecond durations as clock-style play times.
 */
package com.zenbefen.android.base.util;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 毫秒数转为播放时间：不到一小时为 mm:ss，否则 hh:mm:ss
	 */
	public static String generateTime(long time) {
		// Example: 3725000 ms is 3725 s, so 1 h, 2 min and 5 s, giving "01:02:05"; 125000 ms gives
		// "02:05". Leftover milliseconds are dropped.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
