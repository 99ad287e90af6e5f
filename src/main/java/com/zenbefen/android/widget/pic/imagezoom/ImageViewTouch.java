package com.zenbefen.android.widget.pic.imagezoom;

/**
 * Whether the bars around the viewed pictures are shown. One flag for every picture view, so
 * turning the page keeps the bars as they were.
 */
public class ImageViewTouch {
	public static boolean isShow = true;
}
