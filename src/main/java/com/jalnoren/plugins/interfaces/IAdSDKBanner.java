/*
 * Contract for building a banner view whose load outcome arrives through the callback.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

/**
 * 横幅广告视图 开放方法（广告基础插件）
 */
public interface IAdSDKBanner {
    View createBannerView(IBannerCreateCallback callback);
}
