/*
 * Template-rendered splash slot. The base splash helper gets a new GdtNativeExpressHelper from
 * getNativeExpressHelper on each call and turns each loaded ad object into its view by casting it.
 */
package com.ralbetec.jalnoren.ad.gdt.adapter.hybrid;

import android.content.Context;
import android.view.View;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress.BaseNativeExpressSplashHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtNativeExpressHelper;

/**
 * 广点通模板渲染开屏（hybridType 2）: a template ad loaded through GdtNativeExpressHelper.
 */
public class SplashHybridAdapterV2 extends BaseNativeExpressSplashHelper {

    public SplashHybridAdapterV2(Context context) {
        super(context);
    }

    @Override
    public BaseNativeExpressHelper getNativeExpressHelper(Context context) {
        return new GdtNativeExpressHelper(context);
    }

    /**
     * A null object passes through as null. An object that is not a View throws
     * ClassCastException.
     */
    @Override
    public View getExpressAdViewFromObject(Object object) {
        // The template ad object is the ad view itself.
        return (View) object;
    }
}
