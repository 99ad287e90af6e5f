/*
 * Keeps one Volley request queue per application context, built on first use and built again when
 * a different application context is passed in.
 */
package com.zenbefen.android.base.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用一个Volley请求队列
 */
public class VolleyRequestUtil {

	private static VolleyRequestUtil instance;

	private final Context mContext;
	private final RequestQueue mRequestQueue;

	private VolleyRequestUtil(Context context) {
		mContext = context;
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static synchronized VolleyRequestUtil getInstance(Context context) {
		// The application context lives as long as the process, so keeping it in a static field
		// retains no Activity.
		Context app = context.getApplicationContext();
		// A new Application (a restarted process) gets its own queue.
		if (instance == null || instance.mContext != app) {
			// The earlier instance and its queue are simply replaced by the new one.
			instance = new VolleyRequestUtil(app);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
