/*
 * Converts loose values to numbers and booleans by parsing their String.valueOf text, returning a
 * default instead of throwing.
 */
package com.zenbefen.android.util;

import java.math.BigDecimal;

/**
 * 类型转换：无法转换时返回默认值
 */
public class ConvertUtils {
    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int toInt(Object obj, int defValue) {
        try {
            return Integer.parseInt(String.valueOf(obj).trim());
        } catch (Exception e) {
            try {
                // The second try handles decimals and cuts toward zero: " 3.7 " gives 3 and "-2.9"
                // gives -2. Null becomes "null" and ends at defValue.
                return (int) Double.parseDouble(String.valueOf(obj).trim());
            } catch (Exception e1) {
                return defValue;
            }
        }
    }

    public static long toLong(Object obj) {
        try {
            // Unlike toInt there is no decimal fallback, so "3.5" gives 0.
            return Long.parseLong(String.valueOf(obj).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(Object obj) {
        try {
            return Float.parseFloat(String.valueOf(obj).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "1" and "true" (any case) are true; anything else is false. */
    public static boolean toBoolean(Object obj) {
        String s = String.valueOf(obj).trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    /** Rounds half up to the given number of decimals. */
    public static float round(float value, int scale) {
        // Going through Float.toString keeps the short decimal form, so 2.675f rounds to 2.68 at
        // scale 2 instead of using the binary value just below it.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
