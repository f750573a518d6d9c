/*
 * Manages loading and showing of a full-screen video slot identified by app id and position id.
 * Instances live in the BaseAdManager registry, so repeated obtain calls for the same key share
 * one loader. For each load it creates a fresh FullVideoMediationManager wired to the loader's
 * listener. Showing goes through the inherited currentStrategy and, on success, passes that
 * strategy to setAfterShowStrategy.
 */
package com.ralbetec.jalnoren.ad.strategy.fullvideo;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.strategy.base.AdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoader;

public class FullVideoStrategy extends AdLoadManager<AdParam.FullVideo> {
    private FullVideoStrategy(Context context, String appId, String positionId) {
        super(context, appId, positionId);
    }

    /**
     * The context is used only when a new instance is built. If the registry holds a loader of a
     * different type under the same key, the new full-video loader overwrites that entry.
     */
    public static FullVideoStrategy obtain(Context context, String appId, String positionId) {
        FullVideoStrategy rewardAdLoadManager;
        AdLoadManager adLoadManager = BaseAdManager.getInstance().getLoadManager(appId, positionId);
        if (adLoadManager != null && adLoadManager instanceof FullVideoStrategy) {
            rewardAdLoadManager = (FullVideoStrategy) adLoadManager;
        } else {
            rewardAdLoadManager = new FullVideoStrategy(context, appId, positionId);
            BaseAdManager.getInstance().putLoadManager(appId, positionId, rewardAdLoadManager);
        }
        return rewardAdLoadManager;
    }

    @Override
    public BaseAdStrategy createStrategy(AdLoader adLoader) {
        BaseAdStrategy<AdParam.FullVideo> mediationManager = new FullVideoMediationManager(adLoader.getContext());
        // Load results from the new strategy flow back to the AdLoader's listener.
        mediationManager.setAdCallback(adLoader.getListener());
        return mediationManager;
    }

    /**
     * 播放视频
     */
    public boolean showFullVideo(Activity activity, FullVideoShowListener listener) {
        // With no current strategy there is nothing loaded to show, so this returns false without
        // touching any listener.
        if (currentStrategy == null) {
            return false;
        }
        boolean ret = ((FullVideoMediationManager) currentStrategy).showAd(activity, listener);;
        if (ret){
            // The handoff happens only on a successful show; after a failed show, currentStrategy
            // stays in place for a later retry.
            setAfterShowStrategy(currentStrategy);
        }
        return ret;
    }

}
