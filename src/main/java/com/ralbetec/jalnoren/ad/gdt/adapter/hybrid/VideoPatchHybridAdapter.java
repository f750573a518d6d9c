package com.ralbetec.jalnoren.ad.gdt.adapter.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeVideoPatchHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtNativeHelper;

/**
 * 广点通自渲染视频插片（hybridType 1）
 */
public class VideoPatchHybridAdapter extends BaseNativeVideoPatchHelper {

    public VideoPatchHybridAdapter(Context context) {
        super(context);
    }

    /**
     * Video patch slot: each call returns a fresh GdtNativeHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new GdtNativeHelper(context);
    }
}
