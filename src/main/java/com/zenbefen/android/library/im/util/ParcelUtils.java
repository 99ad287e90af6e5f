/*
 * Writes a nullable string to a Parcel so that it round-trips as the same value or as null.
 */
package com.zenbefen.android.library.im.util;

import android.os.Parcel;

/**
 * Parcel 里读写可为空的字符串：先写一个标记（1 有值，0 为空），再写值
 */
public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        if (value != null) {
            out.writeInt(1);
            out.writeString(value);
        } else {
            out.writeInt(0);
        }
    }

    /**
     * Reads must follow the same order as the writes. A 0 marker gives null and reads no string
     * after it.
     */
    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
