package com.belratix.adagent.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告SDK的SharedPreferences存取, kept in the "adagent" file.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "adagent";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, String.valueOf(object)).commit();
    }

    /** Returns the stored string, or defaultObject when the key is absent. */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key) ? sp.getString(key, null) : defaultObject;
    }
}
