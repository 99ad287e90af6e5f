/*
 * Shared, lazily created instance that keeps a temp folder at <external storage
 * root>/hogeCloud/xingxiu/temp/ and builds temp file paths inside it. The constructor runs init
 * only when external storage is mounted. getTempFolder retries init later and returns null while
 * storage is unmounted. clearCache and getCacheSize both cover this folder and the application's
 * cache directory. Methods that build paths from tempFolder assume it has already been set.
 */
package com.zenbefen.android.factory.xxutil;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.zenbefen.android.factory.base.BaseApplication;

import java.io.File;
import java.text.DecimalFormat;

public class XXFileManager {
	final String prefix = "hogeCloud";
	final String appName = "xingxiu";
	String tempFolder;
	static XXFileManager mFileManager;

	private XXFileManager() {
		boolean hasSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (hasSDCard) {
			init();
		}
	}

	public static XXFileManager get() {
		if (mFileManager == null) {
			mFileManager = new XXFileManager();
		}
		return mFileManager;
	}

	@SuppressLint("SdCardPath")
	public void init() {
		// Uses the EXTERNAL_STORAGE environment variable when it names an existing path; otherwise
		// uses the platform's external storage directory.
		String sdFolder = System.getenv("EXTERNAL_STORAGE");
		if (sdFolder == null || !new File(sdFolder).exists()) {
			sdFolder = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}

		tempFolder = sdFolder + "/" + prefix + "/" + appName + "/temp/";

		File tmp = new File(tempFolder);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
	}

	public String getTempFolder() {
		if (tempFolder == null) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return null;
			}
			init();
		}
		File file = new File(tempFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		return tempFolder;
	}

	public void clearCache() {
		new Thread() {
			@Override
			public void run() {
				clearDir(new File(tempFolder));
				clearDir(BaseApplication.getInstance().getCacheDir());
			}
		}.start();
	}

	/**
	 * Deletes files recursively but keeps every directory, including dir itself.
	 */
	void clearDir(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				clearDir(f);
			}
		} else {
			dir.delete();
		}
	}

	public String getCacheSize() {
		long size = 0;
		File file = new File(tempFolder);
		size = getFolderSize(file);
		size += getFolderSize(BaseApplication.getInstance().getCacheDir());
		return formetFileSize(size);
	}

	long getFolderSize(File file) {
		long size = 0;
		if (file != null && file.exists() && file.isDirectory()) {

			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * Picks the largest unit the value reaches, in steps of 1024, and shows two decimals: 1536
	 * gives "1.50K" and 512 gives "512.00B". A size of 0 gives an empty string.
	 */
	String formetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS != 0) {
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		}
		return fileSizeString;
	}

	public String getSpeechTempMp3() {
		return "/sdcard/temp/speech";
	}

	public String getSpeechTemp2() {
		return "/sdcard/temp/speech.rtmp";
	}

	public String getSpeechTemp() {
		StringBuffer sb = new StringBuffer();
		sb.append(tempFolder);
		sb.append("speech.rtmp");
		return sb.toString();
	}

	/**
	 * The file name is the current time in milliseconds, so two calls in the same millisecond
	 * return the same path.
	 */
	public String getRandomTemp() {
		StringBuffer sb = new StringBuffer();
		sb.append(tempFolder);
		sb.append(System.currentTimeMillis());
		return sb.toString();
	}

	public String getSpeechAmr() {
		StringBuffer sb = new StringBuffer();
		sb.append(tempFolder);
		sb.append("speech.amr");
		return sb.toString();
	}
}
