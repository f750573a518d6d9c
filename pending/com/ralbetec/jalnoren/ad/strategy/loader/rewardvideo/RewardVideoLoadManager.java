package com.ralbetec.jalnoren.ad.strategy.loader.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.AdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoader;

public class RewardVideoLoadManager extends AdLoadManager<AdParam.RewardVideo> {
    private RewardVideoLoadManager(Context context, String placementId, String scene) {
        super(context, placementId, scene);
    }

    /**
     * Returns one shared instance per placementId/scene pair. A cached manager of another type is
     * replaced by a new reward-video one.
     */
    public static RewardVideoLoadManager create(Context context, String placementId, String scene) {
        AdLoadManager adLoadManager = BaseAdManager.getInstance().getLoadManager(placementId, scene);
        if (adLoadManager instanceof RewardVideoLoadManager) {
            return (RewardVideoLoadManager) adLoadManager;
        }
        RewardVideoLoadManager rewardVideoLoadManager = new RewardVideoLoadManager(context, placementId, scene);
        BaseAdManager.getInstance().putLoadManager(placementId, scene, rewardVideoLoadManager);
        return rewardVideoLoadManager;
    }

    @Override
    public BaseAdStrategy createStrategy(AdLoader adLoader) {
        RewardVideoMediationManager mediationManager = new RewardVideoMediationManager(adLoader.getContext());
        mediationManager.setAdCallback(adLoader.getListener());
        return mediationManager;
    }

    /**
     * 播放激励视频
     */
    public boolean showAd(Activity activity, RewardVideoShowListener showListener) {
        if (currentStrategy == null) {
            LogUtil.eP(adModule, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        boolean ret = ((RewardVideoMediationManager) currentStrategy).showAd(activity, showListener);
        // Only a show that started binds the strategy that close will reach.
        if (ret) {
            setAfterShowStrategy(currentStrategy);
        }
        return ret;
    }
}
