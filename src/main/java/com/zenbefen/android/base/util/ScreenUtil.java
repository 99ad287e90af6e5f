/*
 * Copies the display's pixel width, pixel height and density from the context's resources into
 * static fields of Variable, where other code reads them.
 */
package com.zenbefen.android.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenbefen.android.base.variable.Variable;

/**
 * 读取屏幕参数到 Variable
 */
public class ScreenUtil {

	public static void initScreenProperties(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Variable.WIDTH = dm.widthPixels;
		Variable.HEIGHT = dm.heightPixels;
		Variable.DESITY = dm.density;
	}
}
