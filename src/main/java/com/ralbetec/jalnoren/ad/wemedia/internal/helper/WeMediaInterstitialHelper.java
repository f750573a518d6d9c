/*
 * Interstitial helper that plugs the WeMedia provider into the base native interstitial flow, so
 * interstitials are loaded and shown through WeMediaNativeHelper.
 */
package com.ralbetec.jalnoren.ad.wemedia.internal.helper;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeInterstitialHelper;
import com.ralbetec.jalnoren.ad.wemedia.internal.WeMediaNativeHelper;

/**
 * 自媒体插屏
 */
public class WeMediaInterstitialHelper  extends BaseNativeInterstitialHelper {

    public WeMediaInterstitialHelper(Context ctx) {
        super(ctx);
    }

    /**
     * Each call creates a new helper; nothing is cached here.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context ctx) {
        return new WeMediaNativeHelper(ctx);
    }
}
