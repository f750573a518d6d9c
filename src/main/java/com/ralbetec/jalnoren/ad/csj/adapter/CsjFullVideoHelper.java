/*
 * Loads and shows a full-screen video ad from the ad SDK on top of the shared full-video helper
 * base. load checks the unit id, reports the request, builds a preload slot with orientation and
 * dp size and passes a FullVideoLoadListener to the SDK; that listener stores the ad in
 * fullScreenVideoAd and sets videoLoaded. show plays the stored ad and clears videoLoaded, so each
 * loaded ad is shown once.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseFullVideoHelper;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class CsjFullVideoHelper extends BaseFullVideoHelper {
    TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * True between a successful load and the next show or load.
     */
    boolean videoLoaded;
    private TTAdNative adNative;

    public CsjFullVideoHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd = null;
        }
        adNative = null;
    }

    @Override
    public boolean isLoaded() {
        // The SDK's expiration timestamp must also lie in the future, so an ad held past its
        // expiry reports false even though the object is still stored.
        return fullScreenVideoAd != null && videoLoaded && System.currentTimeMillis() < fullScreenVideoAd.getExpirationTimestamp();
    }

    @Override
    public void load(Context context, AdParam.FullVideo param, IAdListener.FullVideoListener listener) {
        super.load(context, param, listener);

        param.getAdProviderType();
        String unitId = param.getAdUnitId();

        if (unitId == null) {
            //param 的错误在自己的回调中返回Fail
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }

        // Cleared before the request so isLoaded stays false until the new ad arrives, even while
        // an older ad object is still stored.
        videoLoaded = false;
        callbackRequest(param, listener);
        // 2 为横屏，1 为竖屏
        int orientation = param.isLandscape() ? 2 : 1;

        //宽高传入dp即可
        int widthDp = param.getSpecialWidth();
        int heightDp = param.getSpecialHeight();
        //期望个性化模板广告view的size,单位dp
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        // An Activity is replaced by its application context for the SDK loader; this listener
        // receives no context.
        adNative = TTAdSdk.getAdManager().createAdNative(context instanceof Activity ? context.getApplicationContext() : context);
        adNative.loadFullScreenVideoAd(adSlot, new FullVideoLoadListener(this,param,listener));
    }

    @Override
    public void setBiddingPrice(float ecpm) {
        CsjBiddingUtil.setBiddingPrice(ecpm, fullScreenVideoAd);
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        CsjBiddingUtil.reportBiddingResult(result, fullScreenVideoAd);
    }

    @Override
    public boolean show(Activity activity) {
        // A true result from checkShowLimit stops the show before fullScreenVideoAd is used.
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        fullScreenVideoAd.showFullScreenVideoAd(activity);
        // The ad object stays stored after this, but isLoaded now returns false until the next
        // load.
        videoLoaded = false;
        return true;
    }
}
