/*
 * Logging wrappers over android.util.Log with a default tag, a separate ad tag, and explicit-tag
 * variants.
 */
package com.jalnoren.utils;

import android.util.Log;

/**
 * 日志
 */
public class BBLogUtil {
    private static final String TAG = "BBLog";
    private static final String AD_TAG = "BBAd";

    public static void ad(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(AD_TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
