package com.ralbetec.jalnoren.ad.gdt.adapter.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeBannerHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtNativeHelper;

/**
 * 广点通自渲染 Banner（hybridType 1）
 */
public class BannerHybridAdapter extends BaseNativeBannerHelper {

    public BannerHybridAdapter(Context context) {
        super(context);
    }

    /**
     * Banner slot: each call returns a fresh GdtNativeHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new GdtNativeHelper(context);
    }
}
