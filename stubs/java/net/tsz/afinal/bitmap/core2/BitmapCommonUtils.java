// Stand-in for the aFinal library's BitmapCommonUtils: where the app's cached files lie.
package net.tsz.afinal.bitmap.core2;

import java.io.File;

import android.content.Context;

public class BitmapCommonUtils {

	/** The external cache folder, or the internal one when there is no external storage. */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}
}
