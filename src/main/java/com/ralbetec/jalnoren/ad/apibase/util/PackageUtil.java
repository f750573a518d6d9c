/*
 * Opens other apps from any context: through a uri in a VIEW intent, by checking whether a package
 * is installed, or through its launch intent. The starts add NEW_TASK and catch failures, so a
 * missing handler yields false or nothing rather than an exception.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.internal.util.ApkUtil;

/**
 * Opening installed apps.
 */
public class PackageUtil {
    /**
     * Opens the deep link or URI; false when nothing handles it.
     */
    public static boolean openApp(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            // Any scheme works, so both deep links and web urls go to whichever app handles them.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkPackage(Context context, String packageName) {
        // Delegates to the ad core's ApkUtil, not the ApkUtil that MarketUtil calls.
        return ApkUtil.isInstalled(context, packageName);
    }

    public static void launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            // getLaunchIntentForPackage returns null for a package that is missing or has no
            // launcher activity; nothing starts then.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
