/*
 * Gives the whole app one shared instance that returns the absolute path of a "temp" directory in
 * the app's cache, creating the directory when it is missing.
 */
package com.lorvotra.core.manager;

import android.content.Context;

import com.lorvotra.core.context.XXApplication;

import java.io.File;

/**
 * 临时文件夹（拍照、裁剪的图片）
 */
public class XXFileManager {

    private static XXFileManager sInstance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized XXFileManager get() {
        if (sInstance == null) {
            sInstance = new XXFileManager();
        }
        return sInstance;
    }

    public String getTempFolder() {
        Context context = XXApplication.getApp();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File folder = new File(base, "temp");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }
}
