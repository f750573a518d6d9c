package com.ralbetec.jalnoren.ad.gdt.adapter.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtNativeHelper;

/**
 * 广点通自渲染开屏（hybridType 1）
 */
public class SplashHybridAdapter extends BaseNativeSplashHelper {

    public SplashHybridAdapter(Context context) {
        super(context);
    }

    /**
     * Splash slot: each call returns a fresh GdtNativeHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new GdtNativeHelper(context);
    }
}
