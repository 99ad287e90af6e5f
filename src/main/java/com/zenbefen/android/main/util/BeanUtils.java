/*
 * Copies values from a JSONObject into a bean's fields by matching each field name to a key, using
 * reflection.
 */
package com.zenbefen.android.main.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON 转对象：按字段名取同名的值
 */
public class BeanUtils {

	/**
	 * 把 obj 中与 bean 的 String、Integer 字段同名的值填入该字段；没有的键保持原值
	 */
	public static void parseBeanFromJson(Object bean, JSONObject obj) {
		// Only fields declared on the bean's own class are visited, so inherited fields and
		// primitive int fields are never filled.
		for (Field field : bean.getClass().getDeclaredFields()) {
			if (field.isSynthetic() || Modifier.isStatic(field.getModifiers()) || !obj.has(field.getName())
					|| obj.isNull(field.getName())) {
				continue;
			}
			try {
				field.setAccessible(true);
				if (field.getType() == String.class) {
					field.set(bean, obj.getString(field.getName()));
				} else if (field.getType() == Integer.class) {
					// getInt also reads numeric strings such as "12". A value it cannot read
					// throws; the error is printed and the field keeps its value.
					field.set(bean, Integer.valueOf(obj.getInt(field.getName())));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
