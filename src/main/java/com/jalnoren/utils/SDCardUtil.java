/*
 * A null path or a directory counts as not existing, since isFile is false for directories.
 */
package com.jalnoren.utils;

import java.io.File;

/**
 * 存储卡文件工具
 */
public class SDCardUtil {
    public static boolean checkFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
