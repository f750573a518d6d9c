package com.jalnoren.app;

/**
 * 全局状态
 */
public class AppGlobal {
    /** 启动页没有展示广告 */
    public static boolean isSplashNoAd;
}
