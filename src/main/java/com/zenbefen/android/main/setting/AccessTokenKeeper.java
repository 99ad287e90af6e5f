/*
 * Stores a Weibo access token's string and absolute expiry time, plus an optional uid, in a
 * private preferences file. It rebuilds a token from these values with the remaining lifetime in
 * seconds.
 */
package com.zenbefen.android.main.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博的授权（token、到期时间、uid）
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "sina_weibo_token";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		keepAccessToken(context, token, null);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token, String uid) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// A null uid leaves any previously stored uid in place rather than removing it.
		if (uid != null) {
			editor.putString("uid", uid);
		}
		editor.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Turns the stored absolute expiry back into seconds left: an expiry 3,600,000 ms after
		// now gives "3600". A missing entry counts as 0, which gives a large negative value.
		long remaining = (pref.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(pref.getString("token", ""), String.valueOf(remaining));
	}

	public static void clear(Context context) {
		// Removes every key in the file, the uid included.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
