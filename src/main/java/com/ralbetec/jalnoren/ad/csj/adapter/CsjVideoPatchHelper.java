/*
 * Plugs the template-ad loader into the base video patch flow. The base gets a new loader from
 * getNativeExpressHelper and turns each load result into a view with getExpressAdViewFromObject.
 * Video length is reported as 0.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress.BaseNativeExpressVideoPatchHelper;

/**
 * 穿山甲视频插片（hybridType 0）: the SDK's own template ad loaded through CsjNativeExpressHelper.
 */
public class CsjVideoPatchHelper extends BaseNativeExpressVideoPatchHelper {

    public CsjVideoPatchHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeExpressHelper getNativeExpressHelper(Context context) {
        return new CsjNativeExpressHelper(context);
    }

    @Override
    public View getExpressAdViewFromObject(Object object) {
        // A null result gives no view. Any non-null result must be the template ad object, or the
        // cast throws.
        return object == null ? null : ((TTNativeExpressAd) object).getExpressAdView();
    }

    @Override
    public int getVideoTime(Object object) {
        // The template ad does not tell its video length.
        return 0;
    }
}
