/*
 * Runs one splash load and show through the JalnoRenAd SDK. loadWithCallback creates a
 * SplashListener per load that captures that load's param and LoadCallback. onLoad and
 * onRequestFail settle the load through the callback. Show-time events (show, click, close, skip,
 * time over, render failure) are forwarded to whatever SplashAdEventListener the SDK installs
 * through setAdEventListener. showSplash2 stores the target container so showAdParam can put it on
 * the param before calling the SDK's showSplash. destroyParam clears that container, and
 * finishSplash marks the load as timed out and reports error 301.
 */
package com.ralbetec.jalnoren.ad.strategy.mediation.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.AdEventReporter;
import com.ralbetec.jalnoren.ad.strategy.statistics.AdStatistics;
import com.ralbetec.jalnoren.ad.strategy.tracking.TrackInfoFiller;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

import java.util.List;

/**
 * Splash strategy that loads and shows through JalnoRenAd. It turns the SDK's SplashListener events
 * into load results and calls on SplashAdEventListener.
 */
public class SplashMediation extends BaseAdStrategy<AdParam.Splash> {
    /**
     * Patch hook used by the PatchProxy.proxy guard at the top of each method; a supported patch
     * result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by showSplash2 and read by showAdParam; destroyParam resets it to null, so a destroyed
     * strategy no longer holds the view group.
     */
    private ViewGroup container;

    public SplashMediation(Context context) {
        super(context);
    }

    /**
     * ----------------------------------------------- load begin -----------------------------------------------
     */

