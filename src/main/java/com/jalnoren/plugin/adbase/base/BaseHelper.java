/*
 * Generic front for one placement. getProvider creates the provider on first use through
 * initProvider, and load checks the provider's state before asking it to load.
 */
package com.jalnoren.plugin.adbase.base;

import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;

/**
 * 广告位的单例入口：把调用转给 initProvider 建立的 provider。provider 在第一次使用时才建立，
 * 因为 provider 的 getTag 会回读本单例。
 */
public abstract class BaseHelper<T extends BBaseAd, P extends BaseProvider<T>> {
    private P provider;

    public abstract String getTag();

    public abstract void initProvider();

    /**
     * 已加载过时是否再次请求（取新一条广告）
     */
    public boolean isNeedReload() {
        return false;
    }

    public P getProvider() {
        if (provider == null) {
            // initProvider must call setProvider, or getProvider returns null.
            initProvider();
        }
        return provider;
    }

    public void setProvider(P provider) {
        this.provider = provider;
    }

    public boolean isLoaded() {
        return getProvider().isLoaded();
    }

    /**
     * 加载：广告位不可加载、正在加载，或已加载且不需重新加载时不请求
     */
    public void load() {
        // The checks run in order: cannot load, then loading, then loaded; the first one that
        // holds logs its reason and stops.
        P p = getProvider();
        if (!p.isCanLoad()) {
            p.showLog("不可加载");
            return;
        }
        if (p.isLoading()) {
            p.showLog("加载中");
            return;
        }
        // When isNeedReload is true, an ad that is already loaded is replaced by a new request.
        if (p.isLoaded() && !isNeedReload()) {
            p.showLog("已加载");
            return;
        }
        p.load();
    }
}
