/*
 * Loads and shows splash ads for one placement and keeps at most one such manager per placementId
 * and placement pair in the BaseAdManager cache. loadSplash wraps the caller's AdLoadCallback in
 * an AdLoadListener, builds an AdLoader and passes it to the inherited startLoad. createStrategy
 * makes a SplashMediation for each loader. showSplash shows through the inherited currentStrategy.
 * release ends the strategy registered under a request id.
 */
package com.ralbetec.jalnoren.ad.strategy.mediation.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.AdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoader;

import java.util.List;

public class SplashManager extends AdLoadManager<AdParam.Splash> {
    /**
     * Patch hook read by each PatchProxy.proxy call in this class; when the proxy reports
     * isSupported, the method returns the patched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the cached manager for this placement, creating and caching a new one if needed.
     */
    public static SplashManager getInstance(Context context, String placementId, String placement) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, placementId, placement}, null, changeQuickRedirect, true,
                "a(Context,String,String)", new Class[]{Context.class, String.class, String.class}, SplashManager.class);
        if (result.isSupported) {
            return (SplashManager) result.result;
        }
        // A manager registered under the same two keys but of another type is replaced, so the
        // cast on return cannot fail.
        AdLoadManager manager = BaseAdManager.getInstance().getLoadManager(placementId, placement);
        if (manager == null || !(manager instanceof SplashManager)) {
            manager = new SplashManager(context, placementId, placement);
            BaseAdManager.getInstance().putLoadManager(placementId, placement, manager);
        }
        return (SplashManager) manager;
    }

    /**
     * Latest callback given to loadSplash; stays null until the first load, which onRequestStart
     * checks for.
     */
    private AdLoadCallback adListener;

    /**
     * Private, so instances come only from getInstance and are registered in the shared cache when
     * created.
     */
    private SplashManager(Context context, String placementId, String placement) {
        super(context, placementId, placement);
    }

    @Override
    public BaseAdStrategy createStrategy(AdLoader loader) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{loader}, this, changeQuickRedirect, false, "a(f)",
                new Class[]{AdLoader.class}, BaseAdStrategy.class);
        if (result.isSupported) {
            return (BaseAdStrategy) result.result;
        }
        // The loader's listener becomes the strategy's ad callback, which links the new
        // SplashMediation to the load that asked for it.
        BaseAdStrategy<AdParam.Splash> strategy = new SplashMediation(loader.getContext());
        strategy.setAdCallback(loader.getListener());
        return strategy;
    }


    public void loadSplash(Context context,
                           AdPlacement placement, AdParam.Splash param,
                           final AdLoadCallback callback, boolean needPreloadCallback) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, to fit the Object[] argument
        // array.
        if (PatchProxy.proxy(new Object[]{context, placement, param, callback, new Byte(needPreloadCallback ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, "a(Context,AdPlacement,AdParam$Splash,c,boolean)",
                new Class[]{Context.class, AdPlacement.class, AdParam.Splash.class, AdLoadCallback.class, boolean.class}, void.class).isSupported) {
            return;
        }
        // Kept so onRequestStart can forward ids. Each call replaces the previous callback, so
        // only the latest load receives request ids.
        this.adListener = callback;

        // Captures this call's final callback, so each load still reports to its own callback even
        // after a later loadSplash replaces adListener. onLoad maps to onAdLoad and onFail to
        // onAdFail.
        final AdLoadListener listener = new AdLoadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLoad(AdParam.Base param, AdPlacement.AdUnit unit, List<AdNativeBean> cacheList) {
                if (PatchProxy.proxy(new Object[]{param, unit, cacheList}, this, changeQuickRedirect, false,
                        "onLoad(AdParam$Base,AdPlacement$AdUnit,List)",
                        new Class[]{AdParam.Base.class, AdPlacement.AdUnit.class, List.class}, void.class).isSupported) {
                    return;
                }
                callback.onAdLoad(param, unit, cacheList);
            }

            @Override
            public void onFail(AdError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, "onFail(AdError)",
                        new Class[]{AdError.class}, void.class).isSupported) {
                    return;
                }
                callback.onAdFail(error);
            }
        };

        AdLoader loader = new AdLoader<>(context, placement, param, listener, needPreloadCallback);
        super.startLoad(context, loader);
    }

    public boolean showSplash(Activity activity, ViewGroup container, SplashAdEventListener adEventListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, container, adEventListener}, this, changeQuickRedirect, false,
                "a(Activity,ViewGroup,a)", new Class[]{Activity.class, ViewGroup.class, SplashAdEventListener.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // No strategy to show from: an error is logged lazily through the supplier and false is
        // returned, with nothing shown.
        if (currentStrategy == null) {
            LogUtil.eP(adModule, "SDK", () -> getNullManagerMessage());
            return false;
        }
        // The cast holds because createStrategy here only ever builds SplashMediation.
        boolean shown = ((SplashMediation) currentStrategy).showSplash2(activity, container, adEventListener);
        if (shown) {
            // Recorded only when the show succeeded. A failed show leaves the after-show strategy
            // unchanged.
            setAfterShowStrategy(currentStrategy);
        }
        return shown;
    }

    private static String getNullManagerMessage() {
        return "show mMediaionGroupManager is null";
    }

    @Override
    public void onRequestStart(String requestId) {
        if (PatchProxy.proxy(new Object[]{requestId}, this, changeQuickRedirect, false, "b(String)", new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        if (adListener != null) {
            adListener.setRequestId(requestId);
        }
    }

    public void release(String requestId) {
        if (PatchProxy.proxy(new Object[]{requestId}, this, changeQuickRedirect, false, "d(String)", new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Null or empty ids are ignored. Otherwise the entry is removed from strategyMap even when
        // it is not a SplashMediation.
        if (!TextUtils.isEmpty(requestId)) {
            BaseAdStrategy strategy = strategyMap.get(requestId);
            strategyMap.remove(requestId);
            if (strategy != null && strategy instanceof SplashMediation) {
                ((SplashMediation) strategy).finishSplash();
                // The total timeout is cancelled only after finishSplash has set its flags and
                // reported the timeout error.
                strategy.cancelTotalTimeout();
            }
        }
    }
}
