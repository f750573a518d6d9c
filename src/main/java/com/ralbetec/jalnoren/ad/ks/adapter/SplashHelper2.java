/*
 * Loads a KsAdSDK splash using the unit id as a numeric scene id. A container is also required
 * when the param asks to show after load. On a non-null result the ad is stored, loaded is set,
 * the price is applied and callbackSplashLoad fires. The ad is then shown at once in the param's
 * container, or later through show with a caller-given container. Both paths go through
 * showSplash. It empties the container, builds the SDK view with a listener that passes events to
 * the base-class callbacks, and adds that view full size with a skip view. splashAd and loaded are
 * shared between load, showSplash, isLoaded and bidding.
 */
package com.ralbetec.jalnoren.ad.ks.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseOrginSplashHelper;
import com.ralbetec.jalnoren.ad.ks.bidding.KsBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 快手开屏广告（hybridType 0）. When the param asks to show after load, the ad is shown in the
 * param's container as soon as it loads. Otherwise it waits for show().
 */
public class SplashHelper2 extends BaseOrginSplashHelper {

    /**
     * Set by each non-null load result and cleared by destroyAd. Showing does not clear it.
     */
    private KsSplashScreenAd splashAd;

    /**
     * True only between a successful load and the next show or load.
     */
    private boolean loaded;

    public SplashHelper2(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
        super.load(context, param, listener);
        // Reset before validation, so even a load that fails its checks leaves isLoaded false.
        loaded = false;
        String adUnitId = param.getAdUnitId();
        ViewGroup container = param.getContainer();
        // Example: with show-after-load set, a null container fails with adIdOrContainerIsNull.
        // Without it, only the id is needed, and the container is given later to show.
        if (param.isShowAfterLoaded()) {
            if (adUnitId == null || container == null) {
                callbackRequestFail(param, listener, CoreErrorCode.adIdOrContainerIsNull);
                return;
            }
        } else if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        callbackRequest(param, listener);
        // Reached after callbackRequest, so a non-numeric id such as "abc" gets a request callback
        // and then adIdWrong. An id such as "123" becomes 123L.
        long scenceId;
        try {
            scenceId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdWrong);
            return;
        }
        // Without a load manager the request fails with ksLoadManagerIsNull.
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        if (ksLoadManager == null) {
            callbackRequestFail(param, listener, CoreErrorCode.ksLoadManagerIsNull);
            return;
        }
        ksLoadManager.loadSplashScreenAd(new KsScene.Builder(scenceId).build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String message) {
                callbackRequestFail(param, listener, code, message);
            }

            // The count is ignored; the ad is handled in onSplashScreenAdLoad.
            @Override
            public void onRequestResult(int count) {
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                // A null ad is reported as nativeNotFill and leaves any earlier splashAd in place.
                if (ad == null) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                splashAd = ad;
                loaded = true;
                // The price is applied before the load callback so bidding sees it.
                KsBiddingUtil.applySplashEcpm(getAdUnit(), ad);
                callbackSplashLoad(param, listener);
                // Uses the container read from the param when load began, which was checked to be
                // non-null on this path.
                if (param.isShowAfterLoaded()) {
                    showSplash(container);
                }
            }
        });
    }

    private void showSplash(ViewGroup container) {
        // The container is emptied first, so its old content is gone even if the ad view cannot be
        // built.
        container.removeAllViews();
        // Showing consumes the ad, so isLoaded() is false from here on.
        loaded = false;
        // With no stored ad the view is null, and that case is reported as renderViewIsNull below.
        View view = splashAd == null ? null : splashAd.getView(container.getContext(),
                new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        callbackSplashClick(mParam, mListener);
                    }

                    @Override
                    public void onAdShowError(int code, String message) {
                        callbackRenderFail(mParam, mListener, code, message);
                    }

                    @Override
                    public void onAdShowEnd() {
                        // A natural end is reported as time over and then close, and a skip as
                        // skip and then close, so either ending ends with a close.
                        callbackSplashTimeOver(mParam, mListener);
                        callbackSplashClose(mParam, mListener);
                    }

                    @Override
                    public void onAdShowStart() {
                        callbackSplashShow(mParam, mListener);
                    }

                    @Override
                    public void onSkippedAd() {
                        callbackSplashSkip(mParam, mListener);
                        callbackSplashClose(mParam, mListener);
                    }
                });
        if (view == null) {
            callbackRenderFail(mParam, mListener, CoreErrorCode.renderViewIsNull);
            return;
        }
        // The ad view fills the container. The skip view is added after it, so it comes later in
        // the container's child order.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addSkipView(container, mParam, mListener);
    }

    @Override
    public boolean isLoaded() {
        // Requires a stored ad, the loaded flag and the SDK reporting the ad as enabled.
        return splashAd != null && loaded && splashAd.isAdEnable();
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean nativeBean) {
        // When the base check returns true, nothing is shown and false is returned.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, nativeBean)) {
            return false;
        }
        // Shows in the container passed here, not the one from the param.
        showSplash(container);
        return true;
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        // Reports with the latest stored ad, which is null after destroyAd.
        KsBiddingUtil.reportSplashBidding(biddingResult, splashAd);
    }

    @Override
    public void destroyAd() {
        // The base teardown runs before the ad reference is dropped.
        super.destroyAd();
        splashAd = null;
    }
}
