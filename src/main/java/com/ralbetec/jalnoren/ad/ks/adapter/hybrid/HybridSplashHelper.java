package com.ralbetec.jalnoren.ad.ks.adapter.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.KsNativeAdHelper;

/**
 * 快手自渲染开屏（hybridType 1）
 */
public class HybridSplashHelper extends BaseNativeSplashHelper {

    public HybridSplashHelper(Context context) {
        super(context);
    }

    /**
     * Splash slot: each call returns a fresh KsNativeAdHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new KsNativeAdHelper(context);
    }
}
