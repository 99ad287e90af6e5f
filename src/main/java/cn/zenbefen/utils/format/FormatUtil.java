/*
 * Checks a phone number is exactly eleven digits starting with 1; null or empty gives false.
 */
package cn.zenbefen.utils.format;

import android.text.TextUtils;

public class FormatUtil {

    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1\\d{10}$");
    }
}
