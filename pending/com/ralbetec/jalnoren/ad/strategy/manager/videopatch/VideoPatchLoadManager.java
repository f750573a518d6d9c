package com.ralbetec.jalnoren.ad.strategy.manager.videopatch;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.AdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoader;

public class VideoPatchLoadManager extends AdLoadManager<AdParam.VideoPatch> {
    private VideoPatchLoadManager(Context context, String placementId, String scene) {
        super(context, placementId, scene);
    }

    /**
     * Returns one shared instance per placementId/scene pair. A cached manager of another type is
     * replaced by a new video-patch one.
     */
    public static VideoPatchLoadManager create(Context context, String placementId, String scene) {
        AdLoadManager adLoadManager = BaseAdManager.getInstance().getLoadManager(placementId, scene);
        if (adLoadManager instanceof VideoPatchLoadManager) {
            return (VideoPatchLoadManager) adLoadManager;
        }
        VideoPatchLoadManager videoPatchLoadManager = new VideoPatchLoadManager(context, placementId, scene);
        BaseAdManager.getInstance().putLoadManager(placementId, scene, videoPatchLoadManager);
        return videoPatchLoadManager;
    }

    @Override
    public BaseAdStrategy createStrategy(AdLoader adLoader) {
        VideoPatchMediationManager mediationManager = new VideoPatchMediationManager(adLoader.getContext());
        mediationManager.setAdCallback(adLoader.getListener());
        return mediationManager;
    }

    /**
     * 展示贴片广告
     */
    public boolean show(Activity activity, ViewGroup container, ShowListener showListener) {
        if (currentStrategy == null) {
            LogUtil.eP(adModule, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        boolean ret = ((VideoPatchMediationManager) currentStrategy).showVideoPatch(activity, container, showListener);
        // Only a show that started binds the strategy that close will reach.
        if (ret) {
            setAfterShowStrategy(currentStrategy);
        }
        return ret;
    }
}
