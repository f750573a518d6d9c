package com.ralbetec.jalnoren.ad.core;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

import java.util.List;

/**
 * Per-ad listeners of the SDK. BaseHelper delivers every callback on the UI thread.
 */
public interface IAdListener {

    /**
     * Callbacks shared by every ad type.
     */
    interface BaseListener {
        void onRequest(AdProviderType providerType);

        void onRequestFail(AdProviderType providerType, int code, String msg);

        /**
         * Any failure of this ad: request or render. Listeners that only watch the specific
         * callbacks may leave it out.
         */
        default void onFail(AdProviderType providerType, int code, String msg) {
        }

        void onRenderFail(AdProviderType providerType, BAdInfo adInfo, int code, String msg);

        void onFailAll(int code, String msg);

        /**
         * Show-event listener handed in with show(); listeners that need none may leave it out.
         */
        default void setAdEventListener(BaseAdEventListener adEventListener) {
        }
    }

    /**
     * Load, show, click and close of the ads whose events carry the ad's info.
     */
    interface AdInfoListener extends BaseListener {
        void onLoad(AdProviderType providerType, BAdInfo adInfo);

        void onShow(AdProviderType providerType, BAdInfo adInfo);

        void onClick(AdProviderType providerType, BAdInfo adInfo);

        void onClose(AdProviderType providerType, BAdInfo adInfo);
    }

    interface BannerListener extends AdInfoListener {
    }

    interface InterstitialListener extends AdInfoListener {
    }

    interface NativeListener extends AdInfoListener {
    }

    interface SplashListener extends AdInfoListener {
        void onTimeOver(AdProviderType providerType, BAdInfo adInfo);

        void onSkip(AdProviderType providerType, BAdInfo adInfo);
    }

    interface VideoPatchListener extends AdInfoListener {
        void onSkip(AdProviderType providerType, BAdInfo adInfo);
    }

    interface RewardVideoListener extends BaseListener {
        void onLoad(AdProviderType providerType);

        void onVideoCached(AdProviderType providerType, BAdInfo adInfo);

        void onShow(AdProviderType providerType, BAdInfo adInfo);

        void onClick(AdProviderType providerType, BAdInfo adInfo);

        void onClose(AdProviderType providerType, BAdInfo adInfo);

        void onVideoComplete(AdProviderType providerType, BAdInfo adInfo);

        void onReward(AdProviderType providerType, BAdInfo adInfo);

        void onSkip(AdProviderType providerType, BAdInfo adInfo);
    }

    interface FullVideoListener extends BaseListener {
        void onLoad(AdProviderType providerType);

        void onVideoCached(AdProviderType providerType, BAdInfo adInfo);

        void onShow(AdProviderType providerType, BAdInfo adInfo);

        void onClick(AdProviderType providerType, BAdInfo adInfo);

        void onClose(AdProviderType providerType, BAdInfo adInfo);

        void onSkip(AdProviderType providerType, BAdInfo adInfo);
    }

    /**
     * Template (express) ads: the objects are the network's own ad or view objects.
     */
    interface NativeExpressListener extends BaseListener {
        void onLoad(AdProviderType providerType, Object ad);

        void onRenderSuccess(AdProviderType providerType, Object view);

        void onShow(AdProviderType providerType, Object view);

        void onClick(AdProviderType providerType, Object view);

        void onClose(AdProviderType providerType, Object view);
    }

    /**
     * Global hook of AdConfig, told of every ad's request, load, show, click and failure.
     */
    interface AllAdListener {
        void onRequest(AdParam.Base param, AdPlacement.AdUnit adUnit);

        void onRequestFail(AdParam.Base param, AdPlacement.AdUnit adUnit, int code, String msg);

        void onLoad(AdParam.Base param, AdPlacement.AdUnit adUnit, List<AdNativeBean> adList, long costTimeMs);

        void onShow(AdParam.Base param, AdPlacement.AdUnit adUnit);

        void onClick(AdParam.Base param, AdPlacement.AdUnit adUnit);

        void onRenderFail(AdParam.Base param, AdPlacement.AdUnit adUnit, int code, String msg);
    }
}
