// Stand-in for the Tencent Weibo SDK's token store: keeps the values in the app's shared preferences.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {
    private static final String PREFS = "tencent_weibo";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getSharePersistent(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveSharePersistent(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void clearSharePersistent(Context context) {
        prefs(context).edit().clear().commit();
    }
}
