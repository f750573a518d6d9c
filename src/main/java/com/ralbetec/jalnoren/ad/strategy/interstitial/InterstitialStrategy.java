/*
 * Manages loading and showing of an interstitial slot identified by app id and position id. obtain
 * reuses the loader registered in BaseAdManager for that key, or creates and registers a new one.
 * Each load gets a fresh InterstitialMediationManager that reports to the loader's listener and
 * holds a back-reference to this loader. Showing uses the inherited currentStrategy, logs an error
 * when none exists, and passes the strategy to setAfterShowStrategy only after a successful show.
 */
package com.ralbetec.jalnoren.ad.strategy.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.AdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoader;

public class InterstitialStrategy extends AdLoadManager<AdParam.Interstitial> {
    private InterstitialStrategy(Context context, String appId, String positionId) {
        super(context, appId, positionId);
    }

    public static InterstitialStrategy obtain(Context context, String appId, String positionId) {
        InterstitialStrategy interstitialAdLoadManager;
        // The registry lookup is keyed by both ids, so the same position under a different app id
        // gets its own loader.
        AdLoadManager adLoadManager = BaseAdManager.getInstance().getLoadManager(appId, positionId);
        // A registry entry of another loader type under this key is replaced rather than reused.
        if (adLoadManager != null && adLoadManager instanceof InterstitialStrategy) {
            interstitialAdLoadManager = (InterstitialStrategy) adLoadManager;
        } else {
            interstitialAdLoadManager = new InterstitialStrategy(context, appId, positionId);
            BaseAdManager.getInstance().putLoadManager(appId, positionId, interstitialAdLoadManager);
        }
        return interstitialAdLoadManager;
    }

    @Override
    public BaseAdStrategy createStrategy(AdLoader adLoader) {
        InterstitialMediationManager interstitialMediationManager = new InterstitialMediationManager(adLoader.getContext());
        interstitialMediationManager.setAdCallback(adLoader.getListener());
        // This back-reference to the creating loader is set here but not by the full-video
        // strategy.
        interstitialMediationManager.setLoadManager(this);
        // The logged identity hash matches the one that the new manager prints in its own load and
        // show logs.
        LogUtil.i_debug(() -> "InterstitialAdLoadManager new interstitialMediationManager:"+System.identityHashCode(interstitialMediationManager));
        return interstitialMediationManager;
    }

    /**
     * 展示插屏广告
     */
    public boolean showInterstitial(Activity activity, InterstitialShowListener listener) {
        if (currentStrategy == null) {
            // The message is built lazily through the supplier, and the show fails with false.
            LogUtil.eP(adModule, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        boolean ret = ((InterstitialMediationManager) currentStrategy).showAd(activity, listener);;
        if (ret){
            // Only a successful show hands currentStrategy over; a failed show leaves it in place
            // for another attempt.
            setAfterShowStrategy(currentStrategy);
        }
        return ret;
    }


}
