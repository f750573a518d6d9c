/*
 * Routes every ad format (banner, full-screen video, interstitial, native, reward video, splash,
 * video patch) through one shared object to whichever ad provider a request names. init() stores
 * the application and config, applies demo-id substitution and default placement names, then walks
 * every AdProviderType, asks AdProviderLoader for an implementation and initialises each one found
 * with the same config. Each per-ad call afterwards resolves its provider from the AdParam's
 * provider type in getAdProvider(), which hands the loader the application stored by init(), so
 * init() is expected to run first. A null param, and for most calls a null context, is only
 * logged: the call then does nothing or returns false. A load whose provider cannot be found tells
 * its listener adNotImplement instead.
 */
package com.ralbetec.jalnoren.ad.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.DebugUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * All shared state lives in the two fields below; every public method reads or replaces them
 * through the one instance that getInstance() returns.
 */
public class JalnoRenAd {

    /**
     * Starts as a default AdConfig so the recorder getters and initAd() have something to work on
     * before init(). init() swaps in the caller's object, and initAd() and updatePersonalData()
     * then change whichever instance is current.
     */
    private AdConfig mAdConfig = new AdConfig();
    /**
     * Null until init() runs. getAdProvider() passes this stored application, not the caller's
     * context, to AdProviderLoader, so every per-ad dispatch depends on it being set.
     */
    private Application mContext = null;
    /**
     * Private, so the holder below is the only place an instance is created; ThreadHelper is set
     * up here and again at the start of init().
     */
    private JalnoRenAd() {
        ThreadHelper.init();
    }

    /**
     * The holder class is loaded only on the first getInstance() call. The JVM runs its static
     * initializer once, so only one JalnoRenAd is ever built, even across threads.
     */
    private static class SingletonHolder {
        private static JalnoRenAd instance = new JalnoRenAd();
    }

    public static JalnoRenAd getInstance() {
        return SingletonHolder.instance;
    }

    public Application getContext() {
        return mContext;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }
    /**
     * Both recorders are read from the current config on every call, so after init() they reflect
     * the config the app passed in rather than the default one.
     */
    public IAnalyticsEventRecorder getAnalyticsEventRecorder(){return mAdConfig.getAnalyticsEventRecorder();}
    public IThirdAnalyticsEventRecorder getThirdAnalyticsEventRecorder(){return mAdConfig.getThirdAnalyticsEventRecorder();}

    /**
     * Returns a fixed literal; init() logs the same literal and passes it to VersionUtil to get
     * the version code it prints.
     */
    public String getVersion() {
        return "1.4.4";
    }

    public BaseHelper getBaseHelper(Context context, AdParam.Base adParam) {
        BaseHelper helper = null;
        return helper;
    }

    /**
     * Order matters here. Thread and debug helpers come first, then the fields and the logging
     * flags from the new config. Demo-id substitution and the default placement names follow, and
     * providers are initialised last, so every provider receives the config in its final form.
     * Types for which the loader returns null are skipped without a log line.
     */
    public void init(@NonNull Application context, @NonNull AdConfig adConfig) {
        // Start time for the elapsed-cost figure logged when init() ends.
        long s = System.currentTimeMillis();
        ThreadHelper.init();
        DebugUtil.init();
        // The null checks only shape the log text. adConfig must still be non-null, because it is
        // dereferenced at the isDebug() call a few lines below.
        Log.i("JalnoRenAd", "init packageName:" + (context != null ? context.getPackageName() : "") + ",versionName:" + "1.4.4" + ",versionCode:" + VersionUtil.getVersionCode("1.4.4") + ",buildTime:" + "2022-07-13 09:13:33" + ",git_commit:" + "a25f2fa" + ",minify_enabled:" + true);
        Log.i("JalnoRenAd", "init adConfig:" + (adConfig != null ? adConfig.toString() : ""));
        mContext = context;
        mAdConfig = adConfig;
        // Logging is enabled when either the debug flag or the logcat flag is set in the config.
        LogUtil.setDebug(mAdConfig.isDebug() || mAdConfig.isLogcat());
        LogUtil.setIsDemoMode(mAdConfig.isDemoMode());

        // Demo ids must replace the configured ids before the provider loop below reads the
        // config.
        enableDemoId(adConfig);
        setPlacementDescMap(adConfig);

        // Every enum constant is tried; whether a type is initialised depends only on whether
        // AdProviderLoader returns an implementation for it.
        AdProviderType[] adProviderType = AdProviderType.values();
        for (AdProviderType tempType : adProviderType) {
            if (tempType != null) {
                BaseAdProvider providerObj = AdProviderLoader.loadAdProvider(context, tempType);
                if (providerObj != null) {
                    Log.i("JalnoRenAd", "init ad in init() " + tempType.getName() + " version:" + providerObj.getVersion());
                    // Each provider receives the same mAdConfig object that this class keeps, so
                    // later changes made through this class act on the config those providers were
                    // given.
                    providerObj.init(context, mAdConfig);
                }
            }
        }
        // Elapsed time in milliseconds; e.g. a start of 1000 and an end of 1250 logs "cost: 250
        // ms".
        Log.i("JalnoRenAd", "init end, cost: " + (System.currentTimeMillis() - s) + " ms");
    }

