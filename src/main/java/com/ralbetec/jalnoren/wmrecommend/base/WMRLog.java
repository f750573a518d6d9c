/*
 * Writes SDK messages to the Android log: i and e print only when either config switch is on,
 * while t prints regardless, and a null message is printed as the text null.
 */
package com.ralbetec.jalnoren.wmrecommend.base;

import android.util.Log;

/**
 * SDK 日志：i/e 在调试或日志模式下输出，t 总是输出
 */
public class WMRLog {

    private static boolean enabled() {
        return WMRBaseConfig.isShowLog() || WMRBaseConfig.isDebug();
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void t(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
