/*
 * Wraps one RewardVideoAD. load checks the unit id, builds the ad with a listener that passes each
 * SDK event to the matching base-class callback, and starts loading. show plays the ad in an
 * Activity. The loaded flag is shared by the listener, isLoaded and show. Each load that passes
 * the id check resets it, onADLoad sets it, and show clears it. It also decides how onError is
 * reported. setBiddingResult and destroyAd act on whichever ad the latest load created, so load
 * must run before show or bidding.
 */
package com.ralbetec.jalnoren.ad.gdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.gdt.bidding.GdtBiddingUtil;

import java.util.Map;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 广点通激励视频广告
 */
public class RewardVideoAdapter extends BaseRewardVideoHelper {

    /**
     * Replaced by each load that passes the unit-id check; set to null by destroyAd.
     */
    private RewardVideoAD rewardVideoAD;

    /**
     * Set by onADLoad and cleared by show. An error after it counts as a render failure.
     */
    private boolean loaded;

    public RewardVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        // The base load runs before any check, so it runs even when the unit id turns out to be
        // null.
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Reset before the new request so an error from this request is reported as a request
        // failure, and isLoaded stays false until onADLoad.
        loaded = false;
        callbackRequest(param, listener);
        // An Activity is swapped for its application context so the ad object holds the
        // application context; any other context is passed as is.
        Context appContext = context instanceof Activity ? context.getApplicationContext() : context;
        rewardVideoAD = new RewardVideoAD(appContext, adUnitId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // The price is set before the flag and the load callback, so code reacting to the
                // load already sees it.
                GdtBiddingUtil.setPriceFromEcpm(getAdUnit(), rewardVideoAD);
                loaded = true;
                callbackRewardVideoLoad(param, listener);
            }

            @Override
            public void onVideoCached() {
                callbackRewardVideoCached(param, listener);
            }

            @Override
            public void onADShow() {
                callbackRewardVideoShow(param, listener);
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward(Map<String, Object> map) {
                callbackRewardVideoVerify(param, listener);
            }

            @Override
            public void onADClick() {
                callbackRewardVideoClick(param, listener);
            }

            @Override
            public void onVideoComplete() {
                callbackRewardVideoComplete(param, listener);
            }

            @Override
            public void onADClose() {
                callbackRewardVideoClose(param, listener);
            }

            @Override
            public void onError(AdError adError) {
                // A null error is reported with code 0 and an empty message.
                int code = adError != null ? adError.getErrorCode() : 0;
                String message = adError != null ? adError.getErrorMsg() : "";
                // Example: an error before onADLoad goes to callbackRequestFail; after onADLoad
                // and before show it goes to callbackRenderFail.
                if (loaded) {
                    callbackRenderFail(param, listener, code, message);
                } else {
                    callbackRequestFail(param, listener, code, message);
                }
            }
        });
        // Loading starts only after the listener is attached, so every SDK event from this request
        // goes through the listener above.
        rewardVideoAD.loadAD();
    }

    /**
     * Beyond the existing check, a non-null ad and the loaded flag are also required. Expiry
     * compares SystemClock.elapsedRealtime() with the ad's expire timestamp.
     */
    @Override
    public boolean isLoaded() {
        // Not yet shown and not expired.
        return rewardVideoAD != null && loaded && !rewardVideoAD.hasShown()
                && SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp();
    }

    @Override
    public boolean show(Activity activity) {
        // When the base limit check returns true, nothing is shown and false is returned.
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        rewardVideoAD.showAD(activity);
        // Cleared after showAD, so isLoaded is false from this point on.
        loaded = false;
        return true;
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        // Sends the result along with the ad created by the latest load.
        GdtBiddingUtil.sendBiddingResult(result, rewardVideoAD);
    }

    @Override
    public void destroyAd() {
        // Only drops the reference, so isLoaded returns false afterwards.
        rewardVideoAD = null;
    }
}
