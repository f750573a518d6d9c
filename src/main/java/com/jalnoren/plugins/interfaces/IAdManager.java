/*
 * Facade contract for the ad manager plugin: two feature switches plus per-page and global banner
 * control.
 */
package com.jalnoren.plugins.interfaces;

import android.app.Activity;

/**
 * 广告管理插件 开放方法
 */
public interface IAdManager {
    boolean isMediaWelcomReOpen();

    boolean isSplashSelfADClickAreaFull();

    /** 在页面上显示横幅 */
    void showBanner(Activity activity);

    void removeBanner(Activity activity);

    void removeAllBanner();
}
