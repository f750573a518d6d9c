/*
 * Thin wrappers over private SharedPreferences files named by spName, reading ints and strings
 * with defaults and writing or clearing them.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.content.Context;

/**
 * SharedPreferences 读写
 */
public class WMRSPUtil {

    public static int getInt(Context context, String spName, String key, int defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value but the disk write is not awaited.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clear(Context context, String spName) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
