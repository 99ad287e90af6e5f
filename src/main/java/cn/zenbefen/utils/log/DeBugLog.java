/*
 * Thin wrappers over android.util.Log: the one-argument forms use a fixed tag, the others take a
 * tag, and the three-argument forms append a value to the message.
 */
package cn.zenbefen.utils.log;

import android.util.Log;

public class DeBugLog {

    private static final String TAG = "XingXiu";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on to
        // Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Object value) {
        // The value is joined by string concatenation, so a null value shows up as "null".
        Log.d(tag, msg + value);
    }

    public static void e(String tag, String msg, Object value) {
        Log.e(tag, msg + value);
    }
}
