package com.ralbetec.jalnoren.base.proxy;

import android.util.Log;

/**
 * The app's logger: a tag and the message parts, joined by spaces. The ad SDK's own logger
 * looks up {@code i(String, Object...)} and {@code e(String, Object...)} by reflection.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "BBLog";

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    private static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o);
        }
        return sb.toString();
    }
}