    /**
     * Message builders like this are handed to LogUtil as lambdas, so the text is only produced
     * when LogUtil calls the supplier.
     */
    private String initAdStartMessage() {
        return "JalnoRenAd initAd";
    }
    private String initAdEmptyAppIdMessage() {
        return "JalnoRenAd initAd appId is empty";
    }

    /**
     * Convenience overload that initialises one provider without an app key.
     */
    public void initAd(@NonNull Context context, @NonNull AdProviderType adProviderType, @NonNull String appId) {
        initAd(context, adProviderType, appId, null);
    }

    /**
     * Initialises a single provider on top of the current config, whether or not init() has run.
     * The id and key are written into mAdConfig first, so that both the demo-id pass and the
     * provider's init() see them. A null or empty appId (TextUtils.isEmpty covers both) returns
     * after logging and leaves the config untouched.
     */
    public void initAd(@NonNull Context context, @NonNull AdProviderType adProviderType, @NonNull String appId, String appKey) {
        LogUtil.i(() -> initAdStartMessage());
        if (TextUtils.isEmpty(appId)) {
            LogUtil.i(() -> initAdEmptyAppIdMessage());
            return;
        }
        mAdConfig.setSingleAppId(adProviderType, appId, appKey);
        // Runs the demo-id pass over the whole config again, so when demo ids are enabled the id
        // just stored may be replaced before the provider sees it.
        enableDemoId(mAdConfig);
        // Loads with the caller's context, unlike the per-ad calls, which use the application
        // stored by init().
        BaseAdProvider providerObj = AdProviderLoader.loadAdProvider(context, adProviderType);
        if (providerObj != null) {
            providerObj.init(context, mAdConfig);
        }
    }

    /**
     * Log text reads "enable DemoId replacement, original adConfig:" followed by the config; the
     * next builder logs the config after replacement.
     */
    private String demoIdOriginalConfigMessage(AdConfig adConfig) {
        return "启用替换DemoId" + ", " + "原adConfig：" + adConfig;
    }
    private String demoIdUpdatedConfigMessage(AdConfig adConfig) {
        return "启用替换DemoId" + ", " + "现adConfig：" + adConfig;
    }

