/*
 * Loads and shows a single express banner from the ad SDK on top of the shared banner helper base.
 * load validates the request, reports it, builds an ad slot for one ad at the requested dp size
 * and hands a BannerLoadListener to the SDK; that listener and the interaction listener it
 * installs write expressAd and bannerView back into this helper. The banner counts as loaded once
 * both are set, and it reaches a container either right after rendering, when the request asks to
 * show after load, or later through show. Bidding price and result calls act on the stored
 * expressAd.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class CsjBannerHelper extends BaseBannerHelper {

    private TTAdNative adNative;
    /**
     * Rendered view waiting to be shown; set on render success and cleared after show, so a second
     * show finds no view.
     */
    View bannerView;
    TTNativeExpressAd expressAd;
    /**
     * Taken from the request in load and replaced by a non-null group passed to show; the dislike
     * listener empties it.
     */
    ViewGroup container;

    public CsjBannerHelper(Context context) {
        super(context);
    }

    private static String describeLoad(int widthDp, int heigthDp) {
        return "CsjBannerHelper load" +
                " widthDp:" + widthDp +
                ",heigthDp:" + heigthDp;
    }

    /**
     * Removing existing children first makes the new banner replace whatever the container held,
     * then postShowTimeout is started.
     */
    void showBannerView(View bannerView, ViewGroup container) {
        container.removeAllViews();
        container.addView(bannerView);
        postShowTimeout();
    }

    /**
     * Lets the interaction listener, which is not a subclass, set the base helper's guard flag.
     */
    void setShowOrRenderFailInvokedCallback(boolean invoked) {
        mShowOrRenderFailInvokedCallback = invoked;
    }

    @Override
    public void destroy() {
        super.destroy();
        bannerView = null;
        adNative = null;
        container = null;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The SDK ad is destroyed and dropped, so isLoaded turns false and later bidding calls are
        // passed null.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return expressAd != null && bannerView != null;
    }

    @Override
    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        super.load(context, param, listener);

        String unitId = param.getAdUnitId();
        container = param.getContainer();
        //如果加载后显示，则容器不能空，否则不能显示这个广告
        if (param.isShowAfterLoaded()) {
            if (unitId == null || container == null) {
                callbackRequestFail(param, listener, CoreErrorCode.adIdOrContainerIsNull);
                return;
            }
        } else {
            if (unitId == null) {
                //param 的错误在自己的回调中返回Fail
                callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
                return;
            }
        }
        // Reached only after validation passes, so a failed check produces a request failure
        // without a preceding request callback.
        callbackRequest(param, listener);

        //宽高传入dp即可
        int viewSizeWidth = param.getSpecialWidth();
        int viewSizeHeight = param.getSpecialHeight();
        LogUtil.iP(param.getPlacementId(), "Core", () -> describeLoad(viewSizeWidth, viewSizeHeight));

        //创建一个AdSlot对象，志在为代码位添加参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                // 模板广告请求个数
                .setAdCount(1)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(viewSizeWidth, viewSizeHeight)
                .build();
        // An Activity is replaced by its application context for the SDK loader, while the
        // original context still goes to BannerLoadListener, which needs an Activity to bind the
        // dislike dialog.
        adNative = TTAdSdk.getAdManager().createAdNative(context instanceof Activity ? context.getApplicationContext() : context);
        adNative.loadBannerExpressAd(adSlot, new BannerLoadListener(this, param, listener, container, context));
    }

    @Override
    public void setBiddingPrice(float ecpm) {
        CsjBiddingUtil.setBiddingPrice(ecpm, expressAd);
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        CsjBiddingUtil.reportBiddingResult(result, expressAd);
    }

    @Override
    public boolean show(Activity activity, ViewGroup viewGroup, AdNativeBean adInfo) {
        // A true result from checkShowLimitWithContainer stops here and show returns false.
        if (checkShowLimitWithContainer(activity, mParam, mListener, viewGroup, adInfo)) {
            return false;
        }
        if (viewGroup != null) {
            container = viewGroup;
        }
        showBannerView(bannerView, viewGroup);
        // Clearing the view makes isLoaded false, so each rendered banner is shown once.
        bannerView = null;
        return true;
    }
}
