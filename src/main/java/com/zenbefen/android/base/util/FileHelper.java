/*
 * Loads the module table from assets into Variable.mModuleMap and offers small file helpers.
 * initModule decodes the asset with readAll and reads each field through BaseJsonUtil. copyFile
 * and readAll share the same 8 KB copy loop, and close lets every method release its streams in
 * finally blocks. readAll is also used by BaseUtil.loadUrl.
 */
package com.zenbefen.android.base.util;

import android.content.Context;

import com.zenbefen.android.base.bean.ModuleBean;
import com.zenbefen.android.base.variable.Variable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具，以及模块表的读取
 */
public class FileHelper {

	/** 模块表：assets 中的 JSON 数组，每项 {module_id, name, normal, detail} */
	public static final String MODULE_FILE = "module.json";

	/**
	 * 读取模块表，按 module_id 填入 Variable.mModuleMap（normal 为模块页面Fragment类名，detail 为详情Activity类名）
	 */
	public static void initModule(Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open(MODULE_FILE);
			JSONArray array = new JSONArray(new String(readAll(is), "UTF-8"));
			for (int i = 0, l = array.length(); i < l; i++) {
				JSONObject obj = array.getJSONObject(i);
				ModuleBean bean = new ModuleBean();
				bean.setModule_id(BaseJsonUtil.parseJsonBykey(obj, "module_id"));
				bean.setTitle(BaseJsonUtil.parseJsonBykey(obj, "name"));
				bean.setNormal(BaseJsonUtil.parseJsonBykey(obj, "normal"));
				bean.setDetail(BaseJsonUtil.parseJsonBykey(obj, "detail"));
				// Entries are keyed by module_id, so a later entry with the same id replaces an
				// earlier one. Entries put before a parse error stay in the map.
				Variable.mModuleMap.put(bean.getModule_id(), bean);
			}
		} catch (Exception e) {
			BaseUtil.e("FileHelper", "initModule error : " + e);
		} finally {
			close(is);
		}
	}

	public static boolean fileExist(String dir, String name) {
		// A null dir gives false rather than resolving name on its own.
		return dir != null && new File(dir, name).exists();
	}

	public static boolean deleteFile(String dir, String name) {
		return dir != null && new File(dir, name).delete();
	}

	/**
	 * 复制文件，目标目录不存在时创建
	 */
	public static boolean copyFile(String srcDir, String srcName, String dstDir, String dstName) {
		InputStream is = null;
		OutputStream os = null;
		try {
			// The destination directory is created first, and an existing destination file is
			// overwritten.
			new File(dstDir).mkdirs();
			is = new FileInputStream(new File(srcDir, srcName));
			os = new FileOutputStream(new File(dstDir, dstName));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			BaseUtil.e("FileHelper", "copyFile error : " + e);
			return false;
		} finally {
			close(is);
			close(os);
		}
	}

	/**
	 * Reads to the end of the stream and keeps the whole content in memory. The stream is left
	 * open for the caller.
	 */
	static byte[] readAll(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * Null-safe and silent, so it can close streams in finally blocks without hiding the first
	 * error.
	 */
	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}
}