    /**
     * When the config's use-demo-id flag is set, each listed provider's current app id is passed
     * through AdIdManager, and the result is written back into the same config. The two types that
     * also carry an app key get the same treatment for the key. Nothing changes when the flag is
     * off. The config is logged before and after, so the two states can be compared.
     */
    private void enableDemoId(@NonNull AdConfig adConfig) {
        //启用测试id
        if (adConfig.isUseDemoIdForApp()) {
            LogUtil.i(() -> demoIdOriginalConfigMessage(adConfig));
            adConfig.setBaiduAppId(AdIdManager.getAppId(adConfig.getBaiduAppId(), AdProviderType.BAIDU));
            adConfig.setCsjAppId(AdIdManager.getAppId(adConfig.getCsjAppId(), AdProviderType.CSJ));
            adConfig.setGdtAppId(AdIdManager.getAppId(adConfig.getGdtAppId(), AdProviderType.GDT));
            adConfig.setKsAppId(AdIdManager.getAppId(adConfig.getKsAppId(), AdProviderType.KS));
            adConfig.setToponAppId(AdIdManager.getAppId(adConfig.getToponAppId(), AdProviderType.TOPON));
            adConfig.setToponAppKey(AdIdManager.getAppKey(adConfig.getToponAppKey(), AdProviderType.TOPON));
            adConfig.setOppoAppId(AdIdManager.getAppId(adConfig.getOppoAppId(), AdProviderType.OPPO));
            adConfig.setVivoAppId(AdIdManager.getAppId(adConfig.getVivoAppId(), AdProviderType.VIVO));
            adConfig.setPddAppId(AdIdManager.getAppId(adConfig.getPddAppId(), AdProviderType.PDD));
            adConfig.setPddAppKey(AdIdManager.getAppKey(adConfig.getPddAppKey(), AdProviderType.PDD));
            adConfig.setJdAppId(AdIdManager.getAppId(adConfig.getJdAppId(), AdProviderType.JD));
            adConfig.setUmengAppId(AdIdManager.getAppId(adConfig.getUmengAppId(), AdProviderType.UMENG));

            adConfig.setAdmobAppId(AdIdManager.getAppId(adConfig.getAdmobAppId(), AdProviderType.ADMOB));
            adConfig.setVungleAppId(AdIdManager.getAppId(adConfig.getVungleAppId(), AdProviderType.VUNGLE));
            adConfig.setApplovinAppId(AdIdManager.getAppId(adConfig.getApplovinAppId(), AdProviderType.APPLOVIN));
            adConfig.setInmobinAppId(AdIdManager.getAppId(adConfig.getInmobinAppId(), AdProviderType.INMOBI));
            adConfig.setIronSourceAppId(AdIdManager.getAppId(adConfig.getIronSourceAppId(), AdProviderType.IRONSOURCE));
            LogUtil.i(() -> demoIdUpdatedConfigMessage(adConfig));
        }
    }
    /**
     * Installs a default map from placement number to a readable placement name, but only when the
     * config has none or an empty one. A non-empty map supplied by the caller is kept as is. The
     * HashMap is attached to the config before it is filled, and because the config holds that
     * same reference, the entries put afterwards are visible through it.
     */
    private void setPlacementDescMap(AdConfig adConfig) {
        if (adConfig.getPlacementDescMap() == null || adConfig.getPlacementDescMap().isEmpty()){
            Map<Integer, String> placementDesc = new HashMap<>();
            adConfig.setPlacementDescMap(placementDesc);
            // Keys are placement ids and values are display names; e.g. 1 maps to the splash
            // screen and 23 to the rewarded video.
            placementDesc.put(1, "开屏");
            placementDesc.put(2, "退屏");
            placementDesc.put(4, "欢迎页-插屏");
            placementDesc.put(10, "休息页面");
            placementDesc.put(16, "家长中心-插屏");
            placementDesc.put(17, "banner");
            placementDesc.put(21, "插屏");
            placementDesc.put(23, "激励视频");
            placementDesc.put(24, "家长中心-活动入口");
            placementDesc.put(27, "MV前贴片");
            placementDesc.put(28, "MV暂停贴片");
            placementDesc.put(30, "bannerB1");
            placementDesc.put(31, "bannerB2");
            placementDesc.put(32, "bannerB3");
            placementDesc.put(53, "下载页原生");
            placementDesc.put(41, "大屏banner");
            placementDesc.put(42, "小屏banner");
            placementDesc.put(43, "小屏bannerB3");
            placementDesc.put(46, "大屏bannerB3");
            placementDesc.put(47, "休息页原生");
            placementDesc.put(61, "小屏bannerB1");
            placementDesc.put(62, "大屏bannerB1");
            placementDesc.put(64, "MV浮标原生");

            // These six keys were already put above with identical values. HashMap replaces the
            // value stored for an existing key, so the map's contents stay the same.
            placementDesc.put(24, "家长中心-活动入口");
            placementDesc.put(27, "MV前贴片");
            placementDesc.put(28, "MV暂停贴片");
            placementDesc.put(30, "bannerB1");
            placementDesc.put(31, "bannerB2");
            placementDesc.put(32, "bannerB3");

            // Placements 48, 49, 50 and 63 carry the mini-program splash and banner names.
            placementDesc.put(49, "小程序开屏广告位");
            placementDesc.put(63, "小程序bannerB1");
            placementDesc.put(48, "小程序banner");
            placementDesc.put(50, "小程序bannerB3");
        }
    }

    private String biddingPriceError() {
        return "param wrong";
    }


