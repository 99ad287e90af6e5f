/*
 * Checks strings against fixed patterns for mobile numbers, landlines and emails; null gives
 * false.
 */
package com.zenbefen.android.main.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class CheckUtil {

	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * A 0, then two or three digits, an optional dash, then seven or eight digits.
	 */
	private static final Pattern TEL = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 手机号 */
	public static boolean checkPHONE(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/** 固定电话，可带区号 */
	public static boolean checkTEL(String s) {
		return s != null && TEL.matcher(s).matches();
	}

	public static boolean checkEMAIL(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
