/*
 * Loads and shows a full-screen video through UnifiedInterstitialAD. load reports the request,
 * builds the ad with an application context and maps the SDK callbacks onto the base helper's
 * callbacks. onADReceive records the bidding price and sets loaded. isLoaded needs the ad object,
 * that flag and the SDK's own validity. show checks the show limits first, then displays the ad
 * and clears the flag. Bidding results are passed on against the current ad, and destroyAd
 * releases it.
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
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseFullVideoHelper;
import com.ralbetec.jalnoren.ad.gdt.bidding.GdtBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 广点通全屏视频广告
 */
public class FullVideoAdapter extends BaseFullVideoHelper {

    /**
     * Replaced by each load and set to null by destroyAd.
     */
    private UnifiedInterstitialAD fullVideoAD;

    /**
     * Set by onADReceive and cleared by show, so one loaded ad is shown once. A no-ad callback
     * after it counts as a render failure.
     */
    private boolean loaded;

    public FullVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.FullVideo param, IAdListener.FullVideoListener listener) {
        // The base load runs before the ad unit check, so it also sees a request that fails on a
        // null id.
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Reset before the new load, so a no-ad from this request is reported as a request
        // failure.
        loaded = false;
        callbackRequest(param, listener);
        // An Activity is swapped for its application context, so the ad object does not hold the
        // Activity given to load.
        Context appContext = context instanceof Activity ? context.getApplicationContext() : context;
        fullVideoAD = new UnifiedInterstitialAD(appContext, adUnitId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The price is taken from the received ad before the load is reported.
                GdtBiddingUtil.setPriceFromEcpm(getAdUnit(), fullVideoAD);
                loaded = true;
                callbackFullVideoLoad(param, listener);
            }

            @Override
            public void onVideoCached() {
                callbackFullVideoCached(param, listener);
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null error is reported with code 0 and an empty message.
                int code = adError != null ? adError.getErrorCode() : 0;
                String message = adError != null ? adError.getErrorMsg() : "";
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
                // The show callback follows the SDK's exposure event, not onADOpened.
                callbackFullVideoShow(param, listener);
            }

            @Override
            public void onADClicked() {
                callbackFullVideoClick(param, listener);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                callbackFullVideoClose(param, listener);
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
                // The SDK gives no reason here, so the generic render-fail code is used.
                callbackRenderFail(param, listener, CoreErrorCode.renderFail);
            }
        });
        fullVideoAD.loadFullScreenAD();
    }

    @Override
    public boolean isLoaded() {
        // The SDK's validity can lapse after loading, so a set flag alone does not make the ad
        // showable.
        return fullVideoAD != null && loaded && fullVideoAD.isValid();
    }

    @Override
    public boolean show(Activity activity) {
        // A true result from checkShowLimit ends show with false, and nothing is displayed.
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        fullVideoAD.showFullScreenAD(activity);
        // Cleared once shown, so isLoaded stays false until another load receives an ad.
        loaded = false;
        return true;
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        GdtBiddingUtil.sendBiddingResult(result, fullVideoAD);
    }

    @Override
    public void destroyAd() {
        if (fullVideoAD != null) {
            // Nulled so that isLoaded turns false and a second destroyAd does nothing.
            fullVideoAD.destroy();
            fullVideoAD = null;
        }
    }
}
