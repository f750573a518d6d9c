/*
 * Reads orientation from the current resource configuration; any orientation other than landscape
 * gives false.
 */
package com.jalnoren.utils;

import android.content.res.Configuration;

import com.jalnoren.app.App;

/**
 * 屏幕工具
 */
public class ScreenUtil {
    public static boolean isOrientationLandscape() {
        return App.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
