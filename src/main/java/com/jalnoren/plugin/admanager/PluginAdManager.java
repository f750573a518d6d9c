/*
 * Banner plugin module. Each activity's banner holder sits in a map keyed by the activity's
 * toString(), and BannerManager shows banners through that same map. Holders leave the map on
 * removal or when their activity is destroyed, and each one is destroyed as it leaves. Two further
 * queries read cloud placement settings from AdBaseManager for the splash and bottom-left
 * placements.
 */
package com.jalnoren.plugin.admanager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.jalnoren.base.AppModule;
import com.jalnoren.plugin.adbase.AdBaseManager;
import com.jalnoren.plugin.admanager.banner.cache.BannerHolder;
import com.jalnoren.plugin.admanager.banner.cache.BannerManager;
import com.jalnoren.plugins.interfaces.IAdManager;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理插件：每个页面一个横幅容器（按 Activity.toString() 记录），以及开屏、自媒体入口的云控开关
 */
public class PluginAdManager extends AppModule<IAdManager> implements IAdManager {
    //开屏广告位
    private static final int SPLASH_PLACEMENT_ID = 1;
    //左下角自媒体广告位
    private static final int WELCOME_RE_PLACEMENT_ID = 10001;

    private final Map<String, BannerHolder> holders = new HashMap<>();
    /**
     * Both fields use one map instance, so a holder removed here is also gone for the banner
     * manager.
     */
    private final BannerManager bannerManager = new BannerManager(holders);

    public PluginAdManager(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return AdManagerPao.NAME;
    }

    @Override
    public IAdManager getModuleImpl() {
        return this;
    }

    @Override
    public String desc() {
        return "广告管理组件";
    }

    @Override
    public boolean isMediaWelcomReOpen() {
        return AdBaseManager.INSTANCE.isAdCanLoad(WELCOME_RE_PLACEMENT_ID);
    }

    @Override
    public boolean isSplashSelfADClickAreaFull() {
        BPlacementConfig config = AdBaseManager.INSTANCE.getBPlacementConfig(SPLASH_PLACEMENT_ID);
        // A missing config counts as not full-screen clickable.
        return config != null && config.splashFullScreenClick;
    }

    @Override
    public void showBanner(Activity activity) {
        if (activity != null) {
            // Banners are placed at the top and centred horizontally.
            bannerManager.show(Gravity.TOP | Gravity.CENTER_HORIZONTAL, activity.toString());
        }
    }

    /**
     * 移除页面的横幅：清空容器，横幅视图离开页面时停止轮播
     */
    @Override
    public void removeBanner(Activity activity) {
        if (activity == null) {
            return;
        }
        BannerHolder holder = holders.remove(activity.toString());
        if (holder != null) {
            holder.destroy();
        }
    }

    @Override
    public void removeAllBanner() {
        // Destroys the holders from a copy of the values, so the loop never walks the live map;
        // the map is emptied only after every holder is destroyed.
        for (BannerHolder holder : new ArrayList<>(holders.values())) {
            holder.destroy();
        }
        holders.clear();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeBanner(activity);
    }
}
