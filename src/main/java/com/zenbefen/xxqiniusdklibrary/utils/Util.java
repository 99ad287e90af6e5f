/*
 * URL-safe Base64 without line breaks, over the string's bytes in the platform default charset.
 */
package com.zenbefen.xxqiniusdklibrary.utils;

import android.util.Base64;

public class Util {

    public static String urlsafeBase64(String data) {
        return Base64.encodeToString(data.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
