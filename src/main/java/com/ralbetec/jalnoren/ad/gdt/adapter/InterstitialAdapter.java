/*
 * Loads and shows an interstitial through UnifiedInterstitialAD. load reports the request, builds
 * the ad on an application context and routes the SDK callbacks to the base helper's load, show,
 * click, close and failure callbacks. Receipt of the ad records its bidding price and sets loaded.
 * isLoaded requires that flag plus the SDK's validity. show passes the native bean to the limit
 * check, then displays the ad and clears the flag. destroyAd releases the SDK object.
 */
package com.ralbetec.jalnoren.ad.gdt.adapter;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.gdt.bidding.GdtBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 广点通插屏广告（hybridType 0）
 */
public class InterstitialAdapter extends BaseInterstitialHelper {

    /**
     * A new ad object comes with every load, and it is null after destroyAd.
     */
    private UnifiedInterstitialAD interstitialAD;

    /**
     * Set by onADReceive and cleared by show, so one loaded ad is shown once. A no-ad callback
     * after it counts as a render failure.
     */
    private boolean loaded;

    public InterstitialAdapter(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        // The base load runs first, even when the null ad unit check below then ends the request.
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Cleared before loading, so a no-ad for this request counts as a request failure and not
        // a render failure.
        loaded = false;
        callbackRequest(param, listener);
        // With an Activity, its application context is used, so the ad object keeps no reference
        // to the Activity.
        Context appContext = context instanceof Activity ? context.getApplicationContext() : context;
        interstitialAD = new UnifiedInterstitialAD(appContext, adUnitId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The bidding price is read from the received ad before the load callback runs.
                GdtBiddingUtil.setPriceFromEcpm(getAdUnit(), interstitialAD);
                loaded = true;
                callbackInterstitialLoad(param, listener);
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                // Without an error object the failure carries code 0 and an empty message.
                int code = adError != null ? adError.getErrorCode() : 0;
                String message = adError != null ? adError.getErrorMsg() : "";
                // Example: an ad that arrived and then reports no ad gives a render failure. One
                // that never arrived gives a request failure.
                if (loaded) {
                    callbackRenderFail(param, listener, code, message);
                } else {
                    callbackRequestFail(param, listener, code, message);
                }
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                // Exposure, not opening, is what counts as shown.
                callbackInterstitialShow(param, listener);
            }

            @Override
            public void onADClicked() {
                callbackInterstitialClick(param, listener);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                callbackInterstitialClose(param, listener);
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
                // The SDK passes no details here, so the generic render-fail code is reported.
                callbackRenderFail(param, listener, CoreErrorCode.renderFail);
            }
        });
        interstitialAD.loadAD();
    }

    @Override
    public boolean isLoaded() {
        // The SDK's own validity is checked as well, since a received ad can stop being showable.
        return interstitialAD != null && loaded && interstitialAD.isValid();
    }

    @Override
    public boolean show(Activity activity, AdNativeBean nativeBean) {
        // When checkShowLimit returns true, show returns false without displaying. The native bean
        // goes to that check unchanged.
        if (checkShowLimit(activity, mParam, mListener, nativeBean)) {
            return false;
        }
        interstitialAD.show(activity);
        // Cleared so one received ad is shown once and isLoaded is false until the next load.
        loaded = false;
        return true;
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        // The result is reported against the ad object of the most recent load.
        GdtBiddingUtil.sendBiddingResult(result, interstitialAD);
    }

    @Override
    public void destroyAd() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
            // Set to null so that isLoaded returns false and repeat calls skip the destroy.
            interstitialAD = null;
        }
    }
}
