/*
 * Checks and requests Android runtime permissions by finding ContextCompat through reflection, so
 * no compat library is needed at compile time. hasPermission tries the support library class first
 * and then the androidx one, and requestPermission asks the activity only when hasPermission says
 * the permission is not held.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class PermissionUtil {
    private static String exceptionMessage(Exception exception) {
        return exception.toString();
    }

    /**
     * Returns true when neither ContextCompat class exists or the reflective call throws, so an
     * unknown state counts as granted. Otherwise it compares the result with 0, the value of
     * PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String str) {
        Class<?> cls = null;
        try {
            cls = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }
        if (cls == null) {
            try {
                cls = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e2) {
            }
        }
        if (cls == null) {
            return true;
        }
        try {
            return ((Integer) cls.getMethod("checkSelfPermission", Context.class, String.class).invoke(null, context, str)).intValue() == 0;
        } catch (Exception exception) {
            LogUtil.e(() -> exceptionMessage(exception));
            return true;
        }
    }

    public static void requestPermission(Activity activity, String str, int i) {
        // Runtime requests exist only from API 23, so below that nothing is requested; the answer
        // reaches the activity's permission callback with request code i.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(activity, str)) {
                activity.requestPermissions(new String[]{str}, i);
            }
        }
    }
}
