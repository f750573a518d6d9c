/*
 * Helpers that turn a URL into a file name and a dotted version name into a number.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class WMRStringUtil {

    /**
     * 取 url 最后一段作为文件名（去掉查询参数），空 url 返回 ""
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            // For example, a/b/c.apk?x=1 becomes a/b/c.apk, and the text after the last slash
            // gives c.apk; with no slash, the whole string is kept.
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * "1.0.1" 转为 101，无法解析时返回 0
     */
    public static int getVersionCode(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        try {
            return Integer.parseInt(versionName.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
