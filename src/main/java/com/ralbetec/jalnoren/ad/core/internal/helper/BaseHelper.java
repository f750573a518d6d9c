/*
 * Hands provider events for one placement to the caller's per-ad listener and then, where the
 * event has one, to the AllAdListener read fresh from JalnoRenAd's config each time. The callback
 * methods drop a null param with a logged stack trace. Otherwise they read the provider type and
 * unit id, then post a task that logs, updates shared state and invokes the listeners. Two maps
 * keyed by param connect the events. Request start times become a load cost and are dropped on
 * load or failure, and the BAdInfo built at load is handed back by later show, click, close, skip
 * and reward events. The checkShowLimit methods and getShowError choose error codes around a show
 * attempt, and subclasses supply destroyAd and isLoaded.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for the per-provider ad helpers. It turns provider events into per-ad listener callbacks
 * and the optional global AllAdListener from the JalnoRenAd config, always posted through
 * ThreadHelper.postUiThread. It also keeps per-param load info and request timing.
 */
public abstract class BaseHelper {
    /**
     * Returns the id set through setPlacementId, or null before that; every LogUtil and
     * StackTraceUtil call in this class is given this value.
     */
    public String getPlacementId() {
        return mPlacementId;
    }

    private String mPlacementId;
    /**
     * Tag for the LogUtil calls that take one; the two show-limit messages for a null container
     * are logged without it.
     */
    protected static final String TAG = "Core";
    /**
     * Application context from the constructor; isScreenOn uses it to reach PowerManager, and it
     * is protected so subclasses can use it as well.
     */
    protected Context mContext;
    /**
     * Plain flag behind isRefresh and setRefresh; no code in this class reads it.
     */
    private boolean isRefresh;
    /**
     * Set through setAdUnit and read by getAdUnit inside the posted tasks; it goes into every
     * BAdInfo built here and into every AllAdListener call, and is null until set.
     */
    private AdPlacement.AdUnit mAdUnit;
    /**
     * Request start time in milliseconds per param, matched by HashMap equality on AdParam.Base.
     * Written when the request task runs and removed by load, request-fail and render-fail
     * handling, so an entry lives from request to first outcome. Every read and write in this
     * class happens inside a task posted through ThreadHelper.postUiThread.
     */
    private Map<AdParam.Base, Long> mRequestMap = new HashMap<>();
    /**
     * BAdInfo built by each load, replacing any earlier one for an equal param. No code here
     * removes entries, so later show, click, close, skip and reward events reuse the same object,
     * including any native bean set on it by a show.
     */
    private Map<AdParam.Base, BAdInfo> mBAdInfoMap = new HashMap<>();
    /**
     * Guard behind runWhenCloseNotInvokedCallback, cleared by load; protected and volatile, so
     * subclasses can also read or set it directly from other threads.
     */
    protected volatile boolean mCloseInvokedCallback = false;
    /**
     * Guard behind runWhenShowNotInvokedCallback; being private, it changes only there and in
     * load.
     */
    private volatile boolean mShowInvokedCallback = false;
    /**
     * Held only for callers through the getter and setter; no callback here reads it.
     */
    private AdTrackInfo mTrackingInfo;


    /**
     * Logs and stack traces emitted before this call carry a null placement id; the callbacks
     * still run.
     */
    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    /**
     * Keeps only the application context, so the helper does not hold on to an Activity passed in;
     * a null context throws a NullPointerException here.
     */
    public BaseHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    // Runs the given action only once until the next load
    public void runWhenCloseNotInvokedCallback(Runnable runnable) {
        // The flag flips before the runnable runs, so a runnable that throws, a null runnable, or
        // a nested call from inside the runnable all use up the single run until load clears it.
        if (!mCloseInvokedCallback) {
            mCloseInvokedCallback = true;
            if (runnable != null) {
                runnable.run();
            }
        }
    }


    /**
     * Only delegates to destroyAd; unlike load it leaves both once-only flags set, so after
     * destroy the show and close guards stay spent until the next load.
     */
    public void destroy() {
        destroyAd();
    }

