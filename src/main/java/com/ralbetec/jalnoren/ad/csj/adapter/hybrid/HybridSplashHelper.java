/*
 * Gives the base template splash flow its loader and a way to get the view from each load result.
 * Every getNativeExpressHelper call makes a new CsjNativeExpressHelper.
 */
package com.ralbetec.jalnoren.ad.csj.adapter.hybrid;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.nativeexpress.BaseNativeExpressSplashHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjNativeExpressHelper;

/**
 * 穿山甲模板渲染开屏（hybridType 2）: a template ad loaded through CsjNativeExpressHelper.
 */
public class HybridSplashHelper extends BaseNativeExpressSplashHelper {

    public HybridSplashHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeExpressHelper getNativeExpressHelper(Context context) {
        return new CsjNativeExpressHelper(context);
    }

    @Override
    public View getExpressAdViewFromObject(Object object) {
        // The object must be the template ad delivered by that loader. Its own view is what the
        // splash shows.
        return ((TTNativeExpressAd) object).getExpressAdView();
    }
}
