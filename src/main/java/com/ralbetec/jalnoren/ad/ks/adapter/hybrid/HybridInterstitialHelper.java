package com.ralbetec.jalnoren.ad.ks.adapter.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeInterstitialHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.KsNativeAdHelper;

/**
 * 快手自渲染插屏（hybridType 1）
 */
public class HybridInterstitialHelper extends BaseNativeInterstitialHelper {

    public HybridInterstitialHelper(Context context) {
        super(context);
    }

    /**
     * Interstitial slot: each call returns a fresh KsNativeAdHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new KsNativeAdHelper(context);
    }
}
