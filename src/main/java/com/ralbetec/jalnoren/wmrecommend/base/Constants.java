/*
 * Computes the SDK's private root directory once, when the class loads, and keeps it as a constant
 * path ending in a slash.
 */
package com.ralbetec.jalnoren.wmrecommend.base;

import android.content.Context;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRApplicationUtil;

import java.io.File;

/**
 * SDK 常量
 */
public class Constants {
    /**
     * 应用私有存储根目录（外部私有目录，不可用时为内部 files 目录），以 / 结尾
     */
    public static final String SDCARD_PRI_PATH = privatePath();

    private static String privatePath() {
        Context context = WMRApplicationUtil.getApplication();
        if (context == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/wmr/";
    }
}