    /**
     * Forwards a bidding price to the provider resolved from adParam's type. Nothing happens when
     * no provider is found, and a null context or param is only logged. The float is passed
     * through unchanged, so its meaning is whatever the provider's sendBiddingPrice expects.
     */
    public void sendBiddingPrice(@NonNull Context context, @NonNull AdParam.Base adParam,
                                 float price) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.sendBiddingPrice(context, adParam, price);
            }
        } else {
            LogUtil.e(() -> biddingPriceError());
        }
    }

    private String biddingResultError() {
        return "param wrong";
    }

    /**
     * Same dispatch as sendBiddingPrice(); biddingResult is passed to the provider even when it is
     * null.
     */
    public void setBiddingResult(@NonNull Context context, @NonNull AdParam.Base adParam,
                                 AdBiddingResult biddingResult) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.setBiddingResult(context, adParam, biddingResult);
            }
        } else {
            LogUtil.e(() -> biddingResultError());
        }
    }

    private String pauseError() {
        return "param wrong";
    }

    /**
     * Forwards a pause to the provider for this param; resume() below mirrors it. The activity is
     * only null-checked here, while the provider is still looked up with the application stored by
     * init().
     */
    public void pause(@NonNull Activity activity, @NonNull AdParam.Base adParam) {
        if (activity != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.pause(activity, adParam);
            }
        } else {
            LogUtil.e(() -> pauseError());
        }
    }

    private String resumeError() {
        return "param wrong";
    }

    /**
     * Counterpart of pause(), with the same null handling and the same silent skip when no
     * provider matches.
     */
    public void resume(@NonNull Activity activity, @NonNull AdParam.Base adParam) {
        if (activity != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.resume(activity, adParam);
            }
        } else {
            LogUtil.e(() -> resumeError());
        }
    }

    /**
     * Unlike the per-ad calls, this loads each provider type with the caller's context and
     * destroys every one the loader returns. It does not reset mContext or mAdConfig, so the
     * stored state is kept after this call.
     */
    public void destroy(@NonNull Context context) {
        AdProviderType[] adProviderType = AdProviderType.values();
        for (AdProviderType tempType : adProviderType) {
            BaseAdProvider providerObj = AdProviderLoader.loadAdProvider(context, tempType);
            if (providerObj != null) {
                providerObj.destroy(context);
            }
        }
    }

    /**
     * True whenever the loader returns an implementation for the type. This does not tell whether
     * init() or initAd() has already been run for that provider.
     */
    public boolean isSupportAdProvider(@NonNull Context context, @NonNull AdProviderType adProviderType) {
        BaseAdProvider providerObj = AdProviderLoader.loadAdProvider(context, adProviderType);
        return providerObj != null;
    }

    /**
     * Sends the personalization choice to every provider the loader returns, and keeps it in the
     * config for providers initialised later. Providers take the "disable" flag, so it is inverted.
     */
    public void updatePersonalData(@NonNull Context context, boolean isPersonal) {
        // Worked example: isPersonal = true stores disablePersonalData = false in the config and
        // sends false to each provider found.
        mAdConfig.setDisablePersonalData(!isPersonal);
        AdProviderType[] adProviderType = AdProviderType.values();
        for (AdProviderType tempType : adProviderType) {
            BaseAdProvider providerObj = AdProviderLoader.loadAdProvider(context, tempType);
            if (providerObj != null) {
                providerObj.updatePersonalData(!isPersonal);
            }
        }
    }

    /**
     * Resolves a provider from the param's AdProviderType alone. The context handed to the loader
     * is the application stored by init(), so before init() it is null. Returns null when the
     * param or its type is null, or when the loader finds nothing.
     */
    private BaseAdProvider getAdProvider(AdParam.Base adParam) {
        Context context = JalnoRenAd.getInstance().getContext();
        if (adParam != null && adParam.getAdProviderType() != null) {
            AdProviderType adProviderType = adParam.getAdProviderType();
            BaseAdProvider adProvider = AdProviderLoader.loadAdProvider(context, adProviderType);
            return adProvider;
        }
        return null;
    }

    private String bannerLoadError() {
        return "param wrong";
    }

    /**
     * Load path shared by every format. With a provider, the request and the listener are
     * delegated. Without one, the listener is told at once with adNotImplement, first through
     * onRequestFail and then through onFail, both carrying the param's provider type and the
     * message CoreErrorCode maps to. A null context or param only logs, and the listener hears
     * nothing.
     */
    public void loadBanner(@NonNull Context context, @NonNull AdParam.Banner adParam, IAdListener.BannerListener listener) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.loadBanner(context, adParam, listener);
            } else if (listener != null) {
                int errorCode = CoreErrorCode.adNotImplement;
                listener.onRequestFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
                listener.onFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
            }
        } else {
            LogUtil.e(() -> bannerLoadError());
        }
    }

    private String showBannerError() {
        return "param wrong";
    }


    /**
     * Shows the banner with no event listener and no native bean.
     */
    public boolean showBanner(@NonNull Activity activity, @NonNull AdParam.Banner adParam) {
        return showBanner(activity, adParam, null, null);
    }

    /**
     * Only adParam is checked; a null activity is passed through to the provider. Returns false
     * when no provider resolves, otherwise whatever the provider's showBanner reports.
     */
    public boolean showBanner(@NonNull Activity activity, @NonNull AdParam.Banner adParam,
                              BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        if (adParam == null) {
            LogUtil.e(() -> showBannerError());
            return false;
        }
        BaseAdProvider adProvider = getAdProvider(adParam);
        if (adProvider != null) {
            return adProvider.showBanner(activity, adParam, adEventListener, adNativeBean);
        }
        return false;
    }

    private String isBannerLoadedError() {
        return "param wrong";
    }

    /**
     * Returns false both for null arguments and for an unresolved provider, so a false result does
     * not separate "not loaded" from "could not ask".
     */
    public boolean isBannerLoaded(@NonNull Context context, @NonNull AdParam.Banner adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                return adProvider.isBannerLoaded(context, adParam);
            }
        } else {
            LogUtil.e(() -> isBannerLoadedError());
        }
        return false;
    }

    private String closeBannerError() {
        return "param wrong";
    }

    /**
     * Routed to the provider resolved from the param; an unresolved provider is ignored without
     * any log line.
     */
    public void closeBanner(@NonNull Context context, @NonNull AdParam.Banner adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.closeBanner(context, adParam);
            }
        } else {
            LogUtil.e(() -> closeBannerError());
        }
    }

    private String destroyBannerError() {
        return "param wrong";
    }

    /**
     * Hands banner cleanup for this param to the provider; like close, it does nothing when no
     * provider matches.
     */
    public void destroyBanner(@NonNull Context context, @NonNull AdParam.Banner adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.destroyBanner(context, adParam);
            }
        } else {
            LogUtil.e(() -> destroyBannerError());
        }
    }

    private String fullVideoLoadError() {
        return "param wrong";
    }

    /**
     * Same load contract as loadBanner(): delegate to the provider, or report adNotImplement
     * through onRequestFail and then onFail when no provider is found.
     */
    public void loadFullVideo(@NonNull Context context, @NonNull AdParam.FullVideo adParam,
                              IAdListener.FullVideoListener listener) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.loadFullVideo(context, adParam, listener);
            } else if (listener != null) {
                int errorCode = CoreErrorCode.adNotImplement;
                listener.onRequestFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
                listener.onFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
            }
        } else {
            LogUtil.e(() -> fullVideoLoadError());
        }
    }

    private String fullVideoShowError() {
        return "param wrong";
    }

    /**
     * Overload without an event listener; the full-video show path takes no native bean at all.
     */
    public boolean showFullVideo(@NonNull Activity activity, @NonNull AdParam.FullVideo adParam) {
        return showFullVideo(activity, adParam, null);
    }

    /**
     * A null activity is not checked here, while a null param returns false after logging.
     */
    public boolean showFullVideo(@NonNull Activity activity, @NonNull AdParam.FullVideo adParam,
                                 BaseAdEventListener adEventListener) {
        if (adParam == null) {
            LogUtil.e(() -> fullVideoShowError());
            return false;
        }
        BaseAdProvider adProvider = getAdProvider(adParam);
        if (adProvider != null) {
            return adProvider.showFullVideo(activity, adParam, adEventListener);
        }
        return false;
    }

    private String isFullVideoLoadedError() {
        return "param wrong";
    }

    /**
     * Reports false when either argument is null or the provider type is unknown to the loader.
     */
    public boolean isFullVideoLoaded(@NonNull Context context, @NonNull AdParam.FullVideo adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                return adProvider.isFullVideoLoaded(context, adParam);
            }
        } else {
            LogUtil.e(() -> isFullVideoLoadedError());
        }
        return false;
    }

    private String destroyFullVideoError() {
        return "param wrong";
    }

    /**
     * Delegates cleanup to the provider; with a null context or param it only logs.
     */
    public void destroyFullVideo(@NonNull Context context, @NonNull AdParam.FullVideo adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.destroyFullVideo(context, adParam);
            }
        } else {
            LogUtil.e(() -> destroyFullVideoError());
        }
    }

    private String loadInterstitialError() {
        return "param wrong";
    }

    /**
     * Interstitial load uses the same dispatch. The listener may be null, and then a missing
     * provider produces no callback at all.
     */
    public void loadInterstitial(@NonNull Context context, @NonNull AdParam.Interstitial adParam,
                                 IAdListener.InterstitialListener listener) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.loadInterstitial(context, adParam, listener);
            } else if (listener != null) {
                int errorCode = CoreErrorCode.adNotImplement;
                listener.onRequestFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
                listener.onFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
            }
        } else {
            LogUtil.e(() -> loadInterstitialError());
        }
    }

    private String showInterstitialError() {
        return "param wrong";
    }

    /**
     * Shows with no event listener and no native bean.
     */
    public boolean showInterstitial(@NonNull Activity activity, @NonNull AdParam.Interstitial adParam) {
        return showInterstitial(activity, adParam, null, null);
    }

    /**
     * Returns the provider's result, or false when the param is null or no provider matches.
     */
    public boolean showInterstitial(@NonNull Activity activity, @NonNull AdParam.Interstitial adParam,
                                    BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        if (adParam == null) {
            LogUtil.e(() -> showInterstitialError());
            return false;
        }
        BaseAdProvider adProvider = getAdProvider(adParam);
        if (adProvider != null) {
            return adProvider.showInterstitial(activity, adParam, adEventListener, adNativeBean);
        }
        return false;
    }

    private String isInterstitialLoadedError() {
        return "param wrong";
    }

    /**
     * False for null arguments or an unresolved provider; otherwise the provider's answer.
     */
    public boolean isInterstitialLoaded(@NonNull Context context, @NonNull AdParam.Interstitial adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                return adProvider.isInterstitialLoaded(context, adParam);
            }
        } else {
            LogUtil.e(() -> isInterstitialLoadedError());
        }
        return false;
    }

    private String closeInterstitialError() {
        return "param wrong";
    }

    /**
     * Routed to the provider resolved from the param; a missing provider is ignored without a log
     * line.
     */
    public void closeInterstitial(@NonNull Context context, @NonNull AdParam.Interstitial adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.closeInterstitial(context, adParam);
            }
        } else {
            LogUtil.e(() -> closeInterstitialError());
        }
    }

    private String destroyInterstitialError() {
        return "param wrong";
    }

    /**
     * Provider-side cleanup for this interstitial; a null context or param is only logged.
     */
    public void destroyInterstitial(@NonNull Context context, @NonNull AdParam.Interstitial adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.destroyInterstitial(context, adParam);
            }
        } else {
            LogUtil.e(() -> destroyInterstitialError());
        }
    }

    private String loadNativeError() {
        return "param wrong";
    }

    /**
     * Native load; when no provider is found, the listener receives onRequestFail and then onFail
     * with adNotImplement and its mapped message.
     */
    public void loadNative(@NonNull Context context, @NonNull AdParam.Native adParam,
                           IAdListener.NativeListener listener) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.loadNative(context, adParam, listener);
            } else if (listener != null) {
                int errorCode = CoreErrorCode.adNotImplement;
                listener.onRequestFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
                listener.onFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
            }
        } else {
            LogUtil.e(() -> loadNativeError());
        }
    }

    private String showNativeError() {
        return "param wrong";
    }

    /**
     * Overload without an event listener; the target ViewGroup and the native bean are still
     * passed through.
     */
    public boolean showNative(@NonNull Activity activity, @NonNull AdParam.Native adParam,
                              @NonNull ViewGroup viewGroup, AdNativeBean adNativeBean) {
        return showNative(activity, adParam, viewGroup, null, adNativeBean);
    }

    /**
     * viewGroup and adNativeBean go to the provider unchecked; only adParam is validated here, and
     * a null param returns false.
     */
    public boolean showNative(@NonNull Activity activity, @NonNull AdParam.Native adParam,
                              @NonNull ViewGroup viewGroup, BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        if (adParam == null) {
            LogUtil.e(() -> showNativeError());
            return false;
        }
        BaseAdProvider adProvider = getAdProvider(adParam);
        if (adProvider != null) {
            return adProvider.showNative(activity, adParam, viewGroup, adEventListener, adNativeBean);
        }
        return false;
    }

    private String isNativeLoadedError() {
        return "param wrong";
    }

    /**
     * False for null arguments or an unresolved provider.
     */
    public boolean isNativeLoaded(@NonNull Context context, @NonNull AdParam.Native adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                return adProvider.isNativeLoaded(context, adParam);
            }
        } else {
            LogUtil.e(() -> isNativeLoadedError());
        }
        return false;
    }

    private String closeNativeError() {
        return "param wrong";
    }

    /**
     * Two close overloads exist: this one gives the provider only the param, and the next one also
     * passes the native bean.
     */
    public void closeNative(@NonNull Context context, @NonNull AdParam.Native adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.closeNative(context, adParam);
            }
        } else {
            LogUtil.e(() -> closeNativeError());
        }
    }

    private String nativeBeanCloseError() {
        return "param wrong";
    }
    /**
     * Passes adNativeBean, which may be null, to the provider's three-argument closeNative; null
     * handling matches the two-argument form.
     */
    public void closeNative(@NonNull Context context, @NonNull AdParam.Native adParam, AdNativeBean adNativeBean) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.closeNative(context, adParam, adNativeBean);
            }
        } else {
            LogUtil.e(() -> nativeBeanCloseError());
        }
    }

    private String destroyNativeError() {
        return "param wrong";
    }

    /**
     * Provider-side cleanup for this native ad; an unknown provider type is ignored.
     */
    public void destroyNative(@NonNull Context context, @NonNull AdParam.Native adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.destroyNative(context, adParam);
            }
        } else {
            LogUtil.e(() -> destroyNativeError());
        }
    }

    private String loadRewardVideoError() {
        return "param wrong";
    }

    /**
     * Reward-video load with the same fallback. Both failure callbacks fire in order, so a
     * listener that reacts to each one sees two notifications for one failed request.
     */
    public void loadRewardVideo(@NonNull Context context, @NonNull AdParam.RewardVideo adParam,
                                IAdListener.RewardVideoListener listener) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.loadRewardVideo(context, adParam, listener);
            } else if (listener != null) {
                int errorCode = CoreErrorCode.adNotImplement;
                listener.onRequestFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
                listener.onFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
            }
        } else {
            LogUtil.e(() -> loadRewardVideoError());
        }
    }

    private String rewardVideoShowError() {
        return "param wrong";
    }

    /**
     * Overload with no event listener.
     */
    public boolean showRewardVideo(@NonNull Activity activity, @NonNull AdParam.RewardVideo adParam) {
        return showRewardVideo(activity, adParam, null);
    }

    /**
     * Returns false for a null param or an unresolved provider; otherwise it returns the
     * provider's own result.
     */
    public boolean showRewardVideo(@NonNull Activity activity, @NonNull AdParam.RewardVideo adParam,
                                   BaseAdEventListener adEventListener) {
        if (adParam == null) {
            LogUtil.e(() -> rewardVideoShowError());
            return false;
        }
        BaseAdProvider adProvider = getAdProvider(adParam);
        if (adProvider != null) {
            return adProvider.showRewardVideo(activity, adParam, adEventListener);
        }
        return false;
    }

    private String isRewardVideoLoadedError() {
        return "param wrong";
    }

    /**
     * False for null arguments or an unresolved provider.
     */
    public boolean isRewardVideoLoaded(@NonNull Context context, @NonNull AdParam.RewardVideo adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                return adProvider.isRewardVideoLoaded(context, adParam);
            }
        } else {
            LogUtil.e(() -> isRewardVideoLoadedError());
        }
        return false;
    }

    private String destroyRewardVideoError() {
        return "param wrong";
    }

    /**
     * Provider-side cleanup for this reward video; a null context or param is only logged.
     */
    public void destroyRewardVideo(@NonNull Context context, @NonNull AdParam.RewardVideo adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.destroyRewardVideo(context, adParam);
            }
        } else {
            LogUtil.e(() -> destroyRewardVideoError());
        }
    }

    /**
     * Logs the provider's identity hash, so debug output from load and show can be compared to see
     * whether both reached the same provider object.
     */
    private String splashLoadProviderMessage(BaseAdProvider adProvider) {
        return "JalnoRenAd loadSplash," + "adProvider:" + System.identityHashCode(adProvider);
    }
    private String splashLoadError() {
        return "param wrong";
    }

    /**
     * Splash load writes a debug log of the provider instance before delegating; otherwise it
     * follows the other load methods, including the adNotImplement fallback.
     */
    public void loadSplash(@NonNull Context context, @NonNull AdParam.Splash adParam,
                           IAdListener.SplashListener listener) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                LogUtil.i_debug(() -> splashLoadProviderMessage(adProvider));
                adProvider.loadSplash(context, adParam, listener);
            } else if (listener != null) {
                int errorCode = CoreErrorCode.adNotImplement;
                listener.onRequestFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
                listener.onFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
            }
        } else {
            LogUtil.e(() -> splashLoadError());
        }
    }

    private String splashShowProviderMessage(BaseAdProvider adProvider) {
        return "JalnoRenAd showSplash," + "adProvider:" + System.identityHashCode(adProvider);
    }
    private String splashShowError() {
        return "param wrong";
    }
    /**
     * Shows the splash with no event listener and no native bean.
     */
    public boolean showSplash(@NonNull Activity activity, @NonNull AdParam.Splash adParam) {
        return showSplash(activity, adParam, null, null);
    }

    /**
     * Logs the same identity hash as loadSplash(), so matching numbers in the log mean the same
     * provider instance handled both steps.
     */
    public boolean showSplash(@NonNull Activity activity, @NonNull AdParam.Splash adParam,
                              BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        if (adParam == null) {
            LogUtil.e(() -> splashShowError());
            return false;
        }
        BaseAdProvider adProvider = getAdProvider(adParam);
        if (adProvider != null) {
            LogUtil.i_debug(() -> splashShowProviderMessage(adProvider));
            return adProvider.showSplash(activity, adParam, adEventListener, adNativeBean);
        }
        return false;
    }

    private String isSplashLoadedError() {
        return "param wrong";
    }

    /**
     * False for null arguments or an unresolved provider.
     */
    public boolean isSplashLoaded(@NonNull Context context, @NonNull AdParam.Splash adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                return adProvider.isSplashLoaded(context, adParam);
            }
        } else {
            LogUtil.e(() -> isSplashLoadedError());
        }
        return false;
    }

    private String closeSplashError() {
        return "param wrong";
    }

    /**
     * Routed to the provider for this param; an unresolved provider is ignored.
     */
    public void closeSplash(@NonNull Context context, @NonNull AdParam.Splash adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.closeSplash(context, adParam);
            }
        } else {
            LogUtil.e(() -> closeSplashError());
        }
    }

    private String destroySplashError() {
        return "param wrong";
    }

    /**
     * Provider-side cleanup for this splash; a null context or param is only logged.
     */
    public void destroySplash(@NonNull Context context, @NonNull AdParam.Splash adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.destroySplash(context, adParam);
            }
        } else {
            LogUtil.e(() -> destroySplashError());
        }
    }

    private String videoPatchLoadError() {
        return "param wrong";
    }

    /**
     * Video-patch load with the same delegate-or-adNotImplement contract as the other load
     * methods.
     */
    public void loadVideoPatch(@NonNull Context context, @NonNull AdParam.VideoPatch adParam,
                               IAdListener.VideoPatchListener listener) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.loadVideoPatch(context, adParam, listener);
            } else if (listener != null) {
                int errorCode = CoreErrorCode.adNotImplement;
                listener.onRequestFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
                listener.onFail(adParam.getAdProviderType(), errorCode,
                        CoreErrorCode.getErrorMessage(errorCode));
            }
        } else {
            LogUtil.e(() -> videoPatchLoadError());
        }
    }

    private String videoPatchShowError() {
        return "param wrong";
    }

    /**
     * Overload with no event listener and no native bean.
     */
    public boolean showVideoPatch(@NonNull Activity activity, @NonNull AdParam.VideoPatch adParam) {
        return showVideoPatch(activity, adParam, null, null);
    }

    /**
     * Only adParam is checked. The result is false when no provider resolves, otherwise the
     * provider's showVideoPatch result.
     */
    public boolean showVideoPatch(@NonNull Activity activity, @NonNull AdParam.VideoPatch adParam,
                                  BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        if (adParam == null) {
            LogUtil.e(() -> videoPatchShowError());
            return false;
        }
        BaseAdProvider adProvider = getAdProvider(adParam);
        if (adProvider != null) {
            return adProvider.showVideoPatch(activity, adParam, adEventListener, adNativeBean);
        }
        return false;
    }

    private String isVideoPatchLoadedError() {
        return "param wrong";
    }

    /**
     * False for null arguments or an unresolved provider.
     */
    public boolean isVideoPatchLoaded(@NonNull Context context, @NonNull AdParam.VideoPatch adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                return adProvider.isVideoPatchLoaded(context, adParam);
            }
        } else {
            LogUtil.e(() -> isVideoPatchLoadedError());
        }
        return false;
    }

    private String videoPatchCloseError() {
        return "param wrong";
    }

    /**
     * Routed to the provider for this param; an unresolved provider is ignored.
     */
    public void closeVideoPatch(@NonNull Context context, @NonNull AdParam.VideoPatch adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.closeVideoPatch(context, adParam);
            }
        } else {
            LogUtil.e(() -> videoPatchCloseError());
        }
    }

    private String videoPatchDestroyError() {
        return "param wrong";
    }

    /**
     * Provider-side cleanup for this video patch; with a null context or param it only logs.
     */
    public void destroyVideoPatch(@NonNull Context context, @NonNull AdParam.VideoPatch adParam) {
        if (context != null && adParam != null) {
            BaseAdProvider adProvider = getAdProvider(adParam);
            if (adProvider != null) {
                adProvider.destroyVideoPatch(context, adParam);
            }
        } else {
            LogUtil.e(() -> videoPatchDestroyError());
        }
    }

}
