/*
 * Reward-video strategy that loads through JalnoRenAd with a new anonymous listener for each load
 * and shows through the SDK with a RewardVideoShowListener. That listener ends the load on the
 * SDK's onLoad or onRequestFail. Once the SDK hands it the show listener, it forwards caching,
 * show, click, close, completion, reward, skip and render-failure events. Failures carry outer
 * code "501" for a request and "312" for rendering, each with the SDK code as text.
 */
package com.ralbetec.jalnoren.ad.strategy.loader.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

/**
 * Reward-video strategy that loads and shows through JalnoRenAd and turns the SDK's
 * RewardVideoListener events into load results and calls on RewardVideoShowListener.
 */
public class RewardVideoMediationManager extends BaseAdStrategy<AdParam.RewardVideo> {

    public RewardVideoMediationManager(Context context) {
        super(context);
    }

    @Override
    public void loadWithCallback(Context context, AdParam.Base param, final LoadCallback sampleCallback) {
        super.loadWithCallback(context, param, sampleCallback);
        // The param is cast to AdParam.RewardVideo. The anonymous listener captures param and
        // sampleCallback, so both must stay effectively final.
        JalnoRenAd.getInstance().loadRewardVideo(context, (AdParam.RewardVideo) param, new IAdListener.RewardVideoListener() {

            // Set by setAdEventListener at show time; show events before that are dropped.
            private RewardVideoShowListener adEventListener;

            @Override
            public void onLoad(AdProviderType adType) {
                // Reward video hands back no native beans.
                if (sampleCallback != null) {
                    // The load is reported as a success with the same param object that was passed
                    // to loadWithCallback.
                    sampleCallback.succeedWith(param, null);
                }
            }

            @Override
            public void onRequest(AdProviderType adType) {

            }

            @Override
            public void onRequestFail(AdProviderType adType, int code, String msg) {
                if (sampleCallback != null) {
                    // Without a sampleCallback the failure is lost; otherwise the SDK code becomes
                    // the text inner code of a "501" error.
                    sampleCallback.failWith(AdErrorFactory.createError("501", String.valueOf(code), msg));
                }
            }

            @Override
            public void onFail(AdProviderType adType, int code, String msg) {

            }

            @Override
            public void onFailAll(int code, String msg) {

            }

            @Override
            public void setAdEventListener(BaseAdEventListener listener) {
                // The SDK must pass a RewardVideoShowListener here, or the cast throws
                // ClassCastException.
                adEventListener = (RewardVideoShowListener) listener;
            }

            @Override
            public void onVideoCached(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onVideoCached(adInfo);
                }
            }

            @Override
            public void onShow(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onShow(adInfo);
                }
            }

            @Override
            public void onClick(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onClick(adInfo);
                }
            }

            @Override
            public void onClose(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onClose(adInfo);
                }
            }

            @Override
            public void onVideoComplete(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onVideoComplete(adInfo);
                }
            }

            @Override
            public void onReward(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    // The reward arrives as its own SDK event, separate from onVideoComplete, and
                    // is forwarded on its own.
                    adEventListener.onReward(adInfo);
                }
            }

            @Override
            public void onSkip(AdProviderType adType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onSkip(adInfo);
                }
            }

            @Override
            public void onRenderFail(AdProviderType adType, BAdInfo adInfo, int code, String msg) {
                if (adEventListener != null) {
                    // Render failures go only to the show listener, never to sampleCallback.
                    adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), msg));
                }
            }
        });
    }

    /**
     * Does nothing for reward video; release happens only in destroyParam.
     */
    @Override
    public void closeParam(Context context, AdParam.RewardVideo param) {

    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.RewardVideo param, BaseAdEventListener listener, AdNativeBean adNativeBean) {
        return JalnoRenAd.getInstance().showRewardVideo(activity, param, listener);
    }

    /**
     * 展示激励视频
     */
    public boolean showAd(Activity activity, RewardVideoShowListener adEventListener) {
        // Accepts only a RewardVideoShowListener, which is the type that setAdEventListener casts
        // to.
        return super.showAd(activity, adEventListener);
    }

    @Override
    public void destroyParam(Context context, AdParam.RewardVideo param) {
        // Forwards to the SDK's destroyRewardVideo for the loaded param; this strategy has no
        // container or other field to clear.
        JalnoRenAd.getInstance().destroyRewardVideo(context, param);
    }
}
