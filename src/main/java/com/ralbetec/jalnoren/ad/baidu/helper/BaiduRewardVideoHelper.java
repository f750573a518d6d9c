/*
 * Wraps a Baidu RewardVideoAd. load resets state, reports the request, builds an ad whose listener
 * maps each SDK event to its core callback, and then starts loading. loaded is true only from
 * onAdLoaded until the next show. loadSucceeded remembers a successful load, so a later onAdFailed
 * is reported as a render failure rather than a request failure. show plays the ad unless
 * checkShowLimit blocks it, and isLoaded also requires the SDK's isReady.
 */
package com.ralbetec.jalnoren.ad.baidu.helper;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * Description：百度激励视频广告
 */
public class BaiduRewardVideoHelper extends BaseRewardVideoHelper {

    private RewardVideoAd rewardVideoAd;

    private boolean loaded;

    private boolean loadSucceeded = false;

    public BaiduRewardVideoHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        // Only the ad reference is dropped and the flags keep their values, yet isLoaded still
        // returns false because it needs rewardVideoAd.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return rewardVideoAd != null && loaded && rewardVideoAd.isReady();
    }

    @Override
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        super.load(context, param, listener);

        String adUnitId = param.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Both flags are reset, so a failure in this request counts as a request failure until
        // onAdLoaded fires again.
        loaded = false;
        loadSucceeded = false;
        callbackRequest(param, listener);
        rewardVideoAd = new RewardVideoAd(context instanceof Activity ? context.getApplicationContext() : context, adUnitId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                callbackRewardVideoCached(param, listener);
            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void playCompletion() {
                callbackRewardVideoComplete(param, listener);
            }

            @Override
            public void onAdShow() {
                callbackRewardVideoShow(param, listener);
            }

            @Override
            public void onAdClick() {
                callbackRewardVideoClick(param, listener);
            }

            @Override
            public void onAdClose(float playScale) {
                // The played fraction playScale is not passed on.
                callbackRewardVideoClose(param, listener);
            }

            @Override
            public void onAdFailed(String reason) {
                // Example: onAdFailed before onAdLoaded becomes callbackRequestFail; the same
                // event after a successful load becomes callbackRenderFail.
                if (!loadSucceeded) {
                    // The SDK gives only a reason string, so Integer.MAX_VALUE is used as the code
                    // in both branches.
                    callbackRequestFail(param, listener, Integer.MAX_VALUE, reason);
                } else {
                    callbackRenderFail(param, listener, Integer.MAX_VALUE, reason);
                }
            }

            @Override
            public void onAdLoaded() {
                loaded = true;
                loadSucceeded = true;
                callbackRewardVideoLoad(param, listener);
            }

            @Override
            public void onAdSkip(float v) {
                callbackRewardVideoSkip(param, listener);
            }

            @Override
            public void onRewardVerify(boolean verify) {
                // A false verification produces no callback at all.
                if (verify) {
                    callbackRewardVideoVerify(param, listener);
                }
            }
        });
        // Loading starts only after the listener is attached, so early events still reach it.
        rewardVideoAd.load();
    }

    @Override
    public boolean show(Activity activity) {
        // A true result from checkShowLimit means the show is blocked, and the method returns
        // false.
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        rewardVideoAd.show();
        // Cleared once the ad plays, so isLoaded stays false until another load completes.
        loaded = false;
        return true;
    }

}
