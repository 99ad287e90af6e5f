/*
 * Lowercase hex MD5 of a string's UTF-8 bytes, using SHA1.toHex; null input or any failure gives
 * an empty string.
 */
package cn.zenbefen.utils.encrypt;

import java.security.MessageDigest;

public class MD5 {

    public static String md5(String source) {
        if (source == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return SHA1.toHex(digest.digest(source.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
