/*
 * Delegates straight to BaseUtil.md5 and adds no handling of its own for null input.
 */
package com.zenbefen.android.factory.encrypt;

import com.zenbefen.android.base.util.BaseUtil;

/**
 * MD5 摘要（十六进制小写）
 */
public class MD5 {
    public static String getStringMD5(String s) {
        return BaseUtil.md5(s);
    }
}
