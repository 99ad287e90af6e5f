/*
 * Fills fields marked with InjectByName by reflection. Each annotated field of the given object is
 * matched by name to a static int of the same name in the R$id class, which is loaded by its fully
 * qualified name, and the view with that id is assigned to the field. init(Activity) searches the
 * activity's views, and init(Object, View) searches inside the given view. Call it after the
 * layout is set, or findViewById returns null.
 */
package com.zenbefen.android.main.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 反射绑定控件
 * 
 */
public class Injection {

	public static void init(Activity activity) {
		try {
			Class<?> clazzR = Class.forName("com.garriza.android.changzhou.R$id");
			// getDeclaredFields returns only fields declared in the object's own class, so
			// annotated fields in a superclass are not filled.
			Field[] fields = activity.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (field.getAnnotation(InjectByName.class) != null) {
					String name = field.getName();
					// The accessible flag is saved and restored in finally, so the field's
					// reflective access state is left as it was found.
					boolean isAccess = field.isAccessible();
					try {
						// R ids are static fields, so the object argument is ignored. Unmatched
						// names are skipped and printed, as in the View overload.
						int id = clazzR.getDeclaredField(name).getInt(clazzR);
						field.setAccessible(true);
						field.set(activity, activity.findViewById(id));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						field.setAccessible(isAccess);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init(Object object, View contentView) {
		try {
			// If this class cannot be loaded, the outer catch ignores the failure without printing
			// it, unlike the Activity overload.
			Class<?> clazzR = Class.forName("com.garriza.android.changzhou.R$id");
			Field[] fields = object.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (field.getAnnotation(InjectByName.class) != null) {
					String name = field.getName();
					boolean isAccess = field.isAccessible();
					try {
						int id = clazzR.getDeclaredField(name).getInt(clazzR);
						field.setAccessible(true);
						field.set(object, contentView.findViewById(id));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						field.setAccessible(isAccess);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