    @Override
    public void loadWithCallback(Context context, final AdParam.Base param, final LoadCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, param, callback}, this, changeQuickRedirect, false,
                "a(Context,AdParam$Base,b$u)",
                new Class[]{Context.class, AdParam.Base.class, BaseAdStrategy.LoadCallback.class},
                void.class).isSupported) {
            return;
        }
        // The base class handles the load first; the SDK request below is issued only after it
        // returns.
        super.loadWithCallback(context, param, callback);
        // A new listener per load, so its captured param, callback and adEventListener belong to
        // this request alone.
        IAdListener.SplashListener listener = new IAdListener.SplashListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Installed by the SDK through setAdEventListener; while it is null, show, close,
            // click, time-over, skip and render-fail events are dropped without error.
            private SplashAdEventListener adEventListener;

            @Override
            public void onLoad(AdProviderType type, BAdInfo info) {
                if (PatchProxy.proxy(new Object[]{type, info}, this, changeQuickRedirect, false,
                        "onLoad(AdProviderType,BAdInfo)", new Class[]{AdProviderType.class, BAdInfo.class}, void.class).isSupported) {
                    return;
                }
                // A null callback means load results are discarded. Otherwise the ad beans from
                // info are handed back together with the original param.
                if (callback != null) {
                    List<AdNativeBean> cacheList = info.getAdNativeBeanListForLoad();
                    callback.succeedWith(param, cacheList);
                }
            }

            @Override
            public void onRequest(AdProviderType type) {
            }

            @Override
            public void onRequestFail(AdProviderType providerType, int code, String msg) {
                if (PatchProxy.proxy(new Object[]{providerType, new Integer(code), msg}, this, changeQuickRedirect, false,
                        "onRequestFail(AdProviderType,int,String)",
                        new Class[]{AdProviderType.class, int.class, String.class}, void.class).isSupported) {
                    return;
                }
                if (callback != null) {
                    // Request failures are the only SDK failures that reach the load callback;
                    // onFail and onFailAll below ignore theirs. The int code becomes the string
                    // detail, for example code 3 gives "3" under code "501".
                    callback.failWith(AdErrorFactory.createError("501", String.valueOf(code), msg));
                }
            }

            @Override
            public void onFail(AdProviderType providerType, int code, String msg) {
            }

            @Override
            public void onFailAll(int code, String msg) {
            }

            @Override
            public void onShow(AdProviderType providerType, BAdInfo info) {
                if (PatchProxy.proxy(new Object[]{providerType, info}, this, changeQuickRedirect, false,
                        "onShow(AdProviderType,BAdInfo)", new Class[]{AdProviderType.class, BAdInfo.class}, void.class).isSupported) {
                    return;
                }
                // Supplier form, so the identity-hash message is only built when debug logging
                // runs; the hashes let a show event be matched to its listener and strategy
                // instance.
                LogUtil.i_debug(() -> describeShow());
                if (adEventListener != null) {
                    adEventListener.onShow(info);
                }
            }

            @Override
            public void onClose(AdProviderType providerType, BAdInfo info) {
                if (PatchProxy.proxy(new Object[]{providerType, info}, this, changeQuickRedirect, false,
                        "onClose(AdProviderType,BAdInfo)", new Class[]{AdProviderType.class, BAdInfo.class}, void.class).isSupported) {
                    return;
                }
                if (adEventListener != null) {
                    adEventListener.onClose(info);
                }
            }

            @Override
            public void onClick(AdProviderType providerType, BAdInfo info) {
                if (PatchProxy.proxy(new Object[]{providerType, info}, this, changeQuickRedirect, false,
                        "onClick(AdProviderType,BAdInfo)", new Class[]{AdProviderType.class, BAdInfo.class}, void.class).isSupported) {
                    return;
                }
                if (adEventListener != null) {
                    adEventListener.onClick(info);
                }
            }

            @Override
            public void setAdEventListener(BaseAdEventListener adEventListener) {
                // The cast requires the SDK to pass a SplashAdEventListener; any other
                // BaseAdEventListener subtype throws ClassCastException here.
                this.adEventListener = (SplashAdEventListener) adEventListener;
            }

            private String describeShow() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a()",
                        new Class[0], String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                StringBuilder append = new StringBuilder()
                        .append("SplashMediationManager")
                        .append(" loadAd onShow:")
                        .append(System.identityHashCode(adEventListener));
                append.append(" SplashMediationManager:").append(System.identityHashCode(SplashMediation.this));
                return append.toString();
            }

            @Override
            public void onTimeOver(AdProviderType providerType, BAdInfo info) {
                if (PatchProxy.proxy(new Object[]{providerType, info}, this, changeQuickRedirect, false,
                        "onTimeOver(AdProviderType,BAdInfo)", new Class[]{AdProviderType.class, BAdInfo.class},
                        void.class).isSupported) {
                    return;
                }
                if (adEventListener != null) {
                    adEventListener.onTimeOver(info);
                }
            }

            @Override
            public void onSkip(AdProviderType providerType, BAdInfo info) {
                if (PatchProxy.proxy(new Object[]{providerType, info}, this, changeQuickRedirect, false,
                        "onSkip(AdProviderType,BAdInfo)", new Class[]{AdProviderType.class, BAdInfo.class}, void.class).isSupported) {
                    return;
                }
                if (adEventListener != null) {
                    adEventListener.onSkip(info);
                }
                // The skip is tracked even when no event listener is set; info must be non-null
                // because its ad unit is read.
                AdStatistics.getInstance().getTracker().splashSkip(param, info.getAdUnit());
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo info, int code, String msg) {
                if (PatchProxy.proxy(new Object[]{providerType, info, new Integer(code), msg}, this, changeQuickRedirect, false,
                        "onRenderFail(AdProviderType,BAdInfo,int,String)",
                        new Class[]{AdProviderType.class, BAdInfo.class, int.class, String.class}, void.class).isSupported) {
                    return;
                }
                if (adEventListener != null) {
                    // The SDK's int code becomes the detail under code "312", as in onRequestFail.
                    adEventListener.onRenderFail(info, AdErrorFactory.createError("312", String.valueOf(code), msg));
                }
            }
        };
        // Logged before the request so the param and listener identity hashes appear ahead of any
        // callback.
        LogUtil.i_debug(() -> describeLoad(param, listener));
        // The cast requires the param passed to loadWithCallback to be an AdParam.Splash.
        JalnoRenAd.getInstance().loadSplash(context, (AdParam.Splash) param, listener);
    }

    /**
     * Static helper that gives the identity hashes of the param and listener for the load log
     * line.
     */
    private static String describeLoad(AdParam.Base param, IAdListener.SplashListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param, listener}, null, changeQuickRedirect, true,
                "a(AdParam$Base,IAdListener$SplashListener)",
                new Class[]{AdParam.Base.class, IAdListener.SplashListener.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder append = new StringBuilder()
                .append("SplashMediationManager")
                .append(" ")
                .append("loadSplash param:")
                .append(System.identityHashCode(param))
                .append(" SplashMediationManager:")
                .append(System.identityHashCode(listener));
        return append.toString();
    }
    /**
     * ----------------------------------------------- load end -----------------------------------------------
     */

    /**
     * ----------------------------------------------- show begin -----------------------------------------------
     */
    public boolean showSplash2(Activity activity, ViewGroup container, SplashAdEventListener adEventListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, container, adEventListener}, this, changeQuickRedirect, false,
                "a(Activity,ViewGroup,a)", new Class[]{Activity.class, ViewGroup.class, SplashAdEventListener.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        LogUtil.i_debug(() -> describeEventListener(adEventListener));
        // Stored before super.showAd so the container is in place when showAdParam runs.
        this.container = container;
        // The result of the base showAd is returned unchanged.
        return super.showAd(activity, adEventListener);
    }

    private String describeEventListener(SplashAdEventListener adEventListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adEventListener}, this, changeQuickRedirect, false, "a(a)",
                new Class[]{SplashAdEventListener.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder append = new StringBuilder()
                .append("SplashMediationManager")
                .append(" ")
                .append("adEventListener")
                .append(" ")
                .append(System.identityHashCode(adEventListener))
                .append(" SplashMediationManager:")
                .append(System.identityHashCode(this));
        return append.toString();
    }

    @Override
    public boolean showAdParam(Activity activity, AdParam.Splash param, BaseAdEventListener adListener, AdNativeBean adNativeBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, param, adListener, adNativeBean}, this,
                changeQuickRedirect, false, "a(Activity,AdParam$Splash,BaseAdEventListener,AdNativeBean)",
                new Class[]{Activity.class, AdParam.Splash.class, BaseAdEventListener.class, AdNativeBean.class},
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Applied only when both exist. With no container from showSplash2, the param keeps
        // whatever container it already had.
        if (param != null && container != null) {
            param.setContainer(container);
        }
        // Whether the show succeeded is decided by the SDK's showSplash, and its result is passed
        // straight back.
        return JalnoRenAd.getInstance().showSplash(activity, param,
                adListener, adNativeBean);
    }

    /**
     * ----------------------------------------------- show end -----------------------------------------------
     */

    @Override
    public void closeParam(Context context, AdParam.Splash param) {
        if (PatchProxy.proxy(new Object[]{context, param}, this, changeQuickRedirect, false,
                "a(Context,AdParam$Splash)", new Class[]{Context.class, AdParam.Splash.class}, void.class).isSupported) {
            return;
        }
        // Closing goes straight to the SDK and leaves the stored container in place, unlike
        // destroyParam.
        JalnoRenAd.getInstance().closeSplash(context, param);
    }

    @Override
    public void destroyParam(Context context, AdParam.Splash param) {
        if (PatchProxy.proxy(new Object[]{context, param}, this, changeQuickRedirect, false,
                "b(Context,AdParam$Splash)", new Class[]{Context.class, AdParam.Splash.class}, void.class).isSupported) {
            return;
        }
        // The SDK is destroyed before the container reference is dropped.
        JalnoRenAd.getInstance().destroySplash(context, param);
        container = null;
    }

    /**
     * Marks this load as timed out and reports the timeout.
     */
    public void finishSplash() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c0()", new Class[0], void.class).isSupported) {
            return;
        }
        // The log message is built lazily through a supplier and tagged with the placement id.
        LogUtil.iP(placementId, "SDK", () -> getCallbackTimeoutMessage());
        // Both inherited flags are set before the report is sent.
        isOverTimeOut = true;
        hasReturnResult = true;
        // The report carries error code 301. Its track info is built from this strategy's request
        // id, placement fields, provider names, hierarchy index and deprecated flag.
        AdEventReporter.reportError(TrackInfoFiller.createTrackInfo(requestId, placementId, placement, null, providerTypeNames, hierarchyIndex, deprecatedFlag, 0, null), AdErrorFactory.createError("301"));
    }

    private static String getCallbackTimeoutMessage() {
        return "callbackTimeout";
    }
}
