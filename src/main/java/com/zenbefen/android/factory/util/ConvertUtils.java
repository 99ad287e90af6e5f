package com.zenbefen.android.factory.util;

/**
 * 类型转换（同 com.zenbefen.android.util.ConvertUtils）
 */
public class ConvertUtils extends com.zenbefen.android.util.ConvertUtils {
}
