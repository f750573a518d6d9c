/*
 * Gets the current process's Application by reflection on ActivityThread.currentApplication, so
 * callers need no Context; any reflection failure is printed and gives null.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.app.Application;

/**
 * 获取当前进程的 Application
 */
public class WMRApplicationUtil {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
