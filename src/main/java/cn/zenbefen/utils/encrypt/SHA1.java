/*
 * Computes SHA-1 of a byte array as lowercase hex; toHex is package-visible so MD5 shares it.
 */
package cn.zenbefen.utils.encrypt;

import java.security.MessageDigest;

public class SHA1 {

    /**
     * @return 小写十六进制的SHA1摘要
     */
    public String getDigestOfString(byte[] source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHex(digest.digest(source));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two digits per byte, high nibble first; masking with 0xF keeps negative bytes in
            // range, so -1 becomes "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
