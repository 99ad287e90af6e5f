/*
 * Lazily created singleton that keeps one string in a private SharedPreferences file and caches it
 * in memory. init must supply a Context before getSP or saveKey is called, since getSP opens the
 * file from it.
 */
package com.zenbefen.android.factory.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class XXSharepreferenceHelper {

    private Context mContext;

    public SharedPreferences keySharePreferences;

    private static String SP_NAME = "xingxiusdk_appdata";

    private static String KEY_KEY = "key";

    private String key = "";

    private static XXSharepreferenceHelper instance;

    public static XXSharepreferenceHelper getInstance() {
        if (instance == null) {
            instance = new XXSharepreferenceHelper();
        }
        return instance;
    }

    private XXSharepreferenceHelper() {

    }

    public void init(Context context) {
        mContext = context;
    }

    public SharedPreferences getSP() {
        if (keySharePreferences == null) {
            keySharePreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        return keySharePreferences;
    }

    public void saveKey(String key) {
        // commit writes synchronously before the in-memory copy is updated.
        getSP().edit().putString(KEY_KEY, key).commit();
        this.key = key;
    }

    public String getKey() {
        // The stored value is read back only if the preferences were already opened and the cached
        // copy is empty; otherwise the in-memory value is returned as is.
        if (keySharePreferences != null && TextUtils.isEmpty(key)) {
            key = getSP().getString(KEY_KEY, "");
        }
        return key;
    }
}
