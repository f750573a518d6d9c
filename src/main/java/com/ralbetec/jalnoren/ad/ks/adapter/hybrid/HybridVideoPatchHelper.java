package com.ralbetec.jalnoren.ad.ks.adapter.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeVideoPatchHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.KsNativeAdHelper;

/**
 * 快手自渲染视频插片（hybridType 1）
 */
public class HybridVideoPatchHelper extends BaseNativeVideoPatchHelper {

    public HybridVideoPatchHelper(Context context) {
        super(context);
    }

    /**
     * Video patch slot: each call returns a fresh KsNativeAdHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new KsNativeAdHelper(context);
    }
}
