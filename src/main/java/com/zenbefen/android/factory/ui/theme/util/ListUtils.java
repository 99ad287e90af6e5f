/*
 * Null-safe emptiness check in which a null collection counts as empty.
 */
package com.zenbefen.android.factory.ui.theme.util;

import java.util.Collection;

/**
 * 列表的判断
 */
public class ListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
