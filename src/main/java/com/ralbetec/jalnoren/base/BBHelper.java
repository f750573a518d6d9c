/*
 * Reports whether the app carries the debuggable flag, read from the application BBModuleManager
 * returns; with no application it answers false.
 */
package com.ralbetec.jalnoren.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ralbetec.android.base.BBModuleManager;

public class BBHelper {

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebugApp() {
        Context context = BBModuleManager.getApplication();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
