package com.ralbetec.jalnoren.ad.own.nativehelper.placement;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;
import com.ralbetec.jalnoren.ad.own.nativehelper.OwnNativeHelper;

/**
 * 自有广告开屏
 */
public class NativeSplashHelperImpl extends BaseNativeSplashHelper {

    public NativeSplashHelperImpl(Context ctx) {
        super(ctx);
    }

    /**
     * Each call returns a fresh OwnNativeHelper, which does the native loading and rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context ctx) {
        return new OwnNativeHelper(ctx);
    }
}
