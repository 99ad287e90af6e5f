/*
 * Typed get and put of String, int and boolean values in one private preferences file named
 * base_preference; each put commits to disk before returning.
 */
package com.zenbefen.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置的读写（SharedPreferences）
 */
public class SharedPreferenceService {

	private static final String NAME = "base_preference";

	private SharedPreferences mPreferences;

	protected SharedPreferenceService(Context context) {
		// Uses the application context, so an instance holds no Activity; each getInstance call
		// makes a new wrapper over the same named file.
		mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferenceService getInstance(Context context) {
		return new SharedPreferenceService(context);
	}

	public String get(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public int get(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		// commit writes on the calling thread. A key stored with one type makes a get of another
		// type throw ClassCastException.
		mPreferences.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void put(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
