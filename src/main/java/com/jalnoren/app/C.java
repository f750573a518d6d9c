/*
 * Constant holders for file paths under the external storage root and for one mutable UI value.
 */
package com.jalnoren.app;

import android.os.Environment;

/**
 * 常量
 */
public class C {
    /**
     * These paths are computed when Path is first loaded, from the external storage directory at
     * that moment.
     */
    public static class Path {
        /** 外部存储上的公共目录 */
        public static final String PUBLIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/com.ralbetec.jalnoren/";
        /** 图标文件目录 */
        public static final String ICON_PATH = PUBLIC_PATH + "icon/";
    }

    public static class UI {
        /** 开屏广告提示距底部的距离，由启动页按布局更新 */
        public static float SPLASH_AD_TIP_MARGIN_BOTTOM = 0;
    }
}
