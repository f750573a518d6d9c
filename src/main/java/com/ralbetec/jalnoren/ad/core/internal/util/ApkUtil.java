/*
 * Reads the app's label and checks whether a package is installed, both through PackageManager,
 * turning any exception into "" or false.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Facts about the app and installed packages.
 */
public class ApkUtil {
    /**
     * The app's label; "" when it cannot be read.
     */
    public static String getAppName(Context context) {
        // Any exception, such as NameNotFoundException or a null context, ends in the final return
        // of "".
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label != null ? label.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A null context or empty package name returns false without calling PackageManager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which the
            // catch turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
