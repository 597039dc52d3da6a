/*
 * Thin wrappers over android.util.Log; each method passes its message through String.valueOf.
 */
package com.exception.jkao.common.util;

import android.util.Log;

/**
 * Logcat output; null messages are logged as "null".
 */
public class HnLogUtils {
    /**
     * Used only by the one-argument i, which logs any object under this tag.
     */
    private static final String TAG = "jkao";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
