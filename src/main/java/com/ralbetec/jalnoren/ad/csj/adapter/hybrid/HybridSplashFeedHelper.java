package com.ralbetec.jalnoren.ad.csj.adapter.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjNativeFeedHelper;

/**
 * 穿山甲开屏 feeds（自渲染开屏）（hybridType 1）
 */
public class HybridSplashFeedHelper extends BaseNativeSplashHelper {

    public HybridSplashFeedHelper(Context context) {
        super(context);
    }

    /**
     * Splash slot: each call returns a fresh CsjNativeFeedHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new CsjNativeFeedHelper(context);
    }
}
