package com.ralbetec.jalnoren.ad.strategy.loader.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.AdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoader;

public class NativeAdLoadManager extends AdLoadManager<AdParam.Native> {
    private NativeAdLoadManager(Context context, String placementId, String scene) {
        super(context, placementId, scene);
    }

    /**
     * Returns one shared instance per placementId/scene pair. A cached manager of another type is
     * replaced by a new native one.
     */
    public static NativeAdLoadManager create(Context context, String placementId, String scene) {
        AdLoadManager adLoadManager = BaseAdManager.getInstance().getLoadManager(placementId, scene);
        if (adLoadManager instanceof NativeAdLoadManager) {
            return (NativeAdLoadManager) adLoadManager;
        }
        NativeAdLoadManager nativeAdLoadManager = new NativeAdLoadManager(context, placementId, scene);
        BaseAdManager.getInstance().putLoadManager(placementId, scene, nativeAdLoadManager);
        return nativeAdLoadManager;
    }

    @Override
    public BaseAdStrategy createStrategy(AdLoader adLoader) {
        NativeMediationManager mediationManager = new NativeMediationManager(adLoader.getContext());
        mediationManager.setAdCallback(adLoader.getListener());
        return mediationManager;
    }

    /**
     * 展示原生广告
     */
    public boolean showAd(Activity activity, NativeShowCallback showCallback, ViewGroup container, AdNativeBean adNativeBean) {
        if (currentStrategy == null) {
            LogUtil.eP(adModule, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        boolean ret = ((NativeMediationManager) currentStrategy).showNative(activity, showCallback, container, adNativeBean);
        // Only a show that started binds the strategy that close will reach.
        if (ret) {
            setAfterShowStrategy(currentStrategy);
        }
        return ret;
    }
}