    // Runs the given action only once until the next load
    public void runWhenShowNotInvokedCallback(Runnable runnable) {
        // Same scheme as the close guard: the flag is set first, so a null runnable still counts
        // as the show having been handled.
        if (!mShowInvokedCallback) {
            mShowInvokedCallback = true;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Reports the start of a request. The per-ad onRequest runs first, then the AllAdListener, and
     * only then is the start time stored, so the load cost counts from when this task runs rather
     * than from this call.
     */
    public final void callbackRequest(
            final AdParam.Base param,
            final IAdListener.BaseListener listener) {
        // A null param is logged with a stack trace and dropped, so no listener hears of the
        // request and no start time is stored.
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRequestNullMessage());
            return;
        }
        // Read on the calling thread, so the log and listener get the provider type and id the
        // param held at this call even if it changes before the task runs.
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();
        // Simple name of the concrete subclass, used only in the log text.
        final String name = BaseHelper.this.getClass().getSimpleName();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                // Log text is built in a lambda, so it is produced only when LogUtil invokes it.
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 开始请求了"
                        + ", Helper:" + name + ", param:" + param);
                if (listener != null) {
                    listener.onRequest(providerType);
                }
                // Runs after the per-ad listener returns, which is when the timestamp is taken.
                onRequestInAllListener(param);
            }
        });
    }

    /**
     * Overwrites any unmatched start for an equal param. For example, a request at 2000 ms, a
     * retry at 5000 ms and a load at 6500 ms report a cost of 1500 ms, not 4500 ms.
     */
    private void onRequestInAllListener(AdParam.Base param) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        if (allAdListener != null) {
            allAdListener.onRequest(param, getAdUnit());
        }
        mRequestMap.put(param, System.currentTimeMillis());
    }

    /**
     * Uses CoreErrorCode's standard text for the code as the message.
     */
    public final void callbackRequestFail(
            final AdParam.Base param,
            final IAdListener.BaseListener listener,
            final int errorCode) {
        callbackRequestFail(param, listener, errorCode, CoreErrorCode.getErrorMessage(errorCode));
    }

    /**
     * Reports a failed request. The per-ad listener gets onRequestFail and then the generic onFail
     * with the same code and text. The AllAdListener then gets onRequestFail, and the pending
     * start time is dropped without a cost.
     */
    public final void callbackRequestFail(
            final AdParam.Base param,
            final IAdListener.BaseListener listener,
            final int errorCode,
            final String errorMsg) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRequestFailNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.eP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName()
                        + ": 请求广告失败了,错误码：" + errorCode + ",错误信息：" + errorMsg + ", param:" + param);
                if (listener != null) {
                    // A null message becomes an empty string for the per-ad listener only; the
                    // AllAdListener below receives errorMsg as passed, null included.
                    listener.onRequestFail(providerType, errorCode, errorMsg == null ? "" : errorMsg);
                    listener.onFail(providerType, errorCode, errorMsg == null ? "" : errorMsg);
                }
                onRequestFailInAllListener(param, errorCode, errorMsg);
            }
        });
    }

    /**
     * The null-param message getters all return the same text; each is passed to LogUtil.eP
     * through a lambda, so it is called only when that message is built.
     */
    private static String getRequestFailNullMessage() {
        return "callback param is null";
    }

    /**
     * Called for request failures and again for render failures. The start time is dropped even
     * when no AllAdListener is set, so a later load for an equal param reports a cost of 0 unless
     * a new request comes first.
     */
    private void onRequestFailInAllListener(AdParam.Base param, int errorCode, String errorMsg) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        if (mRequestMap.containsKey(param)) {
            mRequestMap.remove(param);
        }
        if (allAdListener != null) {
            allAdListener.onRequestFail(param, getAdUnit(), errorCode, errorMsg);
        }
    }


    /**
     * Supplies an empty list rather than null, so the BAdInfo built for the load never receives a
     * null list from this overload.
     */
    public final void callbackBannerLoad(
            final AdParam.Base param,
            final IAdListener.BannerListener listener) {
        callbackBannerLoad(param, listener, new ArrayList<>());
    }


    /**
     * Reports a banner load. The method builds a BAdInfo from the ad unit and beans and stores it
     * for the param, then notifies the AllAdListener with the cost and only then calls the
     * listener's onLoad. The global listener hears of a load first, the reverse of the request,
     * show and click order.
     */
    public final void callbackBannerLoad(
            final AdParam.Base param,
            final IAdListener.BannerListener listener,
            final List<AdNativeBean> adNativeBeans) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getBannerLoadNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 请求成功了"
                        + ", param:" + param);
                // A new BAdInfo is built on every load and replaces the stored one, so a native
                // bean set on the previous BAdInfo by a show does not carry over.
                BAdInfo adInfo = new BAdInfo(getAdUnit(), adNativeBeans);
                mBAdInfoMap.put(param, adInfo);
                onLoadInAllListener(param, adInfo);
                if (listener != null) {
                    listener.onLoad(providerType, adInfo);
                }
            }
        });
    }

    /**
     * Cost is now minus the stored start time, or 0 when none is stored. For example, a start at
     * 10000 ms and a load at 12350 ms gives 2350. The entry is removed even without an
     * AllAdListener, so a second load for the same param with no new request reports 0.
     */
    private void onLoadInAllListener(AdParam.Base param, BAdInfo bAdInfo) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        long costTime = 0;
        if (mRequestMap.containsKey(param)) {
            costTime = System.currentTimeMillis() - mRequestMap.get(param);
            mRequestMap.remove(param);
        }
        if (allAdListener != null) {
            allAdListener.onLoad(param, getAdUnit(), bAdInfo.getAdNativeList(), costTime);
        }
    }


    /**
     * Unlike the other load callbacks this one is not final, and it has no overload that fills in
     * an empty list; the log reports the bean count from adNativeBeans.size().
     */
    public void callbackNativeLoad(
            final AdParam.Base param,
            final IAdListener.NativeListener listener,
            final List<AdNativeBean> adNativeBeans) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeLoadNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 请求成功了, 请求到" + adNativeBeans.size() + "个广告"
                        + ", param:" + param);
                // Stored for the param like the other loads, so native show, click and close
                // events get this BAdInfo back.
                BAdInfo adInfo = new BAdInfo(getAdUnit(), adNativeBeans);
                mBAdInfoMap.put(param, adInfo);
                onLoadInAllListener(param, adInfo);
                if (listener != null) {
                    listener.onLoad(providerType, adInfo);
                }
            }
        });
    }



    /**
     * Empty-list overload, as for banner loads.
     */
    public final void callbackInterstitialLoad(
            final AdParam.Base param,
            final IAdListener.InterstitialListener listener) {
        callbackInterstitialLoad(param, listener, new ArrayList<>());
    }


    /**
     * Same store, AllAdListener.onLoad with cost, then listener onLoad order as the banner load.
     */
    public final void callbackInterstitialLoad(
            final AdParam.Base param,
            final IAdListener.InterstitialListener listener,
            final List<AdNativeBean> adNativeBeans) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getInterstitialLoadNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 请求成功了"
                        + ", param:" + param);
                BAdInfo adInfo = new BAdInfo(getAdUnit(), adNativeBeans);
                mBAdInfoMap.put(param, adInfo);
                onLoadInAllListener(param, adInfo);
                if (listener != null) {
                    listener.onLoad(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Empty-list overload for splash loads.
     */
    public final void callbackSplashLoad(
            final AdParam.Base param,
            final IAdListener.SplashListener listener) {
        callbackSplashLoad(param, listener, new ArrayList<>());
    }


    /**
     * The BAdInfo stored here is what the splash show, click, skip, time-over and close callbacks
     * later hand to the listener.
     */
    public final void callbackSplashLoad(
            final AdParam.Base param,
            final IAdListener.SplashListener listener,
            final List<AdNativeBean> adNativeBeans) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getSplashLoadNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 请求成功了"
                        + ", param:" + param);
                BAdInfo adInfo = new BAdInfo(getAdUnit(), adNativeBeans);
                mBAdInfoMap.put(param, adInfo);
                onLoadInAllListener(param, adInfo);
                if (listener != null) {
                    listener.onLoad(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Reward video loads carry no beans. The method stores a BAdInfo with an empty list and
     * reports the cost to the AllAdListener, but the listener's onLoad receives only the provider
     * type. Later cached, show, click, complete, verify, skip and close events for this param get
     * the stored BAdInfo.
     */
    public final void callbackRewardVideoLoad(
            final AdParam.Base param,
            final IAdListener.RewardVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRewardVideoLoadNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 请求成功了"
                        + ", param:" + param);
                BAdInfo adInfo = new BAdInfo(getAdUnit(), new ArrayList<>());
                mBAdInfoMap.put(param, adInfo);
                onLoadInAllListener(param, adInfo);
                if (listener != null) {
                    listener.onLoad(providerType);
                }
            }
        });
    }


    /**
     * Hands the listener the BAdInfo stored at load. If caching is reported for a param with no
     * recorded load, a fresh BAdInfo holding only the ad unit is passed and not stored. The
     * AllAdListener is not told about caching.
     */
    public final void callbackRewardVideoCached(
            final AdParam.Base param,
            final IAdListener.RewardVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRewardVideoCachedNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 视频已缓存");
                if (listener != null) {
                    // Looked up only when a listener exists, so without one this task just logs.
                    BAdInfo adInfo = getBAdInfo(param);
                    listener.onVideoCached(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Same shape as the reward video load: empty-list BAdInfo stored, cost reported globally, and
     * onLoad given only the provider type.
     */
    public final void callbackFullVideoLoad(
            final AdParam.Base param,
            final IAdListener.FullVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getFullVideoLoadNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 请求成功了"
                        + ", param:" + param);
                BAdInfo adInfo = new BAdInfo(getAdUnit(), new ArrayList<>());
                mBAdInfoMap.put(param, adInfo);
                onLoadInAllListener(param, adInfo);
                if (listener != null) {
                    listener.onLoad(providerType);
                }
            }
        });
    }


    /**
     * Full-video counterpart of callbackRewardVideoCached, with the same fallback when no load is
     * stored.
     */
    public final void callbackFullVideoCached(
            final AdParam.Base param,
            final IAdListener.FullVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getFullVideoCachedNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 视频已缓存");
                if (listener != null) {
                    BAdInfo adInfo = getBAdInfo(param);
                    listener.onVideoCached(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Empty-list overload for video patch loads.
     */
    public final void callbackVideoPatchLoad(
            final AdParam.Base param,
            final IAdListener.VideoPatchListener listener) {
        callbackVideoPatchLoad(param, listener, new ArrayList<>());
    }


    /**
     * Same flow as the banner load; the stored BAdInfo feeds the video patch show, click, skip and
     * close callbacks.
     */
    public final void callbackVideoPatchLoad(
            final AdParam.Base param,
            final IAdListener.VideoPatchListener listener,
            final List<AdNativeBean> adNativeBeans) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getVideoPatchLoadNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 请求成功了"
                        + ", param:" + param);
                BAdInfo adInfo = new BAdInfo(getAdUnit(), adNativeBeans);
                mBAdInfoMap.put(param, adInfo);
                onLoadInAllListener(param, adInfo);
                if (listener != null) {
                    listener.onLoad(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Passes a null bean, which leaves the stored BAdInfo as it is.
     */
    public final void callbackBannerShow(
            final AdParam.Base param,
            final IAdListener.BannerListener listener) {
        callbackBannerShow(param, listener, null);
    }


    /**
     * Reports a banner impression. The listener gets onShow with the stored BAdInfo, after a
     * non-null nativeBean is written into it, and the AllAdListener's onShow follows. The BAdInfo
     * is looked up only when a listener is present.
     */
    public final void callbackBannerShow(
            final AdParam.Base param,
            final IAdListener.BannerListener listener,
            final AdNativeBean nativeBean) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getBannerShowNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 展示了"
                        + ", param:" + param);
                if (listener != null) {
                    // getBAdInfo sets the bean on the stored object itself, so it stays attached
                    // and later click or close events for this param carry it too.
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param, nativeBean);
                    listener.onShow(providerType, adInfo);
                }
                onShowInAllListener(param);
            }
        });
    }


    /**
     * Null-bean overload; the interstitial BAdInfo stored at load is passed unchanged.
     */
    public final void callbackInterstitialShow(
            final AdParam.Base param,
            final IAdListener.InterstitialListener listener) {
        callbackInterstitialShow(param, listener, null);
    }


    /**
     * Same listener-then-AllAdListener order as the banner show.
     */
    public final void callbackInterstitialShow(
            final AdParam.Base param,
            final IAdListener.InterstitialListener listener,
            final AdNativeBean nativeBean) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getInterstitialShowNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 展示了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param, nativeBean);
                    listener.onShow(providerType, adInfo);
                }
                onShowInAllListener(param);
            }
        });
    }


    /**
     * Null-bean overload for splash shows.
     */
    public final void callbackSplashShow(
            final AdParam.Base param,
            final IAdListener.SplashListener listener) {
        callbackSplashShow(param, listener, null);
    }


    /**
     * Same order as the other shows; the request timing is not touched, because it already ended
     * at load or failure.
     */
    public final void callbackSplashShow(
            final AdParam.Base param,
            final IAdListener.SplashListener listener,
            final AdNativeBean nativeBean) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getSplashShowNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 展示了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param, nativeBean);
                    listener.onShow(providerType, adInfo);
                }
                onShowInAllListener(param);
            }
        });
    }


    /**
     * Always passes a null bean, so the listener sees the BAdInfo as stored at load, or a fresh
     * one holding only the ad unit if no load was recorded for this param.
     */
    public final void callbackRewardVideoShow(
            final AdParam.Base param,
            final IAdListener.RewardVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRewardVideoShowNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 展示了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param, null);
                    listener.onShow(providerType, adInfo);
                }
                onShowInAllListener(param);
            }
        });
    }


    /**
     * Full-video show, with the same null bean and fallback as the reward video show.
     */
    public final void callbackFullVideoShow(
            final AdParam.Base param,
            final IAdListener.FullVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getFullVideoShowNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 展示了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param, null);
                    listener.onShow(providerType, adInfo);
                }
                onShowInAllListener(param);
            }
        });
    }


    /**
     * Null-bean overload; a caller that wants the shown bean recorded uses the three-argument
     * form.
     */
    public final void callbackNativeShow(
            final AdParam.Base param,
            final IAdListener.NativeListener listener) {
        callbackNativeShow(param, listener, null);
    }


    /**
     * Passing the shown bean writes it into the BAdInfo stored for the param. Later native click
     * and close events get that same object, with the bean set on it.
     */
    public final void callbackNativeShow(final AdParam.Base param,
                                      final IAdListener.NativeListener listener,
                                      final AdNativeBean nativeBean) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeShowNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 展示了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param, nativeBean);
                    listener.onShow(providerType, adInfo);
                }
                onShowInAllListener(param);
            }
        });
    }


    /**
     * Null-bean overload for video patch shows.
     */
    public final void callbackVideoPatchShow(
            final AdParam.Base param,
            final IAdListener.VideoPatchListener listener) {
        callbackVideoPatchShow(param, listener, null);
    }


    /**
     * Same flow as the banner show for the video patch listener.
     */
    public final void callbackVideoPatchShow(
            final AdParam.Base param,
            final IAdListener.VideoPatchListener listener,
            final AdNativeBean nativeBean) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getVideoPatchShowNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 展示了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param, nativeBean);
                    listener.onShow(providerType, adInfo);
                }
                onShowInAllListener(param);
            }
        });
    }


    /**
     * Stores a BAdInfo with an empty list and reports the cost like other loads, but passes the
     * provider's own object to onLoad untouched. None of the native express callbacks reads the
     * stored BAdInfo; each passes the object through.
     */
    public final void callbackNativeExpressLoad(
            final AdParam.Base param,
            final Object object,
            final IAdListener.NativeExpressListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeExpressLoadNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 请求成功了"
                        + ", param:" + param);
                BAdInfo adInfo = new BAdInfo(getAdUnit(), new ArrayList<>());
                mBAdInfoMap.put(param, adInfo);
                onLoadInAllListener(param, adInfo);
                if (listener != null) {
                    listener.onLoad(providerType, object);
                }
            }
        });
    }


    /**
     * Per-ad listener only; there is no AllAdListener event for render success, and request timing
     * is not touched.
     */
    public final void callbackNativeExpressRenderSuccess(
            final AdParam.Base param,
            final Object object,
            final IAdListener.NativeExpressListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeExpressRenderSuccessNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 渲染成功"
                        + ", param:" + param);
                if (listener != null) {
                    listener.onRenderSuccess(providerType, object);
                }
            }
        });
    }


    /**
     * Passes the provider object to onShow, then reports the show to the AllAdListener like the
     * other show callbacks.
     */
    public final void callbackNativeExpressShow(
            final AdParam.Base param,
            final Object object,
            final IAdListener.NativeExpressListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeExpressShowNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 展示了"
                        + ", param:" + param);
                if (listener != null) {
                    listener.onShow(providerType, object);
                }
                onShowInAllListener(param);
            }
        });
    }


    /**
     * Listener onClick with the provider object, then AllAdListener.onClick; each click is
     * reported, with no once-only guard.
     */
    public final void callbackNativeExpressClick(
            final AdParam.Base param,
            final Object object,
            final IAdListener.NativeExpressListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeExpressClickNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 点击了"
                        + ", param:" + param);
                if (listener != null) {
                    listener.onClick(providerType, object);
                }
                onClickInAllListener(param);
            }
        });
    }


    /**
     * Close events, here and for the other formats, reach only the per-ad listener; the
     * AllAdListener has no close event.
     */
    public final void callbackNativeExpressClose(
            final AdParam.Base param,
            final Object object,
            final IAdListener.NativeExpressListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeExpressCloseNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    listener.onClose(providerType, object);
                }
            }
        });
    }


    /**
     * Not final, so subclasses may override it; the interstitial, splash, video patch and native
     * closes are also overridable, while the full and reward video closes are final.
     */
    public void callbackBannerClose(
            final AdParam.Base param,
            final IAdListener.BannerListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getBannerCloseNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    // Closes pass the stored BAdInfo, including any native bean set on it by an
                    // earlier show.
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClose(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Interstitial close; per-ad listener only, with the BAdInfo stored at load or a fresh one if
     * none.
     */
    public void callbackInterstitialClose(
            final AdParam.Base param,
            final IAdListener.InterstitialListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getInterstitialCloseNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClose(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Splash close; per-ad listener only, as with the other formats.
     */
    public void callbackSplashClose(
            final AdParam.Base param,
            final IAdListener.SplashListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getSplashCloseNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClose(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Video patch close; same shape as the banner close.
     */
    public void callbackVideoPatchClose(
            final AdParam.Base param,
            final IAdListener.VideoPatchListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getVideoPatchCloseNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClose(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Native close; any bean recorded by callbackNativeShow is still set on the BAdInfo passed
     * here.
     */
    public void callbackNativeClose(
            final AdParam.Base param,
            final IAdListener.NativeListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeCloseNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClose(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Full video close; final, unlike the banner, interstitial, splash, video patch and native
     * closes.
     */
    public final void callbackFullVideoClose(
            final AdParam.Base param,
            final IAdListener.FullVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getFullVideoCloseNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClose(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Clicks follow the show order: listener onClick with the stored BAdInfo, then
     * AllAdListener.onClick with the param and ad unit. Repeated clicks are each reported.
     */
    public final void callbackInterstitialClick(
            final AdParam.Base param,
            final IAdListener.InterstitialListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getInterstitialClickNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 点击了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClick(providerType, adInfo);
                }
                onClickInAllListener(param);
            }
        });
    }


    /**
     * Banner click; same order as the interstitial click.
     */
    public final void callbackBannerClick(
            final AdParam.Base param,
            final IAdListener.BannerListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getBannerClickNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 点击了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClick(providerType, adInfo);
                }
                onClickInAllListener(param);
            }
        });
    }


    /**
     * Full video click; same order as the other clicks.
     */
    public final void callbackFullVideoClick(
            final AdParam.Base param,
            final IAdListener.FullVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getFullVideoClickNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 点击了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClick(providerType, adInfo);
                }
                onClickInAllListener(param);
            }
        });
    }


    /**
     * Reward video click; the BAdInfo comes from the load, since the reward show never sets a
     * bean.
     */
    public final void callbackRewardVideoClick(
            final AdParam.Base param,
            final IAdListener.RewardVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRewardVideoClickNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 点击了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClick(providerType, adInfo);
                }
                onClickInAllListener(param);
            }
        });
    }


    /**
     * Reward video close; listener only, and final like the full video close.
     */
    public final void callbackRewardVideoClose(
            final AdParam.Base param,
            final IAdListener.RewardVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRewardVideoCloseNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClose(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Native click; carries the bean set by the last native show for this param, if any.
     */
    public final void callbackNativeClick(
            final AdParam.Base param,
            final IAdListener.NativeListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getNativeClickNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 点击了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClick(providerType, adInfo);
                }
                onClickInAllListener(param);
            }
        });
    }

    /**
     * Forwards only to the AllAdListener; show events do not touch mRequestMap.
     */
    private void onShowInAllListener(AdParam.Base param) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        if (allAdListener != null) {
            allAdListener.onShow(param, getAdUnit());
        }
    }

    /**
     * Video patch click; same order as the other clicks.
     */
    public final void callbackVideoPatchClick(
            final AdParam.Base param,
            final IAdListener.VideoPatchListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getVideoPatchClickNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 点击了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClick(providerType, adInfo);
                }
                onClickInAllListener(param);
            }
        });
    }

    /**
     * Called after the per-ad listener in every click callback, native express included; no timing
     * is recorded for clicks.
     */
    private void onClickInAllListener(AdParam.Base param) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        if (allAdListener != null) {
            allAdListener.onClick(param, getAdUnit());
        }
    }

    /**
     * Splash time-over goes to the listener with the stored BAdInfo; the AllAdListener is not told
     * and request timing is untouched.
     */
    public final void callbackSplashTimeOver(
            final AdParam.Base param,
            final IAdListener.SplashListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getSplashTimeOverNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 超时了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onTimeOver(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Video-complete event for the reward listener; per-ad only, with the stored BAdInfo.
     */
    public final void callbackRewardVideoComplete(
            final AdParam.Base param,
            final IAdListener.RewardVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRewardVideoCompleteNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 播放完成");
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onVideoComplete(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Reward event for the listener; only the provider type and stored BAdInfo are passed, with no
     * global notification.
     */
    public final void callbackRewardVideoVerify(
            final AdParam.Base param,
            final IAdListener.RewardVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRewardVideoVerifyNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 激励验证");
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onReward(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Splash skip; per-ad listener only.
     */
    public final void callbackSplashSkip(
            final AdParam.Base param,
            final IAdListener.SplashListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getSplashSkipNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 跳过了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onSkip(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Video patch skip; per-ad listener only.
     */
    public final void callbackVideoPatchSkip(
            final AdParam.Base param,
            final IAdListener.VideoPatchListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getVideoPatchSkipNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 跳过了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onSkip(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Reward video skip; per-ad listener only.
     */
    public final void callbackRewardVideoSkip(
            final AdParam.Base param,
            final IAdListener.RewardVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRewardVideoSkipNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 播放跳过");
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onSkip(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Full video skip; delivered to onSkip, with the same stored BAdInfo lookup as the other
     * skips.
     */
    public final void callbackFullVideoSkip(
            final AdParam.Base param,
            final IAdListener.FullVideoListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getFullVideoSkipNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 关闭了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onSkip(providerType, adInfo);
                }
            }
        });
    }


    /**
     * Splash click; listener first, then the AllAdListener, like every other click.
     */
    public final void callbackSplashClick(
            final AdParam.Base param,
            final IAdListener.SplashListener listener) {
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getSplashClickNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();

        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName() + ": 点击了"
                        + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param);
                    listener.onClick(providerType, adInfo);
                }
                onClickInAllListener(param);
            }
        });
    }

    /**
     * Gate before a show: it returns true and fires callbackRenderFail when the ad cannot be
     * shown, and false when it may. Checks run as null activity, destroyed activity, then
     * isLoaded, and the first match decides. For example, a destroyed activity with an unloaded ad
     * reports activityIsDestroyed.
     */
    public boolean checkShowLimit(Activity activity,
                                     final AdParam.Base param,
                                     final IAdListener.BaseListener listener,
                                     final AdNativeBean adNativeBean) {
        if (activity == null) {
            callbackRenderFail(param, listener, CoreErrorCode.activityIsNull, "", adNativeBean);
            return true;
        } else if (activity.isDestroyed()) {
            // Only this case builds its own message, from the code and the activity's local class
            // name; the others leave it empty for callbackRenderFail to fill in.
            callbackRenderFail(param, listener, CoreErrorCode.activityIsDestroyed, CoreErrorCode.getErrorMessage(CoreErrorCode.activityIsDestroyed, activity.getLocalClassName()), adNativeBean);
            return true;
        } else if (!isLoaded()) {
            callbackRenderFail(param, listener, CoreErrorCode.notAvailable, "", adNativeBean);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same contract as checkShowLimit, with a container check between the activity checks and
     * isLoaded. errorCode starts at -1, but every path that reaches callbackRenderFail has
     * replaced it.
     */
    public boolean checkShowLimitWithContainer(Activity activity,
                                                  final AdParam.Base param,
                                                  final IAdListener.BaseListener listener,
                                                  ViewGroup container,
                                                  AdNativeBean adNativeBean) {
        int errorCode = -1;
        String errorMsg = "";
        if (activity == null) {
            errorCode = CoreErrorCode.activityIsNull;
        } else if (activity.isDestroyed()) {
            errorCode = CoreErrorCode.activityIsDestroyed;
            errorMsg = CoreErrorCode.getErrorMessage(errorCode, activity.getLocalClassName());
        } else if (container == null) {
            // A null container passes only for a WEMEDIA bean. That path logs and returns false
            // without calling isLoaded, so such a bean is treated as showable even when isLoaded
            // would be false.
            if (adNativeBean != null && adNativeBean.getAdProviderType() == AdProviderType.WEMEDIA) {
                LogUtil.iP(mPlacementId, () -> getContainerShowLimitMessage());
                return false;
            }
            errorCode = CoreErrorCode.containerIsNull;
        } else if (!isLoaded()) {
            errorCode = CoreErrorCode.notAvailable;
        } else {
            return false;
        }
        // The null-activity, null-container and not-loaded paths leave errorMsg empty, so
        // callbackRenderFail uses the standard text for the code.
        callbackRenderFail(param, listener, errorCode, errorMsg, adNativeBean);
        return true;
    }

    /**
     * Native variant with no activity checks: only the container, with the same WEMEDIA exception,
     * and then isLoaded. The message is always empty, so the code's standard text is used.
     */
    public boolean checkShowLimitForNative(
            final AdParam.Base param,
            final IAdListener.BaseListener listener,
            ViewGroup container,
            AdNativeBean adNativeBean) {
        int errorCode = -1;
        if (container == null) {
            if (adNativeBean != null && adNativeBean.getAdProviderType() == AdProviderType.WEMEDIA) {
                LogUtil.iP(mPlacementId, () -> getNativeShowLimitMessage());
                return false;
            }
            errorCode = CoreErrorCode.containerIsNull;
        } else if (!isLoaded()) {
            errorCode = CoreErrorCode.notAvailable;
        } else {
            return false;
        }
        callbackRenderFail(param, listener, errorCode, "", adNativeBean);
        return true;
    }

    /**
     * No message and no bean: the text comes from CoreErrorCode and the stored BAdInfo is passed
     * unchanged.
     */
    public final void callbackRenderFail(final AdParam.Base param,
                                      final IAdListener.BaseListener listener,
                                      final int errorCode) {
        callbackRenderFail(param, listener, errorCode, "", null);
    }

    /**
     * Caller's message, no bean; an empty message still falls back to the code's text.
     */
    public final void callbackRenderFail(final AdParam.Base param,
                                      final IAdListener.BaseListener listener,
                                      final int errorCode,
                                      final String errorMsg) {
        callbackRenderFail(param, listener, errorCode, errorMsg, null);
    }

    /**
     * Reports a failure to show or render. The listener gets onRenderFail with the stored BAdInfo,
     * carrying nativeBean if given, and then the generic onFail. The AllAdListener gets
     * onRenderFail and also onRequestFail, so global listeners see the failure both ways.
     */
    public final void callbackRenderFail(AdParam.Base param,
                                      IAdListener.BaseListener listener,
                                      final int errorCode,
                                      String errorMsg,
                                      AdNativeBean nativeBean) {
        // TextUtils.isEmpty covers null and "", so either one is replaced by the standard text for
        // the code; a non-empty message is kept.
        errorMsg = TextUtils.isEmpty(errorMsg) ? CoreErrorCode.getErrorMessage(errorCode) : errorMsg;
        // Printed for every render failure before the null check, so a null param prints the stack
        // twice.
        StackTraceUtil.printStack(getPlacementId());
        if (param == null) {
            StackTraceUtil.printStack(getPlacementId());
            LogUtil.eP(mPlacementId, TAG, () -> BaseHelper.this.getRenderFailNullMessage());
            return;
        }
        final AdProviderType providerType = param.getAdProviderType();
        final String id = param.getAdUnitId();
        // Needed because errorMsg is reassigned above, and the anonymous Runnable can capture only
        // effectively final locals.
        final String finalErrorMsg = errorMsg;
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.eP(mPlacementId, TAG, () -> providerType + " " + id + " " + BaseHelper.this.getClass().getSimpleName()
                        + ": 广告渲染失败了,错误码：" + errorCode + ",错误信息：" + finalErrorMsg + ", param:" + param);
                if (listener != null) {
                    BAdInfo adInfo = BaseHelper.this.getBAdInfo(param, nativeBean);
                    listener.onRenderFail(providerType, adInfo, errorCode, finalErrorMsg == null ? "" : finalErrorMsg);
                    listener.onFail(providerType, errorCode, finalErrorMsg == null ? "" : finalErrorMsg);
                }
                onRenderFailInAllListener(param, errorCode, finalErrorMsg);
                // Called second, so its start-time removal finds nothing left; it still sends the
                // AllAdListener its onRequestFail.
                onRequestFailInAllListener(param, errorCode, finalErrorMsg);
            }
        });
    }

    /**
     * Removes the start time even without an AllAdListener, so the next load for this param
     * reports cost 0 unless a new request comes first.
     */
    private void onRenderFailInAllListener(AdParam.Base param, int errorCode, String errorMsg) {
        IAdListener.AllAdListener allAdListener = JalnoRenAd.getInstance().getAdConfig().getAllAdListener();
        if (mRequestMap.containsKey(param)) {
            mRequestMap.remove(param);
        }
        if (allAdListener != null) {
            allAdListener.onRenderFail(param, getAdUnit(), errorCode, errorMsg);
        }
    }

    private static String getRenderFailNullMessage() {
        return "callback param is null";
    }

    private static String getRequestNullMessage() {
        return "callback param is null";
    }

    /**
     * Lookup without a bean, used by click, close, skip, cached, complete, verify and time-over
     * events; it never changes the stored BAdInfo.
     */
    private BAdInfo getBAdInfo(AdParam.Base param) {
        return getBAdInfo(param, null);
    }

    /**
     * Returns the BAdInfo stored at load for the param, or a new one holding only the ad unit. The
     * new one is not put in the map, so each later lookup makes another. A non-null bean is
     * written into whichever object is returned, and on the stored one it persists.
     */
    private BAdInfo getBAdInfo(AdParam.Base param, AdNativeBean nativeBean) {
        BAdInfo adInfo = mBAdInfoMap.get(param);
        if (adInfo == null) {
            adInfo = new BAdInfo(getAdUnit());
        }
        if (nativeBean != null) {
            adInfo.setAdNativeBean(nativeBean);
        }
        return adInfo;
    }

    /**
     * Same shared null-param text, here for the video patch events.
     */
    private static String getVideoPatchLoadNullMessage() {
        return "callback param is null";
    }

    private static String getVideoPatchShowNullMessage() {
        return "callback param is null";
    }

    private static String getVideoPatchCloseNullMessage() {
        return "callback param is null";
    }

    private static String getVideoPatchSkipNullMessage() {
        return "callback param is null";
    }

    private static String getVideoPatchClickNullMessage() {
        return "callback param is null";
    }

    /**
     * Same shared text for the full video events.
     */
    private static String getFullVideoLoadNullMessage() {
        return "callback param is null";
    }

    private static String getFullVideoCachedNullMessage() {
        return "callback param is null";
    }

    private static String getFullVideoShowNullMessage() {
        return "callback param is null";
    }

    private static String getFullVideoClickNullMessage() {
        return "callback param is null";
    }

    private static String getFullVideoCloseNullMessage() {
        return "callback param is null";
    }

    private static String getFullVideoSkipNullMessage() {
        return "callback param is null";
    }

    /**
     * Same shared text for the native express events.
     */
    private static String getNativeExpressLoadNullMessage() {
        return "callback param is null";
    }

    private static String getNativeExpressRenderSuccessNullMessage() {
        return "callback param is null";
    }

    private static String getNativeExpressShowNullMessage() {
        return "callback param is null";
    }

    private static String getNativeExpressClickNullMessage() {
        return "callback param is null";
    }

    private static String getNativeExpressCloseNullMessage() {
        return "callback param is null";
    }

    private static String getNativeLoadNullMessage() {
        return "callback param is null";
    }

    private static String getNativeShowNullMessage() {
        return "callback param is null";
    }


    /**
     * Logged when checkShowLimitForNative lets a null container through for a WEMEDIA bean.
     */
    private static String getNativeShowLimitMessage() {
        return "checkShowLimitForNative maybe isBaseNativeViewMode=false, container=null";
    }

    /**
     * Logged when checkShowLimitWithContainer lets a null container through for a WEMEDIA bean.
     */
    private static String getContainerShowLimitMessage() {
        return "checkShowLimitWithContainer maybe isBaseNativeViewMode=false, container=null";
    }

    private static String getNativeClickNullMessage() {
        return "callback param is null";
    }

    private static String getNativeCloseNullMessage() {
        return "callback param is null";
    }

    /**
     * Same shared text for the interstitial events.
     */
    private static String getInterstitialLoadNullMessage() {
        return "callback param is null";
    }

    private static String getInterstitialShowNullMessage() {
        return "callback param is null";
    }

    private static String getInterstitialClickNullMessage() {
        return "callback param is null";
    }

    private static String getInterstitialCloseNullMessage() {
        return "callback param is null";
    }

    /**
     * Same shared text for the banner events.
     */
    private static String getBannerLoadNullMessage() {
        return "callback param is null";
    }

    private static String getBannerShowNullMessage() {
        return "callback param is null";
    }

    private static String getBannerCloseNullMessage() {
        return "callback param is null";
    }

    private static String getBannerClickNullMessage() {
        return "callback param is null";
    }

    /**
     * Same shared text for the reward video events.
     */
    private static String getRewardVideoLoadNullMessage() {
        return "callback param is null";
    }

    private static String getRewardVideoCachedNullMessage() {
        return "callback param is null";
    }

    private static String getRewardVideoShowNullMessage() {
        return "callback param is null";
    }

    private static String getRewardVideoClickNullMessage() {
        return "callback param is null";
    }

    private static String getRewardVideoSkipNullMessage() {
        return "callback param is null";
    }

    private static String getRewardVideoCloseNullMessage() {
        return "callback param is null";
    }

    private static String getRewardVideoCompleteNullMessage() {
        return "callback param is null";
    }

    private static String getRewardVideoVerifyNullMessage() {
        return "callback param is null";
    }

    /**
     * Same shared text for the splash events.
     */
    private static String getSplashLoadNullMessage() {
        return "callback param is null";
    }

    private static String getSplashShowNullMessage() {
        return "callback param is null";
    }

    private static String getSplashCloseNullMessage() {
        return "callback param is null";
    }

    private static String getSplashClickNullMessage() {
        return "callback param is null";
    }

    private static String getSplashTimeOverNullMessage() {
        return "callback param is null";
    }

    private static String getSplashSkipNullMessage() {
        return "callback param is null";
    }

    public AdTrackInfo getTrackingInfo() {
        return mTrackingInfo;
    }

    public void setTrackingInfo(AdTrackInfo trackingInfo) {
        mTrackingInfo = trackingInfo;
    }

    /**
     * Asks PowerManager whether the screen is on. If that throws, for example on a null service,
     * the screen counts as on, so getShowError falls back to the background or timeout codes
     * rather than screenOff.
     */
    private boolean isScreenOn() {
        try {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Screen state is checked first: screen off gives screenOff whatever the app state. With the
     * screen on, a backgrounded app gives inBackground; otherwise the result is showTimeout.
     */
    public int getShowError() {
        int errorCode;
        if (isScreenOn()) {
            if (JalnoRenAd.getInstance().getAdConfig().isInBackground()) {
                errorCode = CoreErrorCode.inBackground;
            } else {
                errorCode = CoreErrorCode.showTimeout;
            }
        } else {
            errorCode = CoreErrorCode.screenOff;
        }
        return errorCode;
    }

    /**
     * The container check comes first, so a null, INVISIBLE or GONE container gives
     * containerIsNotVisible even with the screen off. getVisibility reads only the container's own
     * flag, so a visible container inside a hidden parent goes on to the screen checks.
     */
    public int getShowError(ViewGroup container) {
        int errorCode;
        if (container != null && container.getVisibility() == View.VISIBLE) {
            if (isScreenOn()) {
                if (JalnoRenAd.getInstance().getAdConfig().isInBackground()) {
                    errorCode = CoreErrorCode.inBackground;
                } else {
                    errorCode = CoreErrorCode.showTimeout;
                }
            } else {
                errorCode = CoreErrorCode.screenOff;
            }
        } else {
            errorCode = CoreErrorCode.containerIsNotVisible;
        }
        return errorCode;
    }

    /**
     * Provider-specific teardown, called by destroy and at the start of load.
     */
    public abstract void destroyAd();

    /**
     * Read by the checkShowLimit methods; false makes them report notAvailable unless an earlier
     * check matched first.
     */
    public abstract boolean isLoaded();

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * Read inside the posted tasks, so each callback uses the ad unit current when its task runs,
     * not when the callback method was called.
     */
    public AdPlacement.AdUnit getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(AdPlacement.AdUnit adUnit) {
        mAdUnit = adUnit;
    }

    /**
     * Destroys the current ad, then clears both once-only flags. The destroy still sees whether
     * the previous ad's close was delivered, and each load starts with no previous ad and with
     * show and close guards that can fire again for it.
     */
    public void load(final AdParam.Base param) {
        // The param is not used here; the base class only tears down and resets the guards.
        destroyAd();
        mCloseInvokedCallback = false;
        mShowInvokedCallback = false;
    }

    /**
     * Empty in the base class; subclasses may override it, and otherwise the call does nothing.
     */
    public void setBiddingPrice(float price) {

    }

    /**
     * Also empty here; a bidding result passed to the base class is ignored.
     */
    public void setBiddingResult(AdBiddingResult pkPrice) {

    }

    /**
     * Pause and resume do nothing in the base class.
     */
    public void pause() {

    }

    public void resume() {

    }

    /**
     * The NoDelivery pause and resume are empty here as well.
     */
    public void pauseNoDelivery() {

    }
    public void resumeNoDelivery(){

    }
}
