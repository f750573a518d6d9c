/*
 * Holds two process-wide switches, one for showing logs and one for debug mode, as static flags
 * that start false and are read by the SDK logger.
 */
package com.ralbetec.jalnoren.wmrecommend.base;

/**
 * SDK 基础配置：日志与调试开关
 */
public class WMRBaseConfig {
    private static boolean showLog;
    private static boolean debug;

    public static void setShowLog(boolean isShowLog) {
        showLog = isShowLog;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
