/*
 * Reads and writes typed values in one private preferences file named by NAME. Writes use apply,
 * which updates memory at once and saves to disk in the background. A read right after a put
 * therefore already sees the new value. The boolean accessors are package-private.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * 应用的 SharedPreferences
 */
public class SpUtil {
    private static final String NAME = "jalnoren_sp";

    private static SharedPreferences sp() {
        // Looked up on each call; the platform returns the same cached instance for the same name.
        return App.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
