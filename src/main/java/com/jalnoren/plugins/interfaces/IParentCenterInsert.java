/*
 * Contract for the parent-center interstitial: load, a loaded check, and a show that reports
 * success.
 */
package com.jalnoren.plugins.interfaces;

/**
 * 家长中心插屏插件 开放方法
 */
public interface IParentCenterInsert {
    boolean isParentCenterInsertLoad();

    void loadParentCenterInsert();

    boolean showParentCenterInsert();
}
