/*
 * Video patch helper that plugs the WeMedia provider into the base native video patch flow, so
 * these ads are loaded and shown through WeMediaNativeHelper.
 */
package com.ralbetec.jalnoren.ad.wemedia.internal.helper;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeVideoPatchHelper;
import com.ralbetec.jalnoren.ad.wemedia.internal.WeMediaNativeHelper;

/**
 * 自媒体视频插片
 */
public class WeMediaVideoPatchHelper  extends BaseNativeVideoPatchHelper {

    public WeMediaVideoPatchHelper(Context ctx) {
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
