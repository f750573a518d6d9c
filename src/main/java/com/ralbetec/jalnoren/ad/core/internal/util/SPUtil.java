/*
 * Reads and writes single typed values in a SharedPreferences file named on each call and opened
 * in private mode. Each getter returns its default when the key is absent. Each setter commits
 * through apply(), which updates the in-memory copy at once and writes to disk in the background.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a named SharedPreferences file.
 */
public class SPUtil {
    /**
     * The file is looked up again on every call, so callers may pass different file names freely.
     * The same name always reaches the same preferences.
     */
    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        // A key stored earlier under another type makes SharedPreferences throw ClassCastException
        // here instead of returning the default. The same holds for the other getters.
        return sp(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        // apply() does not report a write failure, so the caller cannot tell whether the value
        // reached disk.
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return sp(context, file).getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return sp(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }
}
