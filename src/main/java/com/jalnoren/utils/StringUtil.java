/*
 * Takes the file extension from a path, ignoring dots in folder names.
 */
package com.jalnoren.utils;

/**
 * 字符串工具
 */
public class StringUtil {
    /** 路径的后缀（含点），如 ".gif"；没有后缀时为空串 */
    public static String getEndType(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot before the last slash belongs to a folder. So "a.b/c" gives an empty string, while
        // "a/b.gif" gives ".gif".
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot);
    }
}
