package com.ralbetec.jalnoren.ad.csj.adapter.hybrid;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress.BaseNativeExpressBannerHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjNativeExpressHelper;

/**
 * 穿山甲模板渲染 Banner（hybridType 2）: the banner is a template ad loaded through
 * CsjNativeExpressHelper.
 */
public class AdLoadManager extends BaseNativeExpressBannerHelper {

    public AdLoadManager(Context context) {
        super(context);
    }

    @Override
    public BaseNativeExpressHelper getNativeExpressHelper(Context context) {
        return new CsjNativeExpressHelper(context);
    }

    @Override
    public View getExpressAdViewFromObject(Object object) {
        // The load result is the template ad; its view is what goes into the container.
        return object == null ? null : ((TTNativeExpressAd) object).getExpressAdView();
    }
}
