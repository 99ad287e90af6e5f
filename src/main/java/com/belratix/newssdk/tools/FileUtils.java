/*
 * Keeps key/value pairs in properties files inside a "hnews" folder under the app's external cache
 * directory, and on top of that a favourites list stored as one comma-separated string under
 * "itemIdListStr" in "collect.properties". CacheOnApp sets the static filePath that saveProperties
 * and readProperties depend on, so it has to run before them. Each save rewrites the whole file
 * with a single key, so any other keys in that file are lost.
 */
package com.belratix.newssdk.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;

public class FileUtils {
	private Context context;
	/**
	 * Null until CacheOnApp runs; afterwards it ends with a separator.
	 */
	private static String filePath; // 文件路径

	/**
	 * 文件缓存在app内部
	 */

	public static String CacheOnApp(Context context, String data,
			String method, String key, String filename) {
		// mkdir creates only the last level, so the cache directory itself must already exist.
		filePath = context.getApplicationContext().getExternalCacheDir()
				+ File.separator + "hnews" + File.separator;
		File file = new File(filePath);
		if (!file.exists()) {
			TLog.log("ttt !file 不存在！");
			file.mkdir();
		}
		String dataFromSys = "";
		// Any method other than "set" reads; a "set" call returns "".
		if (method.equals("set")) {
			saveProperties(filename, key, data, context);
		} else {
			dataFromSys = readProperties(filename, key, context);
		}
		return dataFromSys;
	}

	/**
	 * 保存参数
	 *
	 * @param filename
	 */

	public static void saveProperties(String filename, String key,
			String value, Context context) {
		try {
			// 获取SDcard状态

			String state = Environment.getExternalStorageState();
			Log.e("TAG", "state");

			// 判断SDcard是否存在

			if (!Environment.MEDIA_MOUNTED.equals(state)) {

				Log.e("TAG", "Environment");

				return;
			}
			Properties pro = new Properties();
			Log.e("TAG", "pro");

			TLog.log("ttt saveProperties ==" + filePath);
			File file = new File(filePath);
			if (!file.isFile()) {
				file.createNewFile();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates, so afterwards the file holds only this key; a null or
			// empty value leaves it empty, which clears every key.
			File fil = new File(file + File.separator + filename);
			if (!fil.exists()) {
				fil.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(fil);
			if ((null != value) && (!("".equals(value)))) {
				pro.put(key, value);
				pro.store(out, "");

			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readProperties(String filename, String key,
			Context context) {
		try {
			Properties pro = new Properties();
			// filePath already ends with a separator, so plain concatenation is enough; returns
			// null when the key is absent and "" when the file is missing or reading fails.
			String filePa = filePath + filename;
			TLog.log("ttt readProperties ==" + filePa);
			File file = new File(filePa);
			if (file.exists()) {
				FileInputStream in = new FileInputStream(filePa);
				pro.load(in);
				in.close();
				String tmp = pro.getProperty(key);

				TLog.log("readProperties tmp=" + tmp);
				return tmp;
			} else {
				TLog.log("filePath is null!!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 判断文章是否收藏
	 *
	 * @param ctx
	 *            context
	 * @param itemId
	 *            文章ID
	 *
	 * */
	public static boolean isCollect(Context ctx, String itemId) {
		// The comma list is split and each id is compared whole, so "12" does not match "112,5".
		String list = CacheOnApp(ctx, "", "get", "itemIdListStr",
				"collect.properties");

		if (!TextUtils.isEmpty(list) && list.length() > 0
				&& Arrays.asList(list.split(",")).contains(itemId)) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存 删除收藏
	 *
	 * */

	public static void collect(Context ctx, String itemId, String method) {
		// Builds two candidates in one pass: the existing ids plus itemId appended if absent, and
		// the existing ids without itemId. Example: with "5,7" and itemId "7" they are "5,7" and
		// "5"; with itemId "9", the first becomes "5,7,9". The method "delete" writes the second,
		// anything else the first. Removing the last id writes "", which empties the file.
		String list = CacheOnApp(ctx, "", "get", "itemIdListStr",
				"collect.properties");
		String itemIdListStrAdd = "";
		String itemIdListStrDelete = "";
		boolean flgDelete;
		boolean flgAdd = true;
		if (!TextUtils.isEmpty(list) && list.length() > 0) {
			String[] itemIdListStrs = list.split(",");
			for (int i = 0; i < itemIdListStrs.length; i++) {
				flgDelete = true;
				String str = itemIdListStrs[i];
				if (!TextUtils.isEmpty(list)) {
					if (str.equals(itemId)) {
						flgAdd = false;
						flgDelete = false;
					}
					if (flgDelete) {
						if (TextUtils.isEmpty(itemIdListStrDelete)) {
							itemIdListStrDelete += str;
						} else {
							itemIdListStrDelete += "," + str;
						}
					}
					if (TextUtils.isEmpty(itemIdListStrAdd)) {
						itemIdListStrAdd += str;
					} else {
						itemIdListStrAdd += "," + str;
					}
				}
			}
			if (flgAdd) {
				itemIdListStrAdd += "," + itemId;
			}
			TLog.log("ttt itemIdListStrDelete=" + itemIdListStrDelete);
			TLog.log("ttt itemIdListStrAdd=" + itemIdListStrAdd);
			if ("delete".equals(method)) {
				CacheOnApp(ctx, itemIdListStrDelete, "set", "itemIdListStr",
						"collect.properties");
			} else {
				CacheOnApp(ctx, itemIdListStrAdd, "set", "itemIdListStr",
						"collect.properties");
			}
		} else {
			// With an empty list itemId is stored alone, even when the method is "delete".
			CacheOnApp(ctx, itemId, "set", "itemIdListStr",
					"collect.properties");
		}

	}
}
