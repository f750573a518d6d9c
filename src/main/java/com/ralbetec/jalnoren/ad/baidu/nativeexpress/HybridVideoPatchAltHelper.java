package com.ralbetec.jalnoren.ad.baidu.nativeexpress;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeVideoPatchHelper;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduNativeHelper;

/**
 * 百度自渲染视频插片，模板视频插片 BaiduNativeExpressVideoHelper 之外的另一种（hybridType 1）
 */
public class HybridVideoPatchAltHelper extends BaseNativeVideoPatchHelper {

    public HybridVideoPatchAltHelper(Context context) {
        super(context);
    }

    /**
     * Video patch slot: each call returns a fresh BaiduNativeHelper, which does the native loading and
     * rendering.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new BaiduNativeHelper(context);
    }
}
