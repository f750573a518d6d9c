/*
 * Lifecycle check used before touching a page.
 */
package com.jalnoren.utils;

import android.app.Activity;

/**
 * Activity 工具
 */
public class ActivityUtil {
    /** 页面为空、正在结束或已销毁 */
    public static boolean isDestroy(Activity activity) {
        // The null check comes first, so a null page returns true without calling methods on it.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
