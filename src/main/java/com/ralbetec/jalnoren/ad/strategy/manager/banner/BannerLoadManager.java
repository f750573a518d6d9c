/*
 * Banner load manager, cached per placement id and scene. Its strategy is a BannerMediationManager
 * that reports load results to the loader's listener. A show places the loaded banner into the
 * given container and, once it has started, records the strategy for a later close. With no
 * current strategy, the show is logged and refused with false.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.AdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoader;

public class BannerLoadManager extends AdLoadManager<AdParam.Banner> {
    private BannerLoadManager(Context context, String placementId, String scene) {
        super(context, placementId, scene);
    }

    /**
     * Returns one shared instance per placementId/scene pair. A cached manager of another type is
     * replaced by a new banner one.
     */
    public static BannerLoadManager create(Context context, String placementId, String scene) {
        // A cached banner manager is reused; anything else, null included, fails instanceof and a
        // new one is made.
        AdLoadManager adLoadManager = BaseAdManager.getInstance().getLoadManager(placementId, scene);
        if (adLoadManager instanceof BannerLoadManager) {
            return (BannerLoadManager) adLoadManager;
        }
        BannerLoadManager bannerLoadManager = new BannerLoadManager(context, placementId, scene);
        // The new manager takes over this pair's slot in the shared cache.
        BaseAdManager.getInstance().putLoadManager(placementId, scene, bannerLoadManager);
        return bannerLoadManager;
    }

    @Override
    public BaseAdStrategy createStrategy(AdLoader adLoader) {
        BannerMediationManager mediationManager = new BannerMediationManager(adLoader.getContext());
        mediationManager.setAdCallback(adLoader.getListener());
        return mediationManager;
    }

    /**
     * 展示横幅广告
     */
    public boolean show(Activity activity, ViewGroup container, ShowCallback showCallback) {
        if (currentStrategy == null) {
            LogUtil.eP(adModule, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        // The cast depends on currentStrategy having been built by createStrategy, which makes
        // only BannerMediationManager.
        boolean ret = ((BannerMediationManager) currentStrategy).showBanner(activity, container, showCallback);
        // Only a show that started binds the strategy that close will reach.
        if (ret) {
            setAfterShowStrategy(currentStrategy);
        }
        return ret;
    }
}
