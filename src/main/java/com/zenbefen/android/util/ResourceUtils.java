/*
 * Reads string resources from a given context or, when none is given, from the BaseApplication
 * instance.
 */
package com.zenbefen.android.util;

import android.content.Context;

import com.zenbefen.android.base.BaseApplication;

/**
 * 资源读取
 */
public class ResourceUtils {
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** Reads the string with the application context. */
    public static String getString(int resId) {
        return getString(BaseApplication.getInstance(), resId);
    }
}
