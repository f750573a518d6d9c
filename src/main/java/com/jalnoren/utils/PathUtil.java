/*
 * Builds the APK file path for a package in an apk folder. The folder is the public directory when
 * App.writeSDCard is set, and the internal files folder otherwise.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;
import com.jalnoren.app.C;

/**
 * 文件路径
 */
public class PathUtil {
    /** 应用包下载后的存放路径 */
    public static String getApkPath(String packageName) {
        String dir = App.writeSDCard ? C.Path.PUBLIC_PATH : App.get().getFilesDir().getPath() + "/";
        return dir + "apk/" + packageName + ".apk";
    }
}
