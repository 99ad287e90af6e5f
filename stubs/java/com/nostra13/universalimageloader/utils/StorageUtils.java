// Stand-in for the forked Universal Image Loader's StorageUtils: the served cache folders plus getPath.
package com.nostra13.universalimageloader.utils;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public final class StorageUtils {

	/** Folder of the image loader's own disk cache. */
	private static final String INDIVIDUAL_DIR_NAME = "uil-images";

	private StorageUtils() {
	}

	public static File getCacheDirectory(Context context) {
		return getCacheDirectory(context, true);
	}

	/** The external cache folder when preferred and mounted, else the internal one. */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File dir = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		return dir != null ? dir : context.getCacheDir();
	}

	public static File getIndividualCacheDirectory(Context context) {
		File cacheDir = getCacheDirectory(context);
		File dir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
		return dir.exists() || dir.mkdirs() ? dir : cacheDir;
	}

	/** The cache folder's path ending in a separator, so that a file name can follow it. */
	public static String getPath(Context context) {
		return getCacheDirectory(context).getAbsolutePath() + File.separator;
	}
}
