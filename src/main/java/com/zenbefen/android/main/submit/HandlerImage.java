/*
 * Decodes an image file in two passes: first only its size, then its pixels at a power-of-two
 * sample size chosen to bring it near 480 by 800.
 */
package com.zenbefen.android.main.submit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a picture file scaled down for preview and upload.
 */
public class HandlerImage {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// For a 2000x3000 image the loop gives 2 (1000 >= 480), then 4 (500 >= 480), then stops at
		// 250 and 375, so the decode is 500x750.
		while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH || options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
