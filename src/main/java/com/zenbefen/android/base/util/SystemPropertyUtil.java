/*
 * Loads a Java properties file, from a file path or from a raw resource. Each entry is written by
 * reflection into the public static non-final field of Variable named by its key, with the text
 * parsed for String, int, boolean and float fields. A failed read stops the whole load with a log
 * line, while a bad single entry is logged and skipped.
 */
package com.zenbefen.android.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.base.variable.Variable;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * 读取系统配置（res/raw/system，UTF-8 的 key=value 行）到 Variable 中同名的静态字段。
 */
public class SystemPropertyUtil {

	/**
	 * @param path  配置文件路径，不为空时代替 rawId 读取
	 * @param rawId 配置的raw资源
	 * @param force false 时只在尚未读取（API_HOST 为空）时读取
	 */
	public static void initSystemProperties(Context context, String path, int rawId, boolean force) {
		// Without force, a non-empty Variable.API_HOST counts as already loaded, so a file with no
		// API_HOST entry is read again on every call.
		if (!force && !TextUtils.isEmpty(Variable.API_HOST)) {
			return;
		}
		Properties properties = new Properties();
		InputStream is = null;
		try {
			is = path != null ? new FileInputStream(path) : context.getResources().openRawResource(rawId);
			properties.load(new InputStreamReader(is, "UTF-8"));
		} catch (Exception e) {
			BaseUtil.e("SystemPropertyUtil", "read system properties error : " + e);
			return;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		for (String key : properties.stringPropertyNames()) {
			// Values are trimmed, so " 8080 " sets an int field to 8080.
			setVariable(key, properties.getProperty(key).trim());
		}
	}

	private static void setVariable(String name, String value) {
		try {
			// getField finds only public fields, inherited ones included; an unknown key throws
			// and is logged.
			Field field = Variable.class.getField(name);
			// Static finals are left unchanged, and instance fields are skipped because there is
			// no object to set them on.
			if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
				return;
			}
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(null, value);
			} else if (type == int.class) {
				field.setInt(null, Integer.parseInt(value));
			} else if (type == boolean.class) {
				// parseBoolean never throws: any text other than "true", ignoring case, gives
				// false.
				field.setBoolean(null, Boolean.parseBoolean(value));
			} else if (type == float.class) {
				// Fields of any other type, such as long or double, are left unchanged without a
				// log line.
				field.setFloat(null, Float.parseFloat(value));
			}
		} catch (Exception e) {
			BaseUtil.e("SystemPropertyUtil", "unknown or bad property " + name + " : " + e);
		}
	}
}
