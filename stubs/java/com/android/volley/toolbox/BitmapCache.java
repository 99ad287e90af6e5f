// Stand-in for the forked Volley's BitmapCache: decoded images in memory, least recently used dropped first.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

public class BitmapCache implements ImageLoader.ImageCache {

	private static BitmapCache sInstance;

	private final LruCache<String, Bitmap> mCache;

	private BitmapCache(int maxBytes) {
		mCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/** One cache for the whole process, an eighth of the heap, shared by every screen. */
	public static synchronized BitmapCache getInstance(FragmentManager fm) {
		if (sInstance == null) {
			sInstance = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
		}
		return sInstance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
