/*
 * Startup view contract: overlay on a root view, plus a setter for the hot-load splash interval.
 */
package com.jalnoren.plugins.interfaces;

import android.view.ViewGroup;

/**
 * 启动页插件 开放方法
 */
public interface IStartupView {
    /** 在主界面上盖上启动页，结束后自行移除 */
    void showStartupView(ViewGroup root);

    /**
     * The interval is passed as a long.
     */
    void updateHotLoadSplashIntervalTime(long intervalTime);
}
