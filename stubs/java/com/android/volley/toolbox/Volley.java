// Stand-in for the forked Volley's Volley class: the served queue factory plus newRequestQueueInDisk.
package com.android.volley.toolbox;

import java.io.File;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

	/** Folder of the disk cache, under the app cache folder or the given path. */
	private static final String CACHE_DIR = "volley";

	/** A started queue whose disk cache lies in the app cache folder. */
	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(new File(context.getCacheDir(), CACHE_DIR), null);
	}

	/**
	 * A started queue whose disk cache lies under path; a null stack means HttpURLConnection.
	 */
	public static RequestQueue newRequestQueueInDisk(Context context, String path, HttpStack stack) {
		return newRequestQueue(new File(path, CACHE_DIR), stack);
	}

	private static RequestQueue newRequestQueue(File cacheDir, HttpStack stack) {
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
				new BasicNetwork(stack != null ? stack : new HurlStack()));
		queue.start();
		return queue;
	}
}
