/*
 * Reads the distribution channel from the app's manifest meta-data through the package manager.
 */
package com.ralbetec.jalnoren.baseservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralbetec.android.base.BBModuleManager;

public class BBAppHelper {
    /** manifest meta-data that names the app's distribution channel */
    public static final String CHANNEL_META_DATA = "APP_CHANNEL";

    /**
     * The channel from the manifest meta-data, or "" when there is none.
     */
    public static String getChannel() {
        // Any failure, including a null application context or a package lookup error, is printed
        // and falls through to the empty string.
        try {
            Context context = BBModuleManager.getApplication();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_DATA);
                if (channel != null) {
                    // toString also covers meta-data the manifest parser stores as a number; for
                    // example, a channel written as 1001 comes back as "1001".
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
