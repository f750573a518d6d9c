/*
 * Loads a KsAdSDK reward video through the SDK load manager. The unit id is parsed as a numeric
 * scene id, and the scene carries the param's orientation. The first ad of a filled result is
 * kept. show attaches an interaction listener that passes play events to the base-class callbacks,
 * then plays the ad. rewardVideoAd and adLoaded are shared by load, show and the listeners. load
 * resets adLoaded, a filled result sets both fields, show clears adLoaded, and a dismiss or play
 * error drops the ad.
 */
package com.ralbetec.jalnoren.ad.ks.adapter;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.ks.bidding.KsBiddingUtil;

import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * Adapter for one reward video ad from KsAdSDK. It keeps only the latest loaded ad, and each ad can
 * be shown once.
 */
public class RewardVideoHelper2 extends BaseRewardVideoHelper {

    /**
     * Replaced by each filled load. Set to null by onPageDismiss, onVideoPlayError and destroyAd.
     */
    private KsRewardVideoAd rewardVideoAd;
    /**
     * False from the start of each load until a filled result arrives, and false again once show
     * runs.
     */
    private boolean adLoaded;

    public RewardVideoHelper2(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        rewardVideoAd = null;
    }

    @Override
    public boolean isLoaded() {
        // Also requires the SDK ad to report itself enabled, so an ad the SDK no longer allows is
        // not counted as loaded.
        return rewardVideoAd != null && adLoaded && rewardVideoAd.isAdEnable();
    }

    @Override
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // A previous ad may still be held in rewardVideoAd, but clearing this flag keeps isLoaded
        // false while the new request runs.
        adLoaded = false;
        callbackRequest(param, listener);
        // callbackRequest has already fired by this point. Example: "12345" becomes scene 12345L,
        // while "abc" throws and is reported as adIdWrong.
        long scenceId;
        try {
            scenceId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdWrong);
            return;
        }
        // 1 = portrait, 2 = landscape
        KsScene scene = new KsScene.Builder(scenceId).screenOrientation(param.isLandscape() ? 2 : 1).build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        // Without a load manager the request fails with ksLoadManagerIsNull and no SDK call is
        // made.
        if (ksLoadManager == null) {
            callbackRequestFail(param, listener, CoreErrorCode.ksLoadManagerIsNull);
            return;
        }
        ksLoadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callbackRequestFail(param, listener, code, message);
            }

            // Left empty; the ad is taken only in onRewardVideoAdLoad.
            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // A null or empty list is reported as nativeNotFill. When the list has several
                // ads, only index 0 is kept.
                if (list != null && !list.isEmpty()) {
                    rewardVideoAd = list.get(0);
                    adLoaded = true;
                    // The price is applied after adLoaded is set and before the load callback, so
                    // listeners see it on load.
                    KsBiddingUtil.applyRewardEcpm(getAdUnit(), rewardVideoAd);
                    callbackRewardVideoLoad(param, listener);
                    // Cached is reported right after load in the same call, with no separate cache
                    // event.
                    callbackRewardVideoCached(param, listener);
                } else {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                }
            }
        });
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        // Reports with the current ad, which is null once the page was dismissed, a play error
        // occurred, or destroyAd ran.
        KsBiddingUtil.reportRewardBidding(biddingResult, rewardVideoAd);
    }

    @Override
    public boolean show(Activity activity) {
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        // Sound is on unless the param asks for mute. Landscape follows the param.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!mParam.isMute())
                .showLandscape(mParam.isLandscape())
                .build();
        // A local copy, so the listener is attached to and plays the same ad even if a callback
        // nulls the field meanwhile.
        KsRewardVideoAd ad = rewardVideoAd;
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                callbackRewardVideoClick(mParam, mListener);
            }

            @Override
            public void onPageDismiss() {
                // Dropping the ad on dismiss makes isLoaded false and stops a shown ad from being
                // reused.
                rewardVideoAd = null;
                callbackRewardVideoClose(mParam, mListener);
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                rewardVideoAd = null;
                // The integer extra becomes the message text; for example, extra -1 gives "-1".
                callbackRenderFail(mParam, mListener, code, "" + extra);
            }

            @Override
            public void onVideoPlayEnd() {
                callbackRewardVideoComplete(mParam, mListener);
            }

            @Override
            public void onVideoPlayStart() {
                callbackRewardVideoShow(mParam, mListener);
            }

            @Override
            public void onRewardVerify() {
                callbackRewardVideoVerify(mParam, mListener);
            }
        });
        ad.showRewardVideoAd(activity, config);
        // Cleared after playback starts, so isLoaded is false even while the SDK still reports the
        // ad as enabled.
        adLoaded = false;
        return true;
    }
}
