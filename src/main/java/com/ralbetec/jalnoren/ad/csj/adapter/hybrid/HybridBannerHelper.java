package com.ralbetec.jalnoren.ad.csj.adapter.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeBannerHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjNativeFeedHelper;

/**
 * 穿山甲自渲染 Banner（hybridType 1）
 */
public class HybridBannerHelper extends BaseNativeBannerHelper {

    public HybridBannerHelper(Context context) {
        super(context);
    }

    /**
     * Banner slot: each call returns a fresh CsjNativeFeedHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new CsjNativeFeedHelper(context);
    }
}
