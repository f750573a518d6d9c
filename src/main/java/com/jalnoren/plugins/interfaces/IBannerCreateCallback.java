/*
 * Callback reporting whether a created banner loaded or failed.
 */
package com.jalnoren.plugins.interfaces;

/**
 * 横幅视图创建后的加载结果
 */
public interface IBannerCreateCallback {
    void onBannerLoad();

    void onBannerFail();
}
