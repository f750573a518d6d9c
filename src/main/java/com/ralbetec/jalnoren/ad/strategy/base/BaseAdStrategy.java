/*
 * Runs one ad request for a placement as a tiered waterfall, optionally raced against a
 * header-bidding round, and then shows a cached ad. Units move from waitingPool to requestingPool
 * in hierarchy batches; each loads through a provider BaseHelper and the subclass hook
 * loadWithCallback, whose LoadCallback leads to onHelperLoaded or loadFailedFull. Loaded ads go
 * into AdCacheManager, and loadSucceeded hands the first accepted result to adCallback, while
 * exhaustion, timeouts and destroy end in notifyError. Bidding results collect in hbSuccessMap and
 * hbFailedUnits, flush once to a WaterfallListener, and are settled again at show time.
 * setPlacementInfo must precede startRequest and startHbRequest, and many steps lock the strategy
 * instance.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.strategy.bean.AdCacheBean;
import com.ralbetec.jalnoren.ad.strategy.cache.AdCacheManager;
import com.ralbetec.jalnoren.ad.strategy.cache.AdEventReporter;
import com.ralbetec.jalnoren.ad.strategy.cache.AdTracker;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.debug.AdFakeLoadManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailTimeManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.ShowIntervalManager;
import com.ralbetec.jalnoren.ad.strategy.statistics.AdStatistics;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.tracking.TrackInfoFiller;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses supply the format-specific steps: showAdParam, closeParam and destroyParam are
 * abstract, and loadWithCallback is overridden to start the real load. T is the param type those
 * hooks receive; cached AdParam.Base values are cast to T unchecked in getCachedPair,
 * showAdWithBean and destroy.
 */
public abstract class BaseAdStrategy<T extends AdParam.Base> {
    /**
     * Passed to PatchProxy.proxy at the top of most methods and inner runnables; when the returned
     * PatchProxyResult isSupported, the method returns its result, or simply returns if void, and
     * its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Number of units in the current header-bidding round, set by startHbRequest. onHelperLoaded
     * and loadFailedFull compare successes plus failures with it: with 3 bid units, two loads and
     * one failure make 2 + 1 >= 3 and trigger flushHbResults before the bidding deadline.
     */
    private int hbUnitCount;
    /**
     * Makes flushHbResults report at most once: both the count trigger and the deadline runnable
     * call it, and the first call sets this flag, which nothing in this class clears.
     */
    private boolean isFlushing;
    private boolean isHbReady;
    /**
     * Set by onRequestEnd when the waterfall ran out while bidding was still open; onFinished
     * reads it to deliver the best bid or an error instead of leaving the request without an
     * outcome, then resets it. Volatile because the waterfall and the bidding deadline run on
     * different threads.
     */
    private volatile boolean isWaterfallErrorWaitBidding;
    /**
     * Listener of the current bidding round, created in startHbRequest; flushHbResults skips every
     * callback while it is null.
     */
    private WaterfallListener waterfallListener;
    /**
     * Bid unit to the param and native ad list it loaded with, filled by onHelperLoaded.
     * flushHbResults takes its keys as the bid winners, and onRequestEnd, onFinished and
     * handleBiddingCache read the pair back to deliver or compare the bid ad.
     */
    private Map<AdPlacement.AdUnit, Pair<AdParam.Base, List<AdNativeBean>>> hbSuccessMap = new ConcurrentHashMap<>();
    /**
     * Bid units whose load failed, added by loadFailedFull; they count toward hbUnitCount and are
     * reported through onHbLoss.
     */
    private List<AdPlacement.AdUnit> hbFailedUnits = Collections.synchronizedList(new ArrayList<>());
    /**
     * Track info of each bid unit, recorded on success and on failure; sendBiddingWin,
     * sendBiddingLoss and sendBiddingPrice2 look it up to attach the bidding events to the right
     * unit.
     */
    private Map<AdPlacement.AdUnit, AdTrackInfo> hbTrackInfoMap = new ConcurrentHashMap<>();

    /**
     * notifyLoad and notifyFail read it when they post, and loadSucceeded and notifyError null it
     * through clearAdCallback right after, so only the first outcome of a request reaches this
     * listener.
     */
    protected AdLoadListener adCallback;//回调

    /**
     * 是否层级请求模式
     */
    protected boolean isHierarchyMode;
    /**
     * 广告位Config
     */
    protected AdPlacement placement;
    /**
     * context的弱引用
     */
    protected WeakReference<Context> contextRef;
    /**
     * Application context, held strongly for trackers, limit managers and provider loading, while
     * contextRef may lose its context; startHelperLoad fails a unit with error "404" once
     * contextRef is cleared.
     */
    protected Context appContext;
    /**
     * 等候池子
     */
    protected List<AdPlacement.AdUnit> waitingPool;
    /**
     * 正在请求的广告商
     */
    protected List<AdPlacement.AdUnit> requestingPool;
    /**
     * Unit id to the millisecond time loadUnitInternal started that unit. Used for fill time on
     * success and for the elapsed time passed to AdStatistics on failure or expiry; for a unit
     * started at 1000 and failing at 1800 the value reported is 800.
     */
    protected HashMap<String, Long> requestStartTimes;
    /**
     * Unit id to the pending per-unit overtime timer. Whether an entry is still present when a
     * result arrives decides if the result sets load status 1, and isFinished treats an empty map
     * with an empty waitingPool as done.
     */
    protected HashMap<String, Runnable> unitOvertimeRunnables;
    /**
     * Hierarchy index to the timer that starts the next batch if the current one stays silent;
     * onHelperLoaded cancels the entry for the loaded unit's hierarchy.
     */
    protected HashMap<Integer, Runnable> hierarchyOvertimeRunnables;
    /**
     * 单个广告源加载成功或者失败，只需要上报一次
     */
    protected Map<String, BaseAdStrategy<T>.TrackEntry> trackEntries; //每个单元上报跟踪实体
    /**
     * 请求id
     */
    protected String requestId;
    /**
     * 上一次的错误信息
     */
    protected AdError lastError;
    /**
     * 广告位id
     */
    protected String placementId; //广告代码位
    /**
     * 场景id
     */
    protected String sceneId;
    /**
     * 请求的广告源类型
     */
    protected String providerTypeNames;//英文逗号分隔
    /**
     * 请求的开始时间
     */
    protected long requestStartTime;
    /**
     * 当前竞价中的AdUnit
     */
    private AdPlacement.AdUnit currentBiddingUnit;
    /**
     * 标记是否正在等待竞价
     */
    private volatile boolean isBiddingPending;
    /**
     * 参与竞价的AdUnit
     */
    private List<AdPlacement.AdUnit> headBiddingUnits;

    /**
     * Param of the ad picked by showAdWithBean; pauseShow, resumeShow, closeShow and
     * closeNativeBean act on it and only log or do nothing while it is null.
     */
    private T showParam;
    /**
     * 竞价是否结束
     */
    private volatile boolean isBiddingFinished;
    /**
     * Stops handleBiddingCache from sending the shown ad's price to currentBiddingUnit more than
     * once per strategy.
     */
    private volatile boolean hasNotifiedBiddingWin;
    /**
     * 是否超时时间到了
     */
    protected volatile boolean isOverTimeOut;
    /**
     * 竞价超时
     */
    protected int biddingTimeoutMs;
    /**
     * 是否已经返回
     */
    protected volatile boolean hasReturnResult;
    /**
     * 是否请求成功
     */
    protected volatile boolean isResultSuccess;
    /**
     * true，代表展示了；false，没有展示
     */
    protected volatile boolean hasShow;

    /**
     * 当前是第几个层级
     */
    protected int hierarchyIndex;
    /**
     * Only passed on to TrackInfoFiller.createTrackInfo; this class never assigns it, so it stays
     * false unless a subclass sets it.
     */
    @Deprecated
    protected boolean deprecatedFlag;
    /**
     * 广告商参数
     * key：AdUnit.getKeyForLoad()
     * value：param
     */
    protected Map<String, AdParam.Base> paramsByKey;
    /**
     * 缓存的param
     */
    protected List<AdParam.Base> cachedParams;
    /**
     * Param to the time cacheParam recorded it; onHelperLoaded reports now minus this value as the
     * fill duration to AdStatistics, and a param that never went through cacheParam gets no fill
     * report.
     */
    protected Map<AdParam.Base, Long> paramCreateTimes;

    /**
     * In hierarchy mode, the size of each consecutive price group from computeHierarchyGroups;
     * startHierarchyRequest uses entry hierarchyIndex - 1 as the batch size, so batch n loads
     * group n.
     */
    protected List<Integer> hierarchyGroupSizes;
    /**
     * 总的超时
     */
    protected Runnable totalOverTimeRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static String totalOverTimeLog() {
            return "mTotalOverTimeRunnable";
        }

        // Posted by startRequest for getTotalOverLoadTimeMs and removed by loadSucceeded,
        // notifyError and cancelTotalTimeout. When it fires it sets isOverTimeOut, which makes the
        // unit and hierarchy timers and startHierarchyRequest return at once, closes every
        // still-open track entry as timed out, and, if no result was returned yet, ends the
        // request as a failure that still calls notifyFail.
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                return;
            }
            synchronized (BaseAdStrategy.this) {
                LogUtil.iP(placementId, "SDK", () -> totalOverTimeLog());
                isOverTimeOut = true;
                // Runs before onRequestEnd so that, when an entry was still open, lastError
                // already holds the timeout error that notifyError reports.
                expireTrackEntries(true);
                // The flag is checked and set inside the strategy lock, so a synchronized load
                // callback racing with the timeout cannot also deliver an outcome.
                if (!hasReturnResult) {
                    hasReturnResult = true;
                    onRequestEnd(true, false);
                }
            }
        }
    };
    /**
     * Set by cancelReturnResult. loadSucceeded and notifyError still do all their tracking and
     * cleanup but skip notifyLoad and notifyFail while it is true.
     */
    boolean hasCancelReturnResult = false;//通知主动取消，不再返回

    /**
     * Starts with no result, no show and hierarchy 0. context must be non-null because its
     * application context is taken at once.
     */
    public BaseAdStrategy(Context context) {
        this.hasReturnResult = false;
        this.isResultSuccess = false;
        this.isOverTimeOut = false;
        this.hasShow = false;
        this.hierarchyIndex = 0;
        // Bidding deadline in milliseconds, used for the deadline flush that startHbRequest posts.
        this.biddingTimeoutMs = 3000;

        this.paramsByKey = new HashMap<>();
        this.cachedParams = new CopyOnWriteArrayList<>();
        this.paramCreateTimes = new HashMap<>();

        this.hierarchyGroupSizes = new ArrayList<>();

        this.contextRef = new WeakReference<>(context);
        this.appContext = context.getApplicationContext();
        this.waitingPool = Collections.synchronizedList(new ArrayList<>());
        this.requestingPool = Collections.synchronizedList(new ArrayList<>());
        this.requestStartTimes = new HashMap<>();
        this.unitOvertimeRunnables = new HashMap<>();
        this.hierarchyOvertimeRunnables = new HashMap<>();
        this.trackEntries = new ConcurrentHashMap<>();
        // Default error for a failure with no recorded cause; later failures copy their error into
        // this same object rather than replacing it.
        this.lastError = AdErrorFactory.createError("501");
        this.currentBiddingUnit = null;
        this.headBiddingUnits = null;
        this.hasShow = false;
        this.showParam = null;
        // Starts finished, so without a bidding round onRequestEnd fails at once and
        // tryNotifyReady does not wait on bidding; startHbRequest clears it and onFinished sets it
        // again.
        this.isBiddingFinished = true;
        this.hasNotifiedBiddingWin = false;
    }

    private static String errorCallbackMessage() {
        return "onErrorCallbackToDeveloper";
    }

    private static String loadedParamNullLog() {
        return "onLoadedCallbackToDeveloper param == null";
    }

    private static String waterfallEndLog() {
        return "onWallterfallEndCallback";
    }

    /**
     * Only called from onRequestEnd after it has checked that currentBiddingUnit is non-null,
     * which the toString call needs.
     */
    private String wallterfallErrorCallbackMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "D()", new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "onWallterfallErrorCallback user bidding:" + this.currentBiddingUnit.toString();
    }

    private static String showNeedCompareLog() {
        return "onWallterfallShowCallback mNeedCompareWithBidding ";
    }

    private static String showHbNotEmptyLog() {
        return "onWallterfallShowCallback !mHBSuccessMap.isEmpty()";
    }

    private static String showBiddingSuccessLog() {
        return "onWallterfallShowCallback sendBiddingSuccessResult";
    }

    private static String showBiddingLossLog() {
        return "onWallterfallShowCallback sendBiddingLossResult";
    }

    private static String showHbEmptyLog() {
        return "onWallterfallShowCallback mHBSuccessMap.isEmpty()";
    }

    /**
     * Lists the flags tryNotifyReady tests, plus the load manager registered for this placement
     * and scene.
     */
    private String readyStateLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "J()", new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "isFinishBidding:" + isBiddingFinished + ",mHasReturnResult:" + hasReturnResult + ",mIsResultSuccess:"
                + isResultSuccess + ",mHasShow:" + hasShow + ",+ baseAdManager:"
                + BaseAdManager.getInstance().getLoadManager(placementId, sceneId);
    }

    private static String sendBiddingLossNullMessage() {
        return "sendBiddingLossResult:param is null";
    }

    private static String sendBiddingPriceNullMessage() {
        return "sendBiddingPrice:param is null";
    }

    private static String sendBiddingWhenOverMessage() {
        return "sendBiddingResultWhenWallterfallOver";
    }

    private static String sendBiddingWhenOverSuccessMessage() {
        return "sendBiddingResultWhenWallterfallOver success";
    }

    private static String sendBiddingWhenOverFailMessage() {
        return "sendBiddingResultWhenWallterfallOver fail";
    }

    private static String sendBiddingSuccessNullMessage() {
        return "sendBiddingSuccessResult:param is null";
    }

    private static String sendWaterFallLossNullMessage() {
        return "sendWaterFallLossResult:param is null";
    }

    private static String sendWaterFallSuccessNullMessage() {
        return "sendWaterFallSuccessResult:param is null";
    }

    private static String showRequestLog() {
        return "show request";
    }

    private static String showLog() {
        return "show";
    }

    private static String showFailedLog() {
        return "show result is false";
    }

    private static String showExceptionLog() {
        return "show Exception:";
    }

    /**
     * Ends the request as failed through notifyError(false); a false skipCallback means notifyFail
     * still runs unless hasCancelReturnResult is set.
     */
    private void notifyErrorWithoutCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "X()", new Class[0], void.class).isSupported) {
            return;
        }
        notifyError(false);
    }

    /**
     * Settles a bid parked by handleHeadBidding with result 3 once the waterfall has drained: it
     * runs after each waterfall result, and when a bid is pending, nothing is in requestingPool
     * and a bid unit is known, compares that bid with the ad now on top of the cache.
     */
    private void checkBiddingWaitDone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "Y()", new Class[0], void.class).isSupported) {
            return;
        }
        if (this.isBiddingPending && this.requestingPool.isEmpty() && this.currentBiddingUnit != null) {
            LogUtil.iP(this.placementId, "Bidding", () -> waterfallEndLog());
            AdCacheBean cacheBean = AdCacheManager.getInstance().getCache(this.placementId, this.sceneId);
            if (cacheBean != null) {
                handleBiddingSuccessCache(cacheBean);
            }
            // Cleared even when no cache entry was found, so this comparison runs at most once per
            // parked bid.
            this.isBiddingPending = false;
        }
    }

    // 返回值：1 竞价胜出，2 竞价失败，3 等待瀑布流结果
    private int handleHeadBidding(AdPlacement.AdUnit adUnit, float secondPrice) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit, new Float(secondPrice)}, this,
                changeQuickRedirect, false, "a(AdPlacement$AdUnit,float)",
                new Class[]{AdPlacement.AdUnit.class, float.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Compares the top bid with the waterfall and records it in currentBiddingUnit. After a
        // show the bid loses on timeout and 0 is returned. After a returned result it is judged
        // against the top cache entry; before one, against the highest price still loading.
        // Example: a bid at 5.0 with units at 3.0 and 6.0 in flight gives 3 and parks it; a bid at
        // 7.0 gives 1, winning at 7.0 with second price 6.0.
        int compareResult = 0;
        this.currentBiddingUnit = adUnit;
        float price = 0.0F;
        if (this.hasShow) {
            LogUtil.iP(this.placementId, "Bidding", () -> headBiddingShowLog());
            // The ad is already on screen, so the bid cannot be used; it is told it lost on
            // timeout and the bid units' cache entries are removed so they cannot be shown later.
            sendBiddingLoss(adUnit, null, 0.0F, AdBiddingResult.LOSS_REASON_TIME_OUT);
            cleanBiddingCache();
        } else {
            LogUtil.iP(this.placementId, "Bidding", () -> headBiddingReturnLog());
            AdPlacement.AdUnit winUnit;
            if (this.hasReturnResult) {
                AdCacheBean cacheBean = AdCacheManager.getInstance().getCache(this.placementId, this.sceneId);
                if (cacheBean != null && cacheBean.getBaseHelper() != null && cacheBean.getBaseHelper().getAdUnit() != null) {
                    // The bid itself is the top cached ad; the cache score becomes the second
                    // price.
                    if (adUnit.equals(cacheBean.getBaseHelper().getAdUnit())) {
                        price = adUnit.getPrice();
                        secondPrice = cacheBean.getScore();
                        // Win only when no waterfall unit is still loading; otherwise return 3 and
                        // let checkBiddingWaitDone compare again once they settle.
                        if (this.requestingPool.isEmpty()) {
                            LogUtil.iP(this.placementId, "Bidding", () -> headBiddingCacheFinishedLog());
                            winUnit = null;
                            compareResult = 1;
                        } else {
                            LogUtil.iP(this.placementId, "Bidding", () -> headBiddingCacheUnfinishedLog());
                            winUnit = null;
                            compareResult = 3;
                        }
                    } else {
                        // Another unit tops the cache, so the bid loses and is told that unit's
                        // provider and price.
                        winUnit = cacheBean.getBaseHelper().getAdUnit();
                        price = cacheBean.getBaseHelper().getAdUnit().getPrice();
                        LogUtil.iP(this.placementId, "Bidding", () -> headBiddingOtherCacheLog());
                        compareResult = 2;
                    }
                } else {
                    LogUtil.iP(this.placementId, "Bidding", () -> headBiddingNoCacheLog());
                    winUnit = null;
                    compareResult = 2;
                }
            } else {
                // No result yet: the bid races the waterfall units still loading. The pool is
                // copied while holding its lock because iterating a synchronized list needs that
                // lock.
                AdPlacement.AdUnit highestUnit = null;
                if (this.requestingPool.size() > 0) {
                    List<AdPlacement.AdUnit> units = new ArrayList<>();
                    synchronized (this.requestingPool) {
                        units.addAll(this.requestingPool);
                    }
                    for (AdPlacement.AdUnit unit : units) {
                        if (highestUnit == null || highestUnit.getPrice() < unit.getPrice()) {
                            highestUnit = unit;
                        }
                    }
                }
                if (highestUnit != null) {
                    AdPlacement.AdUnit highest = highestUnit;
                    LogUtil.iP(this.placementId, "Bidding", () -> highestUnitLog(highest));
                }
                // Ties go to the bid: a bid at 6.0 against a highest waterfall price of 6.0 falls
                // to the else branch and wins.
                if (highestUnit != null && !(adUnit.getPrice() >= highestUnit.getPrice())) {
                    price = highestUnit.getPrice();
                    LogUtil.iP(this.placementId, "Bidding", () -> headBiddingLowerLog());
                    winUnit = null;
                    compareResult = 3;
                } else {
                    price = adUnit.getPrice();
                    if (highestUnit != null) {
                        // With a waterfall unit in flight its price becomes the second price;
                        // otherwise the caller's value stays, which onHbSuccess sets to the second
                        // bid's price or 0.
                        secondPrice = highestUnit.getPrice();
                    }
                    LogUtil.iP(this.placementId, "Bidding", () -> headBiddingHigherLog());
                    winUnit = null;
                    compareResult = 1;
                }
            }
            if (compareResult == 1) {
                LogUtil.iP(this.placementId, "Bidding", () -> headBiddingSuccessLog());
                // The win is sent first, then the waterfall ad from getCacheFromPlacement is
                // reported as lost on price, provided its helper, unit and track info exist.
                sendBiddingWin(adUnit, price, secondPrice);
                AdCacheBean loserCache = AdCacheManager.getInstance().getCacheFromPlacement(this.placementId, true, this.sceneId);
                if (loserCache != null && loserCache.getBaseHelper() != null && loserCache.getBaseHelper().getAdUnit() != null
                        && loserCache.getBaseHelper().getTrackingInfo() != null) {
                    sendWaterfallLoss(loserCache.getBaseHelper().getAdUnit(), AdBiddingResult.LOSS_REASON_LOW_PRICE, loserCache.getBaseHelper().getTrackingInfo());
                }
            } else if (compareResult == 2) {
                LogUtil.iP(this.placementId, "Bidding", () -> headBiddingFailLog());
                sendBiddingLoss(adUnit, winUnit != null ? winUnit.getAdProviderType() : null, price, AdBiddingResult.LOSS_REASON_LOW_PRICE);
            } else if (compareResult == 3) {
                LogUtil.iP(this.placementId, "Bidding", () -> headBiddingReturnLogAdUnit(adUnit));
                // Parks the bid; checkBiddingWaitDone, handleBiddingCache at show time, or
                // onRequestEnd when the waterfall fails settles it later.
                this.isBiddingPending = true;
            }
        }
        return compareResult;
    }

    private static String headBiddingReturnLogAdUnit(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "a(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "handleHeadBiddingAdSource unkown current adUnit:" + adUnit;
    }

    /**
     * Builds a unit-specific param from the placement's default one: clones it, overwrites the
     * provider, app, unit and placement fields with the unit's own, stores the unit as Gson JSON
     * in ownData, and copies reference-type fields from the source. Returns null when base is null
     * or cloning throws, which loadUnitInternal turns into error "503".
     */
    private AdParam.Base cloneParamForUnit(AdParam.Base base, AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{base, adUnit}, this, changeQuickRedirect, false,
                "a(AdParam$Base,AdPlacement$AdUnit)", new Class[]{AdParam.Base.class, AdPlacement.AdUnit.class},
                AdParam.Base.class);
        if (result.isSupported) {
            return (AdParam.Base) result.result;
        }
        if (base == null) {
            return null;
        }
        try {
            AdParam.Base base2 = (AdParam.Base) base.clone();
            base2.setAdProviderType(adUnit.getAdProviderType());
            base2.setAppId(adUnit.getAppId());
            base2.setAdUnitId(adUnit.getUnitId());
            base2.setPlacementId(this.placementId);
            base2.setAppKey(adUnit.getAppKey());
            base2.setHybridType(adUnit.getHybridType());
            base2.setOwnData(new Gson().toJson(adUnit));
            AdParam.copyParamForReferenceType(base, base2);
            // A fresh synchronized list, so the clone does not share its destination list with the
            // default param or with other clones.
            base2.setDestParamList(Collections.synchronizedList(new ArrayList<>()));
            return base2;
        } catch (Exception e2) {
            LogUtil.eP(this.placementId, () -> paramErrorLog(e2));
            return null;
        }
    }

    /**
     * Arms a per-unit timer on the UI thread. A delay of 0 or less arms nothing and returns null,
     * so no entry is stored and the unit waits on the hierarchy and total timers only.
     */
    private Runnable scheduleUnitOvertime(AdPlacement.AdUnit adUnit, long delayMs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit, new Long(delayMs)}, this, changeQuickRedirect,
                false, "a(AdPlacement$AdUnit,long)", new Class[]{AdPlacement.AdUnit.class, long.class}, Runnable.class);
        if (result.isSupported) {
            return (Runnable) result.result;
        }
        if (delayMs <= 0L) {
            return null;
        }
        Runnable overtimeRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            private static String unitOvertimeLog() {
                return "addAdSourceToRequestingPool from networkAdOvertimeLoad";
            }

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                synchronized (BaseAdStrategy.this) {
                    // After the total timeout the request is already over, so the timer does
                    // nothing.
                    if (BaseAdStrategy.this.isOverTimeOut) {
                        return;
                    }
                    Runnable pending = BaseAdStrategy.this.unitOvertimeRunnables.get(adUnit.unitId);
                    if (pending != null) {
                        ThreadHelper.removeUiThread(pending);
                    }
                    BaseAdStrategy.this.unitOvertimeRunnables.remove(adUnit.unitId);
                    // The slow unit stops blocking the waterfall: it leaves requestingPool, and
                    // when nothing else is in flight the next hierarchy starts. The unit can still
                    // answer later; it then finds no timer entry and its load status is not set to
                    // 1.
                    BaseAdStrategy.this.removeFromRequesting(adUnit);
                    if (BaseAdStrategy.this.requestingPool.isEmpty()) {
                        LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> unitOvertimeLog());
                        // Without a placement the next batch is requested with limit 0 and a 2000
                        // ms interval.
                        BaseAdStrategy.this.startHierarchyRequest(
                                BaseAdStrategy.this.placement != null ? BaseAdStrategy.this.placement.getHierarchyLimit() : 0,
                                BaseAdStrategy.this.placement != null ? BaseAdStrategy.this.placement.getHierarchyIntervalMs() : 2000);
                    }
                }
            }
        };
        ThreadHelper.postUiThread(overtimeRunnable, delayMs);
        return overtimeRunnable;
    }

    /**
     * Arms the timer that starts the next hierarchy after delayMs even while the current batch is
     * still loading, carrying the same limit and interval so the following batches keep the same
     * spacing. Example: with a 2000 ms interval and no answers, batches start at 0, 2000 and 4000
     * ms. A delay of 0 or less arms nothing.
     */
    private Runnable scheduleHierarchyOvertime(Integer hierarchy, long delayMs, int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hierarchy, new Long(delayMs), new Integer(limit)}, this,
                changeQuickRedirect, false, "a(Integer,long,int)", new Class[]{Integer.class, long.class, int.class},
                Runnable.class);
        if (result.isSupported) {
            return (Runnable) result.result;
        }
        if (delayMs <= 0L) {
            return null;
        }
        Runnable overtimeRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            private static String hierarchyOvertimeLog() {
                return "addAdSourceToRequestingPool from hierarchyOvertimeLoad";
            }

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                synchronized (BaseAdStrategy.this) {
                    if (BaseAdStrategy.this.isOverTimeOut) {
                        return;
                    }
                    // The entry is removed before the returned check, so a timer that finds a
                    // result already delivered still leaves no stale entry behind.
                    BaseAdStrategy.this.cancelHierarchyOvertime(hierarchy.intValue());
                    if (BaseAdStrategy.this.hasReturnResult) {
                        return;
                    }
                    LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> hierarchyOvertimeLog());
                    BaseAdStrategy.this.startHierarchyRequest(limit, delayMs);
                }
            }
        };
        ThreadHelper.postUiThread(overtimeRunnable, delayMs);
        return overtimeRunnable;
    }

    private String buildShowLog(Pair<T, AdCacheBean> pair) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, "a(Pair)",
                new Class[]{Pair.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder append = new StringBuilder().append("show param is null, mPlacementId:").append(this.placementId)
                .append(",param:");
        String str = "";
        String base = (pair == null || pair.first == null) ? "" : pair.first.toString();
        StringBuilder append2 = append.append(base).append(",adCacheInfo:");
        if (!(pair == null || pair.second == null)) {
            str = pair.second.toString();
        }
        return append2.append(str).toString();
    }

    /**
     * True only when both pools are empty, meaning every unit has been requested and settled or
     * dropped; startHierarchyRequest then ends the waterfall instead of starting another batch.
     */
    private synchronized boolean checkAllRequestFinished() {
        boolean z = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f()", new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this.waitingPool.size() == 0 && this.requestingPool.size() == 0) {
            z = true;
        }
        boolean finished = z;
        LogUtil.iP(this.placementId, "SDK", () -> finishRequestLog(finished));
        return z;
    }

    private String finishRequestLog(boolean hasFinishAllRequest) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(hasFinishAllRequest ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, "b(boolean)", new Class[]{boolean.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder append = new StringBuilder().append("hasFinishAllRequest:hierarchyLimit: ");
        int i2 = 0;
        if (this.placement != null) {
            i2 = this.placement.getHierarchyLimit();
        }
        return append.append(i2).append(",requestWaitingPool: ").append(this.waitingPool.size())
                .append(",requestingPool: ").append(this.requestingPool.size()).append(",hasFinishAllRequest: ")
                .append(hasFinishAllRequest).toString();
    }

    /**
     * Failure path reached from LoadCallback.failWith; the unit comes from the helper.
     */
    private synchronized void loadFailed(BaseHelper baseHelper, AdError adError) {
        if (PatchProxy.proxy(new Object[]{baseHelper, adError}, this, changeQuickRedirect, false, "a(BaseHelper,AdError)",
                new Class[]{BaseHelper.class, AdError.class}, void.class).isSupported) {
            return;
        }
        loadFailedFull(baseHelper, baseHelper.getAdUnit(), adError, null);
    }

    private synchronized void loadFailedWithUnit(BaseHelper baseHelper, AdPlacement.AdUnit adUnit, AdError adError) {
        if (PatchProxy.proxy(new Object[]{baseHelper, adUnit, adError}, this, changeQuickRedirect, false,
                "a(BaseHelper,AdPlacement$AdUnit,AdError)",
                new Class[]{BaseHelper.class, AdPlacement.AdUnit.class, AdError.class}, void.class).isSupported) {
            return;
        }
        loadFailedFull(baseHelper, adUnit, adError, null);
    }

    /**
     * Records one unit's failure and moves the request on. It drops the unit from requestingPool
     * and destroys its helper; for a unit with a helper it ignores results whose track entry is
     * already closed, cancels its timer and closes the entry, and without a helper it builds a
     * minimal track info from the unit. A failed bid counts toward flushing the bidding round; a
     * failed waterfall unit starts the next hierarchy once nothing else is in flight.
     */
    private synchronized void loadFailedFull(BaseHelper baseHelper, AdPlacement.AdUnit adUnit, AdError adError,
            AdParam.Base base) {
        if (PatchProxy.proxy(new Object[]{baseHelper, adUnit, adError, base}, this, changeQuickRedirect, false,
                "a(BaseHelper,AdPlacement$AdUnit,AdError,AdParam$Base)",
                new Class[]{BaseHelper.class, AdPlacement.AdUnit.class, AdError.class, AdParam.Base.class}, void.class).isSupported) {
            return;
        }
        removeFromRequesting(adUnit);
        // The helper is destroyed on the UI thread, where loads are started.
        ThreadHelper.postUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                if (baseHelper != null) {
                    baseHelper.destroy();
                }
            }
        });
        AdTrackInfo trackingInfo;
        boolean fromHB;
        if (baseHelper != null) {
            trackingInfo = baseHelper.getTrackingInfo();
            // Without track info the method stops here, before any reporting and before the next
            // hierarchy is considered.
            if (trackingInfo == null) {
                return;
            }
            fromHB = trackingInfo.isFromHB();
            String adUnitId = trackingInfo.getAdUnitId();
            // The entry was already closed by a timeout or destroy, which reported this unit, so a
            // late failure is not reported twice.
            if (isTrackEnded(adUnitId)) {
                return;
            }
            FailTimeManager.getInstance().recordFailTime(adUnitId, System.currentTimeMillis());
            Long startTime = this.requestStartTimes.get(adUnitId);
            Runnable runnable = this.unitOvertimeRunnables.get(adUnitId);
            // If the unit timer was still pending it is cancelled; only when no timer was pending,
            // because it already fired or none was armed, is load status set to 1.
            boolean cancelled = false;
            if (runnable != null) {
                ThreadHelper.removeUiThread(runnable);
                this.unitOvertimeRunnables.remove(adUnitId);
                cancelled = true;
            }
            if (!cancelled) {
                trackingInfo.setLoadStatus(1);
            }
            // Closing the entry makes a later expireTrackEntries skip this unit.
            putTrackEntry(adUnitId, trackingInfo, true);
            AdReporter.report(trackingInfo, "request_result", "fail", adError.printStackTrace());
            trackingInfo.setAdError(adError);
            AdTrackInfo info = trackingInfo;
            // Failure counters and tracking run on a work thread, off the caller's thread.
            ThreadHelper.postWorkThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0],
                            void.class).isSupported) {
                        return;
                    }
                    FailLimitManager.getInstance(BaseAdStrategy.this.appContext)
                            .recordSourceRequest(info.getFormat(), info.getPlacementId(), info.getAdUnitId());
                    TrackInfoFiller.fillSourceRequestFailTime(JalnoRenAd.getInstance().getContext(), info);
                    AdTracker.getInstance(BaseAdStrategy.this.appContext).track(3, info);
                }
            });
            AdParam.Base param;
            if (base == null) {
                // Without an explicit param, the one stored under the unit's load key is used;
                // statistics are skipped when none exists.
                param = this.paramsByKey.get(adUnit.getKeyForLoad());
            } else {
                param = base;
            }
            if (param != null) {
                // Elapsed time is measured from requestStartTimes, or 0 when the unit has no start
                // time.
                AdStatistics.getInstance().getListener()
                        .fail(param, baseHelper.getAdUnit(), 0, adError.printStackTrace(),
                        startTime != null ? System.currentTimeMillis() - startTime.longValue() : 0L);
            }
        } else {
            AdReporter.report(this.placementId, adUnit, "request_result", "fail", adError.printStackTrace());
            // No helper exists, so placement, format, unit, provider name and provider SDK version
            // are filled in by hand for the failure tracking.
            trackingInfo = new AdTrackInfo();
            trackingInfo.setPlacementId(adUnit.getPlacementId());
            if (this.placement != null) {
                trackingInfo.setFormat(this.placement.getFormat());
            }
            trackingInfo.setAdUnitId(adUnit.getUnitId());
            trackingInfo.setAdProviderType(adUnit.getAdProviderType() != null ? adUnit.getAdProviderType().name() : "");
            BaseAdProvider provider = AdProviderLoader.loadAdProvider(this.appContext, adUnit.getAdProviderType());
            if (provider != null) {
                trackingInfo.setAdVersion(provider.getVersion());
            }
            trackingInfo.setAdError(adError);
            AdTrackInfo info = trackingInfo;
            ThreadHelper.postWorkThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0],
                            void.class).isSupported) {
                        return;
                    }
                    FailLimitManager.getInstance(BaseAdStrategy.this.appContext)
                            .recordSourceRequest(info.getFormat(), info.getPlacementId(), info.getAdUnitId());
                    TrackInfoFiller.fillSourceRequestFailTime(BaseAdStrategy.this.appContext, info);
                    AdTracker.getInstance(BaseAdStrategy.this.appContext).track(3, info);
                }
            });
            AdParam.Base param;
            if (base == null) {
                param = this.paramsByKey.get(adUnit.getKeyForLoad());
            } else {
                param = base;
            }
            if (param != null) {
                AdStatistics.getInstance().getListener().fail(param, null, 0, adError.printStackTrace(), 0L);
            }
            // A unit without a helper is treated as a waterfall unit.
            fromHB = false;
        }
        if (fromHB) {
            // A failed bid only counts toward the round; the waterfall is not advanced for it.
            this.hbFailedUnits.add(adUnit);
            this.hbTrackInfoMap.put(adUnit, trackingInfo);
            if (this.hbSuccessMap.size() + this.hbFailedUnits.size() >= this.hbUnitCount) {
                flushHbResults();
            }
        } else if (this.requestingPool.isEmpty()) {
            // The waterfall moves on only when this was the last unit in flight; others still
            // loading keep the current hierarchy open.
            LogUtil.iP(this.placementId, "SDK", () -> nextHierarchyLog());
            int limit = this.placement != null ? this.placement.getHierarchyLimit() : 0;
            startHierarchyRequest(limit, this.placement != null ? this.placement.getHierarchyIntervalMs() : 2000);
        }
    }

    /**
     * Removes cache entries of every unit in headBiddingUnits by unit id and hybrid type, skipping
     * null units and empty ids, so those bid ads can no longer be shown.
     */
    private void cleanBiddingCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b()", new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.iP(this.placementId, "Bidding", () -> cleanBiddingCacheLog());
        if (this.headBiddingUnits != null && !this.headBiddingUnits.isEmpty()) {
            for (AdPlacement.AdUnit next : this.headBiddingUnits) {
                if (!(next == null || TextUtils.isEmpty(next.getUnitId()))) {
                    AdCacheManager.getInstance().removeCacheByUnit(this.placementId, this.sceneId, next.getUnitId(), next.getHybridType());
                }
            }
        }
    }

    /**
     * Starts one helper's load. With the context gone the unit fails with "404"; otherwise the
     * start is tracked and reported, and the load runs on the UI thread either through
     * AdFakeLoadManager when the config asks for fake loads or through loadWithCallback, both
     * answering through a LoadCallback bound to this helper.
     */
    private void startHelperLoad(BaseHelper baseHelper, AdPlacement.AdUnit adUnit, AdParam.Base base,
            AdTrackInfo adTrackInfo) {
        if (PatchProxy.proxy(new Object[]{baseHelper, adUnit, base, adTrackInfo}, this, changeQuickRedirect, false,
                "a(BaseHelper,AdPlacement$AdUnit,AdParam$Base,AdTrackInfo)",
                new Class[]{BaseHelper.class, AdPlacement.AdUnit.class, AdParam.Base.class, AdTrackInfo.class},
                void.class).isSupported) {
            return;
        }
        if (this.contextRef != null && this.contextRef.get() != null) {
            AdTracker.getInstance(this.appContext).track(1, adTrackInfo);
            AdReporter.report(adTrackInfo, "request", "start", "");
            // The context is read into a local before posting, so the runnable holds it strongly
            // until it runs.
            Context context = this.contextRef.get();
            ThreadHelper.postUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0],
                            void.class).isSupported) {
                        return;
                    }
                    try {
                        if (JalnoRenAd.getInstance().getAdConfig().isAdFakeLoad()) {
                            AdFakeLoadManager.getInstance().loadAd(base, adUnit, new LoadCallback(baseHelper));
                        } else {
                            BaseAdStrategy.this.loadWithCallback(context, base, new LoadCallback(baseHelper));
                        }
                    } catch (Throwable th) {
                        // Any Throwable from the load call becomes a "306" failure carrying its
                        // stack trace, so a throwing provider still settles its unit.
                        BaseAdStrategy.this.loadFailedFull(baseHelper, adUnit,
                                AdErrorFactory.createError("306", "306", StackTraceUtil.ex2String(th)), base);
                    }
                }
            });
            return;
        }
        loadFailedFull(baseHelper, adUnit, AdErrorFactory.createError("404"), base);
    }

    /**
     * Builds the startAdRequestWithCache log line; when units are cached it appends each cache
     * bean's provider type and ad count, and any exception while doing so is printed and dropped
     * so logging cannot break the request.
     */
    private String cacheRequestLog(List<AdPlacement.AdUnit> list, List<AdPlacement.AdUnit> list2,
            List<AdCacheBean> list3) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list, list2, list3}, this, changeQuickRedirect, false,
                "a(List,List,List)", new Class[]{List.class, List.class, List.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String message = "PlacementId:" + this.placementId + " "
                + JalnoRenAd.getInstance().getAdConfig().getPlacementDesc(this.placementId)
                + ",startAdRequestWithCache cacheList:" + list.size() + ",noCacheList:" + list2.size();
        try {
            if (!list.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("    cacheList:");
                for (AdCacheBean adCacheBean : list3) {
                    sb.append(adCacheBean.getAdParam().getAdProviderType());
                    if (adCacheBean.getAdObjectList() != null) {
                        sb.append(",list:");
                        sb.append(adCacheBean.getAdObjectList().size());
                    }
                    sb.append(";");
                }
                message = message + sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    private static String paramErrorLog(Exception exc) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{exc}, null, changeQuickRedirect, true, "a(Exception)",
                new Class[]{Exception.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "getParamFromAdUnit:" + exc.getMessage();
    }

    /**
     * Records a show for limits and tracking, only when the cache bean has a helper with track
     * info: saves the show for AdLimitManager, fills failure and show times into the track info,
     * tracks code 104, and saves show times for the placement and the unit with
     * ShowIntervalManager.
     */
    private void recordShowTracking(Context context, AdCacheBean adCacheBean) {
        if (PatchProxy.proxy(new Object[]{context, adCacheBean}, this, changeQuickRedirect, false, "a(Context,a)",
                new Class[]{Context.class, AdCacheBean.class}, void.class).isSupported) {
            return;
        }
        if (adCacheBean != null && adCacheBean.getBaseHelper() != null && adCacheBean.getBaseHelper().getTrackingInfo() != null) {
            AdTrackInfo trackingInfo = adCacheBean.getBaseHelper().getTrackingInfo();
            AdLimitManager.getInstance(context).saveForShow(trackingInfo.getFormat(), trackingInfo.getPlacementId(), trackingInfo.getAdUnitId());
            TrackInfoFiller.fillSourceRequestFailTime(this.appContext, trackingInfo);
            TrackInfoFiller.fillSourceShowFailTime(this.appContext, trackingInfo);
            TrackInfoFiller.fillPlacementRequestFailTime(this.appContext, trackingInfo);
            TrackInfoFiller.fillPlacementShowTime(this.appContext, trackingInfo);
            AdTracker.getInstance(context).track(104, trackingInfo);
            ShowIntervalManager.getInstance().saveShowTime(context, trackingInfo.getPlacementId());
            ShowIntervalManager.getInstance().saveUnitShowTime(context, trackingInfo.getPlacementId(), trackingInfo.getAdUnitId());
        }
    }

    private static String sendWaterFallLossResultAdUnitLog(AdPlacement.AdUnit adUnit, int i2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit, new Integer(i2)}, null, changeQuickRedirect,
                true, "a(AdPlacement$AdUnit,int)", new Class[]{AdPlacement.AdUnit.class, int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendWaterFallLossResult:adUnit:" + adUnit + ",lossReason:" + AdBiddingResult.getLossReson(i2);
    }

    private static String sendBiddingLossResultAdUnitLog(AdPlacement.AdUnit adUnit, AdProviderType adProviderType,
            float f2, int i2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit, adProviderType, new Float(f2), new Integer(i2)},
                null, changeQuickRedirect, true, "a(AdPlacement$AdUnit,AdProviderType,float,int)",
                new Class[]{AdPlacement.AdUnit.class, AdProviderType.class, float.class, int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        Object winType = adProviderType;
        return "sendBiddingLossResult:adUnit:" + adUnit + " winAdProviderType:" + (adProviderType == null ? "" : winType)
                + " winPrice:" + f2 + ",lossReason:" + AdBiddingResult.getLossReson(i2);
    }

    private String onAdLoadedAdUnitLog(AdPlacement.AdUnit adUnit, AdTrackInfo info) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit, info}, this, changeQuickRedirect, false,
                "a(AdPlacement$AdUnit,AdTrackInfo)", new Class[]{AdPlacement.AdUnit.class, AdTrackInfo.class},
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "onAdLoaded adUnit\uff1a" + (adUnit != null ? adUnit.toString() : "") + ",isFromHB:" + info.isFromHB()
                + ",mHasReturnResult\uff1a" + this.hasReturnResult;
    }

    private static String cacheLoadedLog(AdPlacement.AdUnit adUnit, List list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit, list}, null, changeQuickRedirect, true,
                "a(AdPlacement$AdUnit,List)", new Class[]{AdPlacement.AdUnit.class, List.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "onCacheAdLoaded: adProviderType:" + adUnit.getAdProviderType() + ",unitId:" + adUnit.getUnitId()
                + ",adList:" + (list != null ? (Object) Integer.valueOf(list.size()) : "");
    }

    /**
     * Delivery path for a unit served from cache by loadUnitInternal: it leaves requestingPool
     * like a network result, becomes the request's result through loadSucceeded with fromCache
     * true if nothing has been returned, and then gives a parked bid its chance through
     * checkBiddingWaitDone.
     */
    private void notifyLoaded(AdParam.Base base, AdPlacement.AdUnit adUnit, List<AdNativeBean> list, int currentHierarchy) {
        if (PatchProxy.proxy(new Object[]{base, adUnit, list, new Integer(currentHierarchy)}, this, changeQuickRedirect, false,
                "a(AdParam$Base,AdPlacement$AdUnit,List,int)",
                new Class[]{AdParam.Base.class, AdPlacement.AdUnit.class, List.class, int.class}, void.class).isSupported) {
            return;
        }
        removeFromRequesting(adUnit);
        LogUtil.iP(this.placementId, "SDK", () -> cacheLoadedLog(adUnit, list));
        if (!this.hasReturnResult) {
            loadSucceeded(base, adUnit, list, true, currentHierarchy);
        }
        checkBiddingWaitDone();
    }

    private String developLoadedLog(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, this, changeQuickRedirect, false,
                "c(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "onDevelopLoaded adUnit:" + (adUnit != null ? adUnit.toString() : "") + ",hasCancelReturnResult:" + this.hasCancelReturnResult;
    }

    /**
     * Turns one loaded unit into the request's successful result. It marks the request returned
     * and successful, cancels the total timeout, builds a result track info whose fill time is
     * measured from requestStartTime, resets the load manager, notifies the developer unless
     * cancelled, drops the callback, and checks whether the strategy can be retired. A null base
     * only logs and leaves the request open.
     */
    private void loadSucceeded(AdParam.Base base, AdPlacement.AdUnit adUnit, List<AdNativeBean> list, boolean fromCache,
            int currentHierarchy) {
        if (PatchProxy.proxy(new Object[]{base, adUnit, list, new Byte(fromCache ? (byte) 1 : (byte) 0), new Integer(currentHierarchy)},
                this, changeQuickRedirect, false, "a(AdParam$Base,AdPlacement$AdUnit,List,boolean,int)",
                new Class[]{AdParam.Base.class, AdPlacement.AdUnit.class, List.class, boolean.class, int.class},
                void.class).isSupported) {
            return;
        }
        if (base == null) {
            LogUtil.iP(this.placementId, "SDK", () -> loadedParamNullLog());
            return;
        }
        this.hasReturnResult = true;
        this.isResultSuccess = true;
        if (this.totalOverTimeRunnable != null) {
            ThreadHelper.removeUiThread(this.totalOverTimeRunnable);
        }
        // Example: a request started at 10000 ms and delivered at 12500 ms gets a fill time of
        // 2500.
        long currentTimeMillis = System.currentTimeMillis() - this.requestStartTime;
        AdTrackInfo trackInfo = TrackInfoFiller.createTrackInfo(this.requestId, this.placementId, this.placement,
                base.getAdProviderType(), this.providerTypeNames, currentHierarchy, this.deprecatedFlag, base.getHybridType(), adUnit);
        trackInfo.setLoad(true);
        trackInfo.setFillTime(currentTimeMillis);
        if (fromCache) {
            // Cached results are marked with REASON_CACHE so tracking can tell them from fresh
            // loads.
            trackInfo.setReason(AdTrackInfo.REASON_CACHE);
        }
        ThreadHelper.postWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                FailLimitManager.getInstance(BaseAdStrategy.this.appContext).resetPlacementRequestCount(trackInfo.getPlacementId());
                TrackInfoFiller.fillPlacementRequestFailTime(JalnoRenAd.getInstance().getContext(), trackInfo);
                TrackInfoFiller.fillPlacementShowTime(JalnoRenAd.getInstance().getContext(), trackInfo);
                AdTracker.getInstance(BaseAdStrategy.this.appContext).track(102, trackInfo);
            }
        });
        AdLoadManager loadManager = BaseAdManager.getInstance().getLoadManager(this.placementId, this.sceneId);
        if (loadManager != null) {
            loadManager.reset();
        }
        LogUtil.iP(this.placementId, "SDK", () -> developLoadedLog(adUnit));
        if (!this.hasCancelReturnResult) {
            notifyLoad(base, adUnit, base.getAdProviderType(), list);
        }
        // Cleared after notifyLoad has already captured the listener, so the delivery still
        // happens but later outcomes reach nobody.
        clearAdCallback();
        tryNotifyReady();
    }

    /**
     * Starts the next hierarchy batch. It cancels the previous hierarchy's timer, advances
     * hierarchyIndex, arms the timer for this one, then on a work thread moves up to limit units
     * from waitingPool to requestingPool and loads them. Nothing happens after the total timeout,
     * and when both pools are empty the waterfall ends through onRequestEnd.
     */
    private synchronized void startHierarchyRequest(int limit, long intervalMs) {
        if (PatchProxy.proxy(new Object[]{new Integer(limit), new Long(intervalMs)}, this, changeQuickRedirect, false,
                "a(int,long)", new Class[]{int.class, long.class}, void.class).isSupported) {
            return;
        }
        if (this.isOverTimeOut) {
            return;
        }
        // The previous hierarchy's timer is cancelled before the index advances, so only the new
        // hierarchy's timer remains armed.
        cancelHierarchyOvertime(this.hierarchyIndex);
        int i3 = ++this.hierarchyIndex;
        // Hierarchy mode overrides limit with the group size: with groups [2, 3], the first call
        // loads 2 units and the second 3, while a third call finds no group and keeps the caller's
        // limit.
        if (this.isHierarchyMode) {
            int groupIndex = i3 - 1;
            if (this.hierarchyGroupSizes.size() > groupIndex) {
                limit = this.hierarchyGroupSizes.get(groupIndex).intValue();
            }
        }
        // The timer is armed before the batch is posted, so the interval counts from this call.
        Runnable overtimeRunnable = scheduleHierarchyOvertime(Integer.valueOf(this.hierarchyIndex), intervalMs, limit);
        if (overtimeRunnable != null) {
            this.hierarchyOvertimeRunnables.put(this.hierarchyIndex, overtimeRunnable);
        }
        // Copied into a final local for the anonymous runnable.
        int requestLimit = limit;
        ThreadHelper.postWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            private String startRequestLog() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a()",
                        new Class[0], String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return "addAdSourceToRequestingPool:start to request: waiting size:"
                        + BaseAdStrategy.this.waitingPool.size() + "; requesting size:"
                        + BaseAdStrategy.this.requestingPool.size();
            }

            private static String waterfallErrorLog() {
                return "addAdSourceToRequestingPool onWallterfallErrorCallback";
            }

            private String returnedLog() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c()",
                        new Class[0], String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return "addAdSourceToRequestingPool(Has been returned):start to request: waiting size:"
                        + BaseAdStrategy.this.waitingPool.size() + "; requesting size:"
                        + BaseAdStrategy.this.requestingPool.size();
            }

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                synchronized (BaseAdStrategy.this) {
                    // A result may have arrived between posting and running; then no new units
                    // start.
                    if (!BaseAdStrategy.this.hasReturnResult) {
                        // Waiting units or units still loading keep the request alive; when only
                        // loading units remain, the batch below is empty and nothing new starts.
                        if (!BaseAdStrategy.this.checkAllRequestFinished()) {
                            List<AdPlacement.AdUnit> units = new ArrayList<>();
                            try {
                                synchronized (BaseAdStrategy.this.waitingPool) {
                                    // Example: limit 2 and waitingPool [A, B, C] move A and B to
                                    // requestingPool and leave C waiting; subList is copied while
                                    // holding the list's lock.
                                    units.addAll(BaseAdStrategy.this.waitingPool.subList(0,
                                            Math.min(requestLimit, BaseAdStrategy.this.waitingPool.size())));
                                }
                                BaseAdStrategy.this.waitingPool.removeAll(units);
                                BaseAdStrategy.this.requestingPool.addAll(units);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> startRequestLog());
                            // With caching enabled the batch goes through requestUnits, which
                            // serves cached units first and may hold back uncached ones; otherwise
                            // every unit is loaded.
                            if (BaseAdStrategy.this.placement != null && BaseAdStrategy.this.placement.isEnableCache()) {
                                BaseAdStrategy.this.requestUnits(units);
                            } else {
                                for (AdPlacement.AdUnit unit : units) {
                                    BaseAdStrategy.this.loadUnit(unit);
                                }
                            }
                        } else {
                            LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> waterfallErrorLog());
                            BaseAdStrategy.this.onRequestEnd(false, false);
                        }
                    } else {
                        LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> returnedLog());
                    }
                }
            }
        });
    }

    /**
     * Waterfall load: fromHeadBidding false lets loadUnitInternal answer from cache.
     */
    private void loadUnit(AdPlacement.AdUnit adUnit) {
        if (PatchProxy.proxy(new Object[]{adUnit}, this, changeQuickRedirect, false, "l(AdPlacement$AdUnit)",
                new Class[]{AdPlacement.AdUnit.class}, void.class).isSupported) {
            return;
        }
        loadUnitInternal(adUnit, false);
    }

    private static String paramFromCacheNullLog() {
        return "getParamFromCache AdParam is null";
    }

    private static String cacheInfoNullLog() {
        return "getParamFromCache adCacheInfo is null";
    }

    /**
     * Loads one unit, from cache or from its provider. It builds the unit's track info, resolves
     * its param from paramsByKey or a clone of the placement default, and for waterfall units
     * returns a ready cache entry through notifyLoaded. Otherwise it gets a helper from the
     * provider, arms the unit timer, opens the track entry, records the start time and param, and
     * starts the helper. Each missing piece ends the unit through loadFailedFull with its own
     * error code.
     */
    private void loadUnitInternal(AdPlacement.AdUnit adUnit, boolean fromHeadBidding) {
        if (PatchProxy.proxy(new Object[]{adUnit, new Byte(fromHeadBidding ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, "a(AdPlacement$AdUnit,boolean)",
                new Class[]{AdPlacement.AdUnit.class, boolean.class}, void.class).isSupported) {
            return;
        }
        BaseHelper baseHelper = null;
        if (adUnit == null) {
            // Error "300" is also copied into lastError, so the final failure of the request
            // reports it.
            AdError createError = AdErrorFactory.createError("300");
            this.lastError.copy(createError);
            loadFailedWithUnit(null, adUnit, createError);
            AdReporter.report(this.placementId, adUnit, "request", "fail", createError.printStackTrace());
            return;
        }
        LogUtil.iP(this.placementId, "SDK", () -> startAdSourceRequestMessage(adUnit));
        AdProviderType adProviderType = adUnit.getAdProviderType();
        int hybridType = adUnit.getHybridType();
        AdTrackInfo trackInfo = TrackInfoFiller.createTrackInfo(this.requestId, this.placementId, this.placement,
                adProviderType, this.providerTypeNames, this.hierarchyIndex, this.deprecatedFlag, hybridType, adUnit);
        AdParam.Base defaultParam = BaseAdManager.getInstance().getParam(this.placementId, this.sceneId);
        // A param already stored under the same load key is reused instead of cloning the default
        // again.
        AdParam.Base base = this.paramsByKey.containsKey(adUnit.getKeyForLoad())
                ? this.paramsByKey.get(adUnit.getKeyForLoad()) : cloneParamForUnit(defaultParam, adUnit);
        if (base == null) {
            AdError createError2 = AdErrorFactory.createError("503", adProviderType.toString());
            loadFailedWithUnit(null, adUnit, createError2);
            AdReporter.report(this.placementId, adUnit, "request", "fail", createError2.printStackTrace());
            return;
        }
        // Bid units skip the cache check so each bid is loaded fresh.
        if (!fromHeadBidding) {
            AdCacheBean cacheBean = AdCacheManager.getInstance().getCacheWithUnitFallback(this.placementId, adUnit, this.sceneId);
            if (cacheBean != null && cacheBean.checkLoaded(this.placementId)) {
                AdParam.Base cachedParam = cacheBean.getAdParam();
                if (cachedParam != null && cachedParam.getDestParamList() != null) {
                    // The cached ad keeps its destination list, and the cache bean is rebound to
                    // this request's param, which is also stored so later show and bidding lookups
                    // through paramsByKey find it.
                    base.setDestParamList(cachedParam.getDestParamList());
                }
                cacheBean.setAdParam(base);
                this.paramsByKey.put(adUnit.getKeyForLoad(), base);
                // Delivered on the UI thread after this method returns, as a network load would
                // be, instead of entering notifyLoaded from the caller.
                ThreadHelper.postUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0],
                                void.class).isSupported) {
                            return;
                        }
                        BaseAdStrategy.this.notifyLoaded(base, adUnit, cacheBean.getAdObjectList(), BaseAdStrategy.this.hierarchyIndex);
                    }
                });
                return;
            }
        }
        BaseAdProvider provider = AdProviderLoader.loadAdProvider(this.appContext, adProviderType);
        BaseHelper helper = provider != null && base != null ? provider.getBaseHelper(this.appContext, base) : baseHelper;
        // No provider or no helper: error "302" goes into lastError and the unit fails; the event
        // report is wrapped so its exceptions cannot escape.
        if (helper == null) {
            AdError createError3 = AdErrorFactory.createError("302", adProviderType.toString());
            this.lastError.copy(createError3);
            loadFailedFull(helper, adUnit, createError3, base);
            try {
                AdEventReporter.reportRequest(trackInfo, this.requestId, this.placementId, adUnit.getUnitId(),
                        this.placement.getFormat(), this.hierarchyIndex, 5, createError3, 0L);
            } catch (Throwable th) {
            }
            return;
        }
        // Bid units are filled with hierarchy 0 and the fromHeadBidding flag, waterfall units with
        // the current hierarchyIndex.
        TrackInfoFiller.fillTrackInfoAsync(this.appContext, this.placement, helper, trackInfo, adUnit,
                fromHeadBidding ? 0 : this.hierarchyIndex, fromHeadBidding);
        Runnable overtimeRunnable = scheduleUnitOvertime(adUnit, (long) adUnit.getUnitOverLoadTimeMs());
        if (overtimeRunnable != null) {
            this.unitOvertimeRunnables.put(adUnit.unitId, overtimeRunnable);
        }
        // The entry starts open; a result, a failure or expireTrackEntries closes it.
        putTrackEntry(adUnit.unitId, trackInfo, false);
        this.requestStartTimes.put(adUnit.unitId, System.currentTimeMillis());
        this.paramsByKey.put(adUnit.getKeyForLoad(), base);
        startHelperLoad(helper, adUnit, base, trackInfo);
    }

    private static String startAdSourceRequestMessage(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "j(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "startAdSourceRequest: adProviderType:" + adUnit.getAdProviderType() + ",getHybridType:"
                + AdParam.Base.getHybridTypeName(adUnit.getHybridType()) + ",unitId:" + adUnit.getUnitId();
    }

    /**
     * Splits the unit list, in its given order, into runs that break wherever a price is lower
     * than the previous unit's. Example: prices 5, 5, 3, 4, 2 give groups [2, 2, 1]. Only
     * hierarchy mode computes groups, a null unit list leaves them as they are, and groups are
     * appended to hierarchyGroupSizes.
     */
    private void computeHierarchyGroups(AdPlacement adPlacement) {
        if (PatchProxy.proxy(new Object[]{adPlacement}, this, changeQuickRedirect, false, "a(AdPlacement)",
                new Class[]{AdPlacement.class}, void.class).isSupported) {
            return;
        }
        if (this.isHierarchyMode) {
            List<AdPlacement.AdUnit> adUnitList = adPlacement.getAdUnitList();
            if (adUnitList == null) {
                return;
            }
            // 价格下降处开始新的层级
            float f2 = 0.0f;
            int i2 = 0;
            for (AdPlacement.AdUnit next : adUnitList) {
                float price = next.getPrice();
                if (price < f2) {
                    this.hierarchyGroupSizes.add(Integer.valueOf(i2));
                    i2 = 0;
                }
                i2++;
                f2 = price;
            }
            // The last run has no drop after it, so it is added here; an empty list adds nothing.
            if (i2 != 0) {
                this.hierarchyGroupSizes.add(Integer.valueOf(i2));
            }
        }
    }

    private static String closeParamLog() {
        return "close mShowParam is not null";
    }

    private static String closeParamAbsentLog() {
        return "close mShowParam is null";
    }

    private static String closeNativeParamLog() {
        return "close mShowParam is not null";
    }

    private static String closeNativeAbsentLog() {
        return "close adNativeBean mShowParam is null";
    }

    /**
     * Removes the first element equal to adUnit; a unit not in the pool leaves it unchanged.
     */
    private synchronized void removeFromRequesting(AdPlacement.AdUnit adUnit) {
        if (PatchProxy.proxy(new Object[]{adUnit}, this, changeQuickRedirect, false, "k(AdPlacement$AdUnit)",
                new Class[]{AdPlacement.AdUnit.class}, void.class).isSupported) {
            return;
        }
        this.requestingPool.remove(adUnit);
    }

    /**
     * True only for a unit whose entry exists and is closed; an id never tracked reads as open.
     */
    private boolean isTrackEnded(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "a(String)",
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this.trackEntries.containsKey(str)) {
            BaseAdStrategy<T>.TrackEntry trackEntry = this.trackEntries.get(str);
            if (trackEntry != null && trackEntry.isEnded) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the bidding round once, either when every bid unit has answered or when the deadline
     * runnable fires. With no answers it only calls onFinished; otherwise it copies the winners
     * and failures, sorts the winners by AdUnit's own ordering, and calls onHbSuccess, onHbLoss
     * and onFinished in that order. The order matters: onFinished relies on the compareResult that
     * onHbSuccess sets and on the success and loss lists it fills.
     */
    private void flushHbResults() {
        synchronized (this) {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a()", new Class[0], void.class).isSupported) {
                return;
            }
            if (this.isFlushing) {
                return;
            }
            this.isFlushing = true;
            int size = this.hbSuccessMap.size();
            int size2 = this.hbFailedUnits.size();
            if (size <= 0 && size2 <= 0) {
                if (this.waterfallListener != null) {
                    this.waterfallListener.onFinished(this.requestId);
                }
            } else {
                List successUnits = new ArrayList<>();
                List<AdPlacement.AdUnit> failedUnits = new ArrayList<>();
                synchronized (this) {
                    if (size > 0) {
                        successUnits.addAll(this.hbSuccessMap.keySet());
                    }
                    if (size2 > 0) {
                        failedUnits.addAll(this.hbFailedUnits);
                    }
                }
                if (this.waterfallListener != null) {
                    if (successUnits.size() > 0) {
                        // Index 0 after sorting is treated as the winning bid by onHbSuccess and
                        // by onFinished.
                        Collections.sort(successUnits);
                        this.waterfallListener.onHbSuccess(this.requestId, successUnits);
                    }
                    if (failedUnits.size() > 0) {
                        this.waterfallListener.onHbLoss(this.requestId, failedUnits);
                    }
                    this.waterfallListener.onFinished(this.requestId);
                }
            }
        }
    }

    /**
     * Cancels and forgets the timer of hierarchy i2; an index without a timer is ignored.
     */
    private void cancelHierarchyOvertime(int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i2)}, this, changeQuickRedirect, false, "a(int)",
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        Runnable runnable = this.hierarchyOvertimeRunnables.get(i2);
        if (runnable != null) {
            ThreadHelper.removeUiThread(runnable);
            this.hierarchyOvertimeRunnables.remove(Integer.valueOf(i2));
        }
    }

    private static String highestUnitLog(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "b(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "handleHeadBiddingAdSource highestAdUnitInWallterfall:" + adUnit;
    }

    private static String biddingPriceLog(AdPlacement.AdUnit adUnit, float f2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit, new Float(f2)}, null, changeQuickRedirect, true,
                "b(AdPlacement$AdUnit,float)", new Class[]{AdPlacement.AdUnit.class, float.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendBiddingPrice:adUnit:" + adUnit + " price:" + f2;
    }

    private String buildCacheRequestLog(List list, List list2, List list3) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list, list2, list3}, this, changeQuickRedirect, false,
                "b(List,List,List)", new Class[]{List.class, List.class, List.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return cacheRequestLog(list, list2, list3);
    }

    /**
     * Keeps the param for destroy, which hands each cached param to destroyParam, and stamps its
     * creation time for fill statistics.
     */
    public void cacheParam(AdParam.Base base) {
        if (PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false, "a(AdParam$Base)",
                new Class[]{AdParam.Base.class}, void.class).isSupported) {
            return;
        }
        this.cachedParams.add(base);
        this.paramCreateTimes.put(base, System.currentTimeMillis());
    }

    /**
     * Stamps this request's id on the shown ad's track info and records the show, on a work
     * thread. adCacheBean must be non-null; a bean without a helper records nothing.
     */
    public void trackShow(Context context, AdParam.Base base, AdCacheBean adCacheBean) {
        if (PatchProxy.proxy(new Object[]{context, base, adCacheBean}, this, changeQuickRedirect, false,
                "a(Context,AdParam$Base,a)", new Class[]{Context.class, AdParam.Base.class, AdCacheBean.class},
                void.class).isSupported) {
            return;
        }
        ThreadHelper.postWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                if (adCacheBean.getBaseHelper() == null) {
                    return;
                }
                AdTrackInfo trackingInfo = adCacheBean.getBaseHelper().getTrackingInfo();
                if (trackingInfo != null) {
                    trackingInfo.setRequestId(BaseAdStrategy.this.requestId);
                }
                BaseAdStrategy.this.recordShowTracking(context, adCacheBean);
            }
        });
    }

    /**
     * Closes one native ad of the shown param through closeWithBean; without a shown param or bean
     * it only logs.
     */
    public void closeNativeBean(Context context, AdNativeBean adNativeBean) {
        if (PatchProxy.proxy(new Object[]{context, adNativeBean}, this, changeQuickRedirect, false,
                "a(Context,AdNativeBean)", new Class[]{Context.class, AdNativeBean.class}, void.class).isSupported) {
            return;
        }
        if (this.showParam != null && adNativeBean != null) {
            LogUtil.iP(this.placementId, "SDK", () -> closeNativeParamLog());
            closeWithBean(context, this.showParam, adNativeBean);
        } else {
            LogUtil.eP(this.placementId, "SDK", () -> closeNativeAbsentLog());
        }
    }

    /**
     * Hook for closing a single native ad; the base version does nothing.
     */
    public void closeWithBean(Context context, T t, AdNativeBean adNativeBean) {
    }

    public void notifyFail(AdError adError) {
        if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, "a(AdError)",
                new Class[]{AdError.class}, void.class).isSupported) {
            return;
        }
        // The listener is captured before posting, so clearAdCallback right after still lets this
        // failure reach it.
        AdLoadListener adLoadListener = this.adCallback;
        ThreadHelper.postUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                if (adLoadListener != null) {
                    adLoadListener.onFail(adError);
                }
            }
        });
    }

    public void notifyLoad(AdParam.Base base, AdPlacement.AdUnit adUnit, AdProviderType adProviderType,
            List<AdNativeBean> list) {
        if (PatchProxy.proxy(new Object[]{base, adUnit, adProviderType, list}, this, changeQuickRedirect, false,
                "a(AdParam$Base,AdPlacement$AdUnit,AdProviderType,List)",
                new Class[]{AdParam.Base.class, AdPlacement.AdUnit.class, AdProviderType.class, List.class}, void.class).isSupported) {
            return;
        }
        // Captured before posting, like notifyFail, so loadSucceeded can clear adCallback without
        // losing this delivery.
        AdLoadListener adLoadListener = this.adCallback;
        ThreadHelper.postUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                if (adLoadListener != null) {
                    adLoadListener.onLoad(base, adUnit, list);
                }
            }
        });
    }

    /**
     * Outcome of a bidding round as reported by flushHbResults: onHbSuccess with sorted winners,
     * onHbLoss with failed units, then onFinished; each carries the request id.
     */
    public interface WaterfallListener {
        void onFinished(String str);

        void onHbSuccess(String str, List<AdPlacement.AdUnit> list);

        void onHbLoss(String str, List<AdPlacement.AdUnit> list);
    }

    /**
     * Hands one helper's load outcome back to the strategy; each load started by startHelperLoad
     * gets its own instance bound to that helper.
     */
    public class LoadCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        BaseHelper helper;

        private LoadCallback(BaseHelper baseHelper) {
            this.helper = baseHelper;
        }

        /**
         * Failure of this helper's load, routed to loadFailed.
         */
        public void failWith(AdError adError) {
            if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, "a(AdError)",
                    new Class[]{AdError.class}, void.class).isSupported) {
                return;
            }
            BaseAdStrategy.this.loadFailed(this.helper, adError);
        }

        /**
         * Success of this helper's load with its param and ads, routed to onHelperLoaded.
         */
        public void succeedWith(AdParam.Base base, List<AdNativeBean> list) {
            if (PatchProxy.proxy(new Object[]{base, list}, this, changeQuickRedirect, false, "a(AdParam$Base,List)",
                    new Class[]{AdParam.Base.class, List.class}, void.class).isSupported) {
                return;
            }
            BaseAdStrategy.this.onHelperLoaded(base, this.helper, list);
        }
    }

    /**
     * Per unit id: the latest track info and whether the unit's outcome has been reported. Once
     * isEnded is true, loadFailedFull ignores the unit, onHelperLoaded only tracks it, and
     * expireTrackEntries skips it.
     */
    class TrackEntry {
        AdTrackInfo trackInfo;
        boolean isEnded;

        TrackEntry(AdTrackInfo adTrackInfo, boolean z) {
            this.trackInfo = adTrackInfo;
            this.isEnded = z;
        }
    }

    /**
     * Settles bidding at show time for the ad about to be shown. With a parked bid, compares it
     * with the shown ad, then sends the shown ad's price to the bid unit once. Otherwise, if any
     * bid loaded, the top bid is compared with the shown ad: the bid wins if it is the shown ad,
     * else it loses and the shown waterfall ad is marked the winner. A marked winner is then
     * tracked as shown after winning.
     */
    private void handleBiddingCache(AdCacheBean adCacheBean) {
        if (PatchProxy.proxy(new Object[]{adCacheBean}, this, changeQuickRedirect, false, "a(a)",
                new Class[]{AdCacheBean.class}, void.class).isSupported) {
            return;
        }
        if (adCacheBean != null) {
            if (this.isBiddingPending) {
                LogUtil.iP(this.placementId, "Bidding", () -> showNeedCompareLog());
                handleBiddingSuccessCache(adCacheBean);
                this.isBiddingPending = false;
                // No bid unit, or the price was already sent: nothing more is reported, including
                // the shown-after-win event.
                if (this.currentBiddingUnit == null || this.hasNotifiedBiddingWin) {
                    return;
                }
                this.hasNotifiedBiddingWin = true;
                if (adCacheBean.getBaseHelper() == null || adCacheBean.getBaseHelper().getAdUnit() == null) {
                    return;
                }
                float price = adCacheBean.getBaseHelper().getAdUnit().getPrice();
                sendBiddingPrice2(this.currentBiddingUnit, price);
                // The shown ad is the bid itself, so no waterfall winner needs the shown-after-win
                // event.
                if (this.currentBiddingUnit.equals(adCacheBean.getBaseHelper().getAdUnit())) {
                    return;
                }
            } else {
                // No bid loaded, so there is nothing to settle.
                if (this.hbSuccessMap.isEmpty()) {
                    LogUtil.iP(this.placementId, "Bidding", () -> showHbEmptyLog());
                    return;
                }
                LogUtil.iP(this.placementId, "Bidding", () -> showHbNotEmptyLog());
                List units = new ArrayList<>();
                units.addAll(this.hbSuccessMap.keySet());
                Collections.sort(units);
                AdPlacement.AdUnit adUnit = (AdPlacement.AdUnit) units.get(0);
                if (adUnit == null || adCacheBean.getBaseHelper() == null || adCacheBean.getBaseHelper().getAdUnit() == null) {
                    return;
                }
                float price2 = adCacheBean.getBaseHelper().getAdUnit().getPrice();
                // The winning bid is the shown ad: it wins with the cache score as second price,
                // its price is sent, and the waterfall ad from getCacheFromPlacement is reported
                // lost on price.
                if (adCacheBean.getBaseHelper().getAdUnit().equals(adUnit)) {
                    LogUtil.iP(this.placementId, "Bidding", () -> showBiddingSuccessLog());
                    float secondPrice = adCacheBean.getScore();
                    sendBiddingWin(adCacheBean.getBaseHelper().getAdUnit(), price2, secondPrice);
                    sendBiddingPrice2(adCacheBean.getBaseHelper().getAdUnit(), price2);
                    AdCacheBean loserCache = AdCacheManager.getInstance().getCacheFromPlacement(this.placementId, true, this.sceneId);
                    if (loserCache != null && loserCache.getBaseHelper() != null && loserCache.getBaseHelper().getAdUnit() != null
                            && loserCache.getBaseHelper().getTrackingInfo() != null) {
                        sendWaterfallLoss(loserCache.getBaseHelper().getAdUnit(), AdBiddingResult.LOSS_REASON_LOW_PRICE, loserCache.getBaseHelper().getTrackingInfo());
                    }
                    return;
                }
                LogUtil.iP(this.placementId, "Bidding", () -> showBiddingLossLog());
                // The bid loses to the shown ad's provider and price, and the shown waterfall ad
                // is marked the winner, which sets its track info's win flag for sendWinAfterShow
                // below.
                sendBiddingLoss(adUnit, adCacheBean.getBaseHelper().getAdUnit().getAdProviderType(), price2, AdBiddingResult.LOSS_REASON_LOW_PRICE);
                sendBiddingSuccess(adCacheBean.getBaseHelper().getAdUnit(), adCacheBean.getBaseHelper().getTrackingInfo());
            }
            sendWinAfterShow(adCacheBean.getBaseHelper().getAdUnit(), adCacheBean.getBaseHelper().getTrackingInfo());
        }
    }

    /**
     * Creates or updates the entry for a unit id in place; a null id is ignored.
     */
    private void putTrackEntry(String str, AdTrackInfo adTrackInfo, boolean z) {
        if (PatchProxy.proxy(new Object[]{str, adTrackInfo, new Byte(z ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, "a(String,AdTrackInfo,boolean)",
                new Class[]{String.class, AdTrackInfo.class, boolean.class}, void.class).isSupported) {
            return;
        }
        if (str != null) {
            BaseAdStrategy<T>.TrackEntry trackEntry = this.trackEntries.get(str);
            if (trackEntry == null) {
                this.trackEntries.put(str, new TrackEntry(adTrackInfo, z));
            } else {
                trackEntry.trackInfo = adTrackInfo;
                trackEntry.isEnded = z;
            }
        }
    }

    /**
     * Loads a batch when caching is on. Units with a ready cache entry are split from the rest.
     * With none cached every unit is loaded; otherwise the cached units are served and, unless the
     * placement disables requests when cache exists, only the first uncached unit is loaded.
     * Example: batch [A cached, B, C] serves A and loads B; C is not loaded by this call.
     */
    private void requestUnits(List<AdPlacement.AdUnit> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "a(List)", new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        List<AdPlacement.AdUnit> cachedUnits = new ArrayList<>();
        List<AdPlacement.AdUnit> noCacheUnits = new ArrayList<>();
        List<AdCacheBean> cacheBeans = new ArrayList<>();
        for (AdPlacement.AdUnit next : list) {
            AdCacheBean cacheBean = AdCacheManager.getInstance().getCacheWithUnitFallback(this.placementId, next, this.sceneId);
            if (cacheBean != null && cacheBean.checkLoaded(this.placementId)) {
                cachedUnits.add(next);
                cacheBeans.add(cacheBean);
                continue;
            }
            noCacheUnits.add(next);
        }
        LogUtil.iP(this.placementId, "SDK", () -> buildCacheRequestLog(cachedUnits, noCacheUnits, cacheBeans));
        if (cachedUnits.isEmpty()) {
            for (AdPlacement.AdUnit unit : list) {
                loadUnit(unit);
            }
        } else {
            for (AdPlacement.AdUnit unit : cachedUnits) {
                loadUnit(unit);
            }
            if (this.placement != null && !this.placement.isDisableRequestWhenHasCache()) {
                Iterator<AdPlacement.AdUnit> iterator = noCacheUnits.iterator();
                if (iterator.hasNext()) {
                    loadUnit(iterator.next());
                }
            }
        }
    }

    /**
     * Ends the waterfall. forceError goes straight to notifyError. Otherwise the waterfall ran
     * out: while bidding is still open the outcome is left to the bidding round's onFinished; a
     * bid parked waiting for the waterfall is delivered from hbSuccessMap and told it won;
     * anything else is a failure.
     */
    private void onRequestEnd(boolean forceError, boolean skipCallback) {
        if (PatchProxy.proxy(new Object[]{new Byte(forceError ? (byte) 1 : (byte) 0),
                new Byte(skipCallback ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "a(boolean,boolean)",
                new Class[]{boolean.class, boolean.class}, void.class).isSupported) {
            return;
        }
        if (forceError) {
            notifyError(skipCallback);
            return;
        }
        boolean handled = false;
        if (!this.isBiddingFinished) {
            // 竞价未结束，等待竞价结果
            this.isWaterfallErrorWaitBidding = true;
            handled = true;
        } else if (this.isBiddingPending && this.currentBiddingUnit != null) {
            this.isBiddingPending = false;
            LogUtil.iP(this.placementId, "Bidding", () -> wallterfallErrorCallbackMessage());
            Pair<AdParam.Base, List<AdNativeBean>> pair = this.hbSuccessMap.get(this.currentBiddingUnit);
            if (pair != null && pair.first != null && pair.second != null) {
                loadSucceeded(pair.first, this.currentBiddingUnit, pair.second, false, 0);
                AdPlacement.AdUnit biddingUnit = this.currentBiddingUnit;
                // The parked bid wins at its own price with no second price, since no waterfall ad
                // loaded.
                sendBiddingWin(biddingUnit, biddingUnit.getPrice(), 0.0f);
                handled = true;
            }
        }
        // Also reached when the parked bid has no stored param or ad list.
        if (!handled) {
            notifyErrorWithoutCallback();
        }
    }

    /**
     * Ends the request as failed. It marks it returned and unsuccessful, cancels the total
     * timeout, tracks the placement failure with lastError on a work thread, calls notifyFail
     * unless cancelled or skipCallback is true, drops the callback and checks whether the strategy
     * can be retired.
     */
    private void notifyError(boolean skipCallback) {
        if (PatchProxy.proxy(new Object[]{new Byte(skipCallback ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, "c(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        LogUtil.iP(this.placementId, "SDK", () -> errorCallbackMessage());
        // Later waterfall loads see this flag, so they are cached but not delivered.
        this.hasReturnResult = true;
        this.isResultSuccess = false;
        if (this.totalOverTimeRunnable != null) {
            ThreadHelper.removeUiThread(this.totalOverTimeRunnable);
        }
        // No unit is attached, so provider and hybrid type are null and 0.
        AdTrackInfo trackInfo = TrackInfoFiller.createTrackInfo(this.requestId, this.placementId, this.placement,
                null, this.providerTypeNames, this.hierarchyIndex, this.deprecatedFlag, 0, null);
        trackInfo.setAdError(this.lastError);
        ThreadHelper.postWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                FailLimitManager.getInstance(BaseAdStrategy.this.appContext)
                        .recordPlacementRequest(trackInfo.getFormat(), trackInfo.getPlacementId());
                TrackInfoFiller.fillPlacementRequestFailTime(BaseAdStrategy.this.appContext, trackInfo);
                TrackInfoFiller.fillPlacementShowTime(BaseAdStrategy.this.appContext, trackInfo);
                AdTracker.getInstance(BaseAdStrategy.this.appContext).track(103, trackInfo);
            }
        });
        if (!this.hasCancelReturnResult && !skipCallback) {
            notifyFail(this.lastError);
        }
        clearAdCallback();
        tryNotifyReady();
    }

    /**
     * Closes every track entry still open, on timeout or destroy. Each gets load status 2 and
     * error "301" on timeout or "311" otherwise, copied into lastError, is reported, counted as a
     * source failure, and sent to statistics as kind 1 or 2 with the time since its start.
     * Example: a unit started at 10000 ms and expired at 15000 ms reports 5000.
     */
    public void expireTrackEntries(boolean isTimeout) {
        if (PatchProxy.proxy(new Object[]{new Byte(isTimeout ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                "d(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        for (String next : this.trackEntries.keySet()) {
            BaseAdStrategy<T>.TrackEntry trackEntry = this.trackEntries.get(next);
            Long l2 = this.requestStartTimes.get(next);
            if (!trackEntry.isEnded) {
                AdTrackInfo adTrackInfo = trackEntry.trackInfo;
                adTrackInfo.setLoadStatus(2);
                AdError createError = AdErrorFactory.createError(isTimeout ? "301" : "311");
                this.lastError.copy(createError);
                trackEntry.isEnded = true;
                AdReporter.report(trackEntry.trackInfo, "request_result", "fail", createError.printStackTrace());
                adTrackInfo.setAdError(createError);
                ThreadHelper.postWorkThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0],
                                void.class).isSupported) {
                            return;
                        }
                        FailLimitManager.getInstance(BaseAdStrategy.this.appContext)
                                .recordSourceRequest(adTrackInfo.getFormat(), adTrackInfo.getPlacementId(), adTrackInfo.getAdUnitId());
                    }
                });
                // The param is looked up under providerType_unitId built from the track info;
                // statistics are skipped when nothing is stored under that key.
                AdParam.Base base = this.paramsByKey.get(adTrackInfo.getAdProviderType() + "_" + adTrackInfo.getAdUnitId());
                if (base != null) {
                    AdStatistics.getInstance().getListener()
                            .fail(base, null, isTimeout
                                    ? 1
                                    : 2, createError.printStackTrace(), l2 != null
                                    ? System.currentTimeMillis() - l2.longValue()
                                    : 0L);
                }
            }
        }
    }

    /**
     * Returns the top cache entry of this placement and scene with its param cast to T, after
     * copying reference-type fields from the current default param into it. Returns null, logging
     * a stack, when there is no entry or the entry has no param.
     */
    public Pair<T, AdCacheBean> getCachedPair() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e()", new Class[0],
                Pair.class);
        if (result.isSupported) {
            return (Pair<T, AdCacheBean>) result.result;
        }
        AdCacheBean cacheBean = AdCacheManager.getInstance().getCache(this.placementId, this.sceneId);
        if (cacheBean != null) {
            AdParam.Base param = cacheBean.getAdParam();
            if (param != null) {
                AdParam.copyParamForReferenceType(BaseAdManager.getInstance().getParam(this.placementId, this.sceneId), param);
                return new Pair<>((T) param, cacheBean);
            }
            StackTraceUtil.printStack(this.placementId);
            LogUtil.eP(this.placementId, () -> paramFromCacheNullLog());
            return null;
        }
        StackTraceUtil.printStack(this.placementId);
        LogUtil.eP(this.placementId, () -> cacheInfoNullLog());
        return null;
    }

    /**
     * Finished once a result was returned, or when no unit is waiting and no unit timer is
     * pending; units still loading without a timer do not count.
     */
    public boolean isFinished() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "g()", new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return this.hasReturnResult || (this.waitingPool.size() == 0 && this.unitOvertimeRunnables.size() == 0);
    }

    /**
     * Starts the waterfall; setPlacementInfo must have run first. It appends the units to
     * waitingPool, resets the requesting pool, timers and hierarchy index, drops the placement's
     * cache when caching is off, records the provider names, derives hierarchy mode and groups,
     * then arms the total timeout and starts the first batch.
     */
    public void startRequest(String placementId, String requestId, AdPlacement adPlacement,
            List<AdPlacement.AdUnit> list) {
        if (PatchProxy.proxy(new Object[]{placementId, requestId, adPlacement, list}, this, changeQuickRedirect, false,
                "a(String,String,AdPlacement,List)",
                new Class[]{String.class, String.class, AdPlacement.class, List.class}, void.class).isSupported) {
            return;
        }
        // Units are appended to whatever waitingPool already holds, while the requesting pool is
        // emptied.
        this.waitingPool.addAll(list);
        this.requestingPool.clear();
        this.providerTypeNames = "";
        // With caching off, earlier cached ads of this placement are dropped so none is served.
        if (!adPlacement.isEnableCache()) {
            AdCacheManager.getInstance().removeCacheForPlacement(placementId, this.sceneId);
        }
        this.hierarchyIndex = 0;
        this.unitOvertimeRunnables.clear();
        this.hierarchyOvertimeRunnables.clear();
        this.isWaterfallErrorWaitBidding = false;
        // Provider names joined by commas: units of providers A, B and one with no type give
        // "A,B,".
        for (int i2 = 0; i2 < list.size(); i2++) {
            if (i2 > 0) {
                this.providerTypeNames += ",";
            }
            String name = list.get(i2).getAdProviderType() != null ? list.get(i2).getAdProviderType().name() : "";
            this.providerTypeNames += name;
        }
        // Request mode 2 selects hierarchy mode, where batch sizes come from price groups.
        this.isHierarchyMode = adPlacement != null && adPlacement.getRequestMode() == 2;
        computeHierarchyGroups(adPlacement);
        this.requestStartTime = System.currentTimeMillis();
        // The total timeout counts from here and spans all hierarchies of this request.
        ThreadHelper.postUiThread(this.totalOverTimeRunnable, adPlacement.getTotalOverLoadTimeMs());
        startHierarchyRequest(adPlacement.getHierarchyLimit(), adPlacement.getHierarchyIntervalMs());
    }

    /**
     * Keeps the request running and tracked but stops it from calling the developer listener.
     */
    public void cancelReturnResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "W()", new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.iP(this.placementId, "SDK", () -> cancelReturnResultLog());
        this.hasCancelReturnResult = true;
    }

    /**
     * Closes the shown ad represented by the given param.
     */
    public abstract void closeParam(Context context, T t);

    /**
     * Removes the total timeout if it is still pending; a timer that already ran is unaffected.
     */
    public void cancelTotalTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "Z()", new Class[0], void.class).isSupported) {
            return;
        }
        if (this.totalOverTimeRunnable != null) {
            ThreadHelper.removeUiThread(this.totalOverTimeRunnable);
        }
    }

    /**
     * Forwards pause to JalnoRenAd for the shown param; nothing happens before a show.
     */
    public void pauseShow(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, "a(Activity)",
                new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        if (this.showParam != null) {
            JalnoRenAd.getInstance().pause(activity, this.showParam);
        }
    }

    /**
     * Closes the shown ad through closeParam; before a show it only logs.
     */
    public void closeShow(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "a(Context)",
                new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        if (this.showParam != null) {
            LogUtil.iP(this.placementId, "SDK", () -> closeParamLog());
            closeParam(context, this.showParam);
        } else {
            LogUtil.eP(this.placementId, "SDK", () -> closeParamAbsentLog());
        }
    }

    /**
     * Load hook. This version only records the param with cacheParam and never answers the
     * callback; subclasses override it to start the provider load and report through
     * callback.failWith or succeedWith.
     */
    public void loadWithCallback(Context context, AdParam.Base base, BaseAdStrategy<T>.LoadCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, base, callback}, this, changeQuickRedirect, false,
                "a(Context,AdParam$Base,b$u)", new Class[]{Context.class, AdParam.Base.class, LoadCallback.class},
                void.class).isSupported) {
            return;
        }
        cacheParam(base);
    }

    private static String headBiddingFailLog() {
        return "handleHeadBiddingAdSource fail";
    }

    private static String headBiddingSuccessLog() {
        return "handleHeadBiddingAdSource success";
    }

    private String headBiddingShowLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "o()", new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "handleHeadBiddingAdSource mHasShow\uff1a" + this.hasShow;
    }

    private String headBiddingReturnLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "r()", new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "handleHeadBiddingAdSource mHasReturnResult\uff1a" + this.hasReturnResult;
    }

    private static String headBiddingCacheFinishedLog() {
        return "handleHeadBiddingAdSource mHasReturnResult true has adcache hasFinishAllRequest is true compareResult 1";
    }

    private static String headBiddingCacheUnfinishedLog() {
        return "handleHeadBiddingAdSource mHasReturnResult true has adcache hasFinishAllRequest is false compareResult 3";
    }

    private static String headBiddingOtherCacheLog() {
        return "handleHeadBiddingAdSource mHasReturnResult true has adcache compareResult 2";
    }

    private static String headBiddingNoCacheLog() {
        return "handleHeadBiddingAdSource mHasReturnResult true do not has adcache compareResult 2";
    }

    private static String headBiddingHigherLog() {
        return "handleHeadBiddingAdSource mHasReturnResult false > highestAdUnit Price compareResult 1";
    }

    private static String headBiddingLowerLog() {
        return "handleHeadBiddingAdSource mHasReturnResult false < highestAdUnit Price adcache compareResult 3";
    }

    private static String cancelReturnResultLog() {
        return "notifyCancelReturnResult";
    }

    private static String nextHierarchyLog() {
        return "onAdError addNextHierarchyAdUnitToPool";
    }

    /**
     * Forwards resume for the shown param, like pauseShow.
     */
    public void resumeShow(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, "b(Activity)",
                new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        if (this.showParam != null) {
            JalnoRenAd.getInstance().resume(activity, this.showParam);
        }
    }

    /**
     * Tears the request down. The total timeout is cancelled first, open track entries are closed
     * as "311", a request without a result ends as a failure without calling the developer, each
     * cached param goes to destroyParam, and the param maps and all hierarchy and unit timers are
     * cleared.
     */
    public void destroy(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "b(Context)",
                new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        cancelTotalTimeout();
        expireTrackEntries(false);
        if (!this.hasReturnResult) {
            this.hasReturnResult = true;
            onRequestEnd(true, true);
        }
        this.hbTrackInfoMap.clear();
        List<AdParam.Base> cachedParams2 = getCachedParams();
        if (cachedParams2 != null && !cachedParams2.isEmpty()) {
            for (AdParam.Base base : cachedParams2) {
                destroyParam(context, (T) base);
            }
        }
        this.cachedParams.clear();
        this.paramCreateTimes.clear();
        this.paramsByKey.clear();
        if (this.hierarchyOvertimeRunnables != null) {
            for (Runnable next : this.hierarchyOvertimeRunnables.values()) {
                if (next != null) {
                    ThreadHelper.removeUiThread(next);
                }
            }
            this.hierarchyOvertimeRunnables.clear();
        }
        if (this.unitOvertimeRunnables != null) {
            for (Runnable next2 : this.unitOvertimeRunnables.values()) {
                if (next2 != null) {
                    ThreadHelper.removeUiThread(next2);
                }
            }
            this.unitOvertimeRunnables.clear();
        }
    }

    /**
     * Releases the provider objects behind one cached param.
     */
    public abstract void destroyParam(Context context, T t);

    /**
     * Describes the top cached ad as its unit and ad list, or null when nothing usable is cached.
     */
    public BAdInfo getAdInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c()", new Class[0],
                BAdInfo.class);
        if (result.isSupported) {
            return (BAdInfo) result.result;
        }
        Pair<T, AdCacheBean> cachedPair = getCachedPair();
        if (cachedPair != null) {
            if (cachedPair.second != null && cachedPair.second.getBaseHelper() != null
                    && cachedPair.second.getBaseHelper().getAdUnit() != null) {
                return new BAdInfo(cachedPair.second.getBaseHelper().getAdUnit(), cachedPair.second.getAdObjectList());
            }
        }
        return null;
    }

    /**
     * Returns the live copy-on-write list, so destroy can iterate it while other threads add.
     */
    public List<AdParam.Base> getCachedParams() {
        return this.cachedParams;
    }

    /**
     * Handles one helper's successful load. A unit whose entry was already closed by timeout or
     * destroy is only tracked, not cached or delivered. Otherwise it records fill time, drops the
     * unit from requestingPool, cancels the timer of the unit's hierarchy and its own timer,
     * closes the entry, caches the ads for the unit's cache time, tracks and reports success and
     * fill statistics, then routes a bid to the bidding round and a waterfall unit to
     * loadSucceeded.
     */
    public synchronized void onHelperLoaded(AdParam.Base base, BaseHelper baseHelper, List<AdNativeBean> list) {
        if (PatchProxy.proxy(new Object[]{base, baseHelper, list}, this, changeQuickRedirect, false,
                "a(AdParam$Base,BaseHelper,List)", new Class[]{AdParam.Base.class, BaseHelper.class, List.class},
                void.class).isSupported) {
            return;
        }
        AdTrackInfo trackingInfo = baseHelper.getTrackingInfo();
        if (trackingInfo == null) {
            return;
        }
        String adUnitId = baseHelper.getTrackingInfo().getAdUnitId();
        if (isTrackEnded(adUnitId)) {
            ThreadHelper.postWorkThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0],
                            void.class).isSupported) {
                        return;
                    }
                    FailLimitManager.getInstance(BaseAdStrategy.this.appContext)
                            .resetSourceRequestCount(trackingInfo.getPlacementId(), trackingInfo.getAdUnitId());
                    TrackInfoFiller.fillSourceRequestFailTime(JalnoRenAd.getInstance().getContext(), trackingInfo);
                    AdTracker.getInstance(BaseAdStrategy.this.appContext).track(2, trackingInfo);
                }
            });
            return;
        }
        Long l2 = this.requestStartTimes.get(adUnitId);
        if (l2 != null) {
            trackingInfo.setFillTime(System.currentTimeMillis() - l2);
        }
        AdPlacement.AdUnit adUnit = baseHelper.getAdUnit();
        removeFromRequesting(adUnit);
        // A success in a hierarchy stops that hierarchy's timer, so the next batch is not started
        // on time while a result is in hand.
        cancelHierarchyOvertime(trackingInfo.getCurrentHierarchy());
        if (baseHelper.getAdUnit().getUnitOverLoadTimeMs() > 0) {
            trackingInfo.getFillTime();
        }
        boolean cancelled = false;
        Runnable runnable = this.unitOvertimeRunnables.get(adUnitId);
        if (runnable != null) {
            ThreadHelper.removeUiThread(runnable);
            this.unitOvertimeRunnables.remove(adUnitId);
            cancelled = true;
        }
        // Load status 1 only when no unit timer was pending.
        if (!cancelled) {
            trackingInfo.setLoadStatus(1);
        }
        putTrackEntry(adUnitId, trackingInfo, true);
        int cacheTimeMs = adUnit.getCacheTimeMs();
        // Cached even when another result was already returned, so the ad stays available to later
        // shows from the cache.
        AdCacheManager.getInstance().putCache(this.placementId, this.sceneId, baseHelper, base, cacheTimeMs, list);
        TrackInfoFiller.fillUnitInfo(trackingInfo, adUnit);
        ThreadHelper.postWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                FailLimitManager.getInstance(BaseAdStrategy.this.appContext)
                        .resetSourceRequestCount(trackingInfo.getPlacementId(), trackingInfo.getAdUnitId());
                TrackInfoFiller.fillSourceRequestFailTime(JalnoRenAd.getInstance().getContext(), trackingInfo);
                AdTracker.getInstance(BaseAdStrategy.this.appContext).track(2, trackingInfo);
            }
        });
        AdReporter.report(trackingInfo, "request_result", "success", "");
        Long l3 = this.paramCreateTimes.get(base);
        if (l3 != null) {
            AdStatistics.getInstance().getListener().fill(base, baseHelper.getAdUnit(), System.currentTimeMillis() - l3);
        }
        LogUtil.iP(this.placementId, "SDK", () -> onAdLoadedAdUnitLog(adUnit, trackingInfo));
        // A bid only counts toward the round here; it reaches the developer through the bidding
        // path.
        if (trackingInfo.isFromHB()) {
            this.hbSuccessMap.put(adUnit, new Pair<>(base, list));
            this.hbTrackInfoMap.put(adUnit, trackingInfo);
            if (this.hbSuccessMap.size() + this.hbFailedUnits.size() >= this.hbUnitCount) {
                flushHbResults();
            }
        } else {
            // Only the first result is delivered; later waterfall loads stay cached and still let
            // a parked bid be compared.
            if (!this.hasReturnResult) {
                loadSucceeded(base, adUnit, list, false, trackingInfo.getCurrentHierarchy());
            }
            checkBiddingWaitDone();
        }
    }

    /**
     * Set before starting a request; loadSucceeded and notifyError clear it.
     */
    public void setAdCallback(AdLoadListener adLoadListener) {
        this.adCallback = adLoadListener;
    }

    public void setLoadManager(AdLoadManager adLoadManager) {
    }

    /**
     * Starts a header-bidding round next to the waterfall. It opens bidding, clears the previous
     * round, builds the round's WaterfallListener, posts the deadline flush at biddingTimeoutMs on
     * a work thread, and loads each bid unit directly. Example: with 2 bid units and 3000 ms, two
     * answers before 3000 flush at once; otherwise the deadline flushes partial results and
     * onFinished reports the silent units as timeout losses.
     */
    public void startHbRequest(String placementId, String requestId, AdPlacement adPlacement,
            List<AdPlacement.AdUnit> hbUnits, List<AdPlacement.AdUnit> normalUnitList) {
        if (PatchProxy.proxy(new Object[]{placementId, requestId, adPlacement, hbUnits, normalUnitList}, this,
                changeQuickRedirect, false, "a(String,String,AdPlacement,List,List)",
                new Class[]{String.class, String.class, AdPlacement.class, List.class, List.class}, void.class).isSupported) {
            return;
        }
        // Until onFinished, onRequestEnd parks a waterfall failure and tryNotifyReady keeps the
        // strategy registered.
        this.isBiddingFinished = false;
        // Runs before headBiddingUnits is replaced, so it removes the previous round's bid ads
        // from the cache.
        cleanBiddingCache();
        this.hbSuccessMap.clear();
        this.hbFailedUnits.clear();
        this.headBiddingUnits = hbUnits;
        // Size of this round's unit list; the flush happens once successes plus failures reach it.
        this.hbUnitCount = hbUnits.size();
        this.waterfallListener = new WaterfallListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Winners and losers reported by flushHbResults, and the result of handleHeadBidding
            // for the top winner.
            List<AdPlacement.AdUnit> hbSuccessUnits = new ArrayList<>();
            List<AdPlacement.AdUnit> hbLossUnits = new ArrayList<>();
            int compareResult = 0;

            private static String compareSuccessLog() {
                return "startToRequestHBAd mCompareResult == 1 onLoadedCallbackToDeveloper";
            }

            private static String hbLossLog(AdPlacement.AdUnit adUnit) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                        "a(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return "startToRequestHBAd onSuccess sendBiddingLossResult adUnit\uff1a" + adUnit;
            }

            private String finishedLog() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b()",
                        new Class[0], String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return "startToRequestHBAd onFinished isWaterfallErrorWaitBiddding:"
                        + BaseAdStrategy.this.isWaterfallErrorWaitBidding;
            }

            private static String highPriceLog(AdPlacement.AdUnit adUnit) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                        "b(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return "startToRequestHBAd onSuccess handleHeadBiddingAdSource highPriceAdUnit :" + adUnit;
            }

            private static String normalEmptyLoadedLog() {
                return "startToRequestHBAd normalList.isEmpty onLoadedCallbackToDeveloper";
            }

            private static String normalEmptyErrorLog() {
                return "startToRequestHBAd normalList.isEmpty onErrorCallbackToDeveloper";
            }

            private static String noSuccessErrorLog() {
                return "startToRequestHBAd normalList.isEmpty onErrorCallbackToDeveloper";
            }

            // Closes the round. Units that neither won nor lost are told they lost on timeout, and
            // bidding is marked finished. If the top bid won outright it is delivered unless a
            // result already exists. Otherwise, only when there is no waterfall or the waterfall
            // already failed waiting for bidding, the top bid is delivered or the request fails;
            // with the waterfall still running its outcome stands. Finally the strategy checks
            // whether it can be retired.
            @Override
            public void onFinished(String requestId) {
                if (PatchProxy.proxy(new Object[]{requestId}, this, changeQuickRedirect, false, "a(String)",
                        new Class[]{String.class}, void.class).isSupported) {
                    return;
                }
                List<AdPlacement.AdUnit> missingUnits = new ArrayList<>();
                missingUnits.addAll(BaseAdStrategy.this.headBiddingUnits);
                missingUnits.removeAll(this.hbSuccessUnits);
                missingUnits.removeAll(this.hbLossUnits);
                // Example: units [A, B, C] with A won and B lost leave C, which is reported lost
                // on timeout.
                for (int i = 0; i < missingUnits.size(); i++) {
                    AdPlacement.AdUnit failAdUnit = missingUnits.get(i);
                    BaseAdStrategy.this.sendBiddingLoss(failAdUnit, null, 0.0f, AdBiddingResult.LOSS_REASON_TIME_OUT);
                }
                BaseAdStrategy.this.isBiddingFinished = true;
                if (this.compareResult != 1) {
                    if (normalUnitList.isEmpty() || BaseAdStrategy.this.isWaterfallErrorWaitBidding) {
                        LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> finishedLog());
                        if (BaseAdStrategy.this.isWaterfallErrorWaitBidding) {
                            BaseAdStrategy.this.isWaterfallErrorWaitBidding = false;
                        }
                        // hbSuccessUnits holds the sorted winners, so index 0 is the top bid.
                        if (!this.hbSuccessUnits.isEmpty()) {
                            AdPlacement.AdUnit highAdUnit = this.hbSuccessUnits.get(0);
                            Pair<AdParam.Base, List<AdNativeBean>> pair = BaseAdStrategy.this.hbSuccessMap.get(highAdUnit);
                            if (pair != null) {
                                LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> normalEmptyLoadedLog());
                                BaseAdStrategy.this.loadSucceeded(pair.first, highAdUnit, pair.second, false, 0);
                            } else {
                                LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> normalEmptyErrorLog());
                                BaseAdStrategy.this.notifyErrorWithoutCallback();
                            }
                        } else {
                            LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> noSuccessErrorLog());
                            BaseAdStrategy.this.notifyErrorWithoutCallback();
                        }
                    }
                } else {
                    AdPlacement.AdUnit highAdUnit = this.hbSuccessUnits.get(0);
                    Pair<AdParam.Base, List<AdNativeBean>> pair = BaseAdStrategy.this.hbSuccessMap.get(highAdUnit);
                    if (pair != null && !BaseAdStrategy.this.hasReturnResult) {
                        LogUtil.iP(BaseAdStrategy.this.placementId, "SDK", () -> compareSuccessLog());
                        BaseAdStrategy.this.loadSucceeded(pair.first, highAdUnit, pair.second, false, 0);
                    }
                }
                // Bidding is now finished, which may be the last condition tryNotifyReady was
                // waiting on.
                BaseAdStrategy.this.tryNotifyReady();
            }

            // Handles the sorted winners: every bid after the first loses on price to the first,
            // whose price and provider they are told. The second bid's price, or 0 for a single
            // winner, becomes the second price passed to handleHeadBidding. Example: [A 8.0, B
            // 6.0, C 4.0] makes B and C lose at 8.0 and compares A with second price 6.0.
            @Override
            public void onHbSuccess(String requestId, List<AdPlacement.AdUnit> result) {
                if (PatchProxy.proxy(new Object[]{requestId, result}, this, changeQuickRedirect, false, "a(String,List)",
                        new Class[]{String.class, List.class}, void.class).isSupported) {
                    return;
                }
                if (result != null && !result.isEmpty()) {
                    this.hbSuccessUnits.addAll(result);
                    AdPlacement.AdUnit sucessAdUnit = result.get(0);
                    float secondPrice = 0.0f;
                    if (result.size() > 1) {
                        secondPrice = result.get(1).getPrice();
                        for (int i = 1; i < result.size(); i++) {
                            AdPlacement.AdUnit adUnit = result.get(i);
                            LogUtil.iP(BaseAdStrategy.this.placementId, "Bidding", () -> hbLossLog(adUnit));
                            BaseAdStrategy.this.sendBiddingLoss(adUnit, sucessAdUnit.getAdProviderType(), sucessAdUnit.getPrice(), AdBiddingResult.LOSS_REASON_LOW_PRICE);
                        }
                    }
                    LogUtil.iP(BaseAdStrategy.this.placementId, "Bidding", () -> highPriceLog(sucessAdUnit));
                    this.compareResult = BaseAdStrategy.this.handleHeadBidding(sucessAdUnit, secondPrice);
                }
            }

            // Each failed bid is reported as a no-ad loss.
            @Override
            public void onHbLoss(String requestId, List<AdPlacement.AdUnit> result) {
                if (PatchProxy.proxy(new Object[]{requestId, result}, this, changeQuickRedirect, false, "b(String,List)",
                        new Class[]{String.class, List.class}, void.class).isSupported) {
                    return;
                }
                if (result != null && !result.isEmpty()) {
                    this.hbLossUnits.addAll(result);
                    for (int i = 0; i < result.size(); i++) {
                        AdPlacement.AdUnit adUnit = result.get(i);
                        BaseAdStrategy.this.sendBiddingLoss(adUnit, null, 0.0f, AdBiddingResult.LOSS_REASON_NO_AD);
                    }
                }
            }
        };
        // Bidding deadline: flushes whatever has answered after biddingTimeoutMs; flushHbResults
        // ignores it if the count already triggered.
        ThreadHelper.postWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                synchronized (BaseAdStrategy.this) {
                    BaseAdStrategy.this.isHbReady = true;
                    BaseAdStrategy.this.flushHbResults();
                }
            }
        }, this.biddingTimeoutMs);
        // Starting every bid unit while holding the strategy lock makes results from other threads
        // that take the same lock wait until all units have started.
        synchronized (this) {
            for (AdPlacement.AdUnit unit : hbUnits) {
                loadUnitInternal(unit, true);
            }
        }
    }

    /**
     * Binds the strategy to a placement, scene and request id before startRequest or
     * startHbRequest; adPlacement must be non-null.
     */
    public void setPlacementInfo(String placementId, String requestId, AdPlacement adPlacement, boolean option,
            String sceneId) {
        if (PatchProxy.proxy(new Object[]{placementId, requestId, adPlacement, new Byte(option ? (byte) 1 : (byte) 0),
                sceneId}, this, changeQuickRedirect, false, "a(String,String,AdPlacement,boolean,String)",
                new Class[]{String.class, String.class, AdPlacement.class, boolean.class, String.class}, void.class).isSupported) {
            return;
        }
        this.requestId = requestId;
        this.placementId = placementId;
        this.sceneId = sceneId;
        this.placement = adPlacement;
        // The placement's bidding timeout replaces the default of 3000 ms when it names one; a
        // deadline of 0 would close the bidding round before any bid could answer.
        if (adPlacement.getBiddingTotalTimeoutMs() > 0) {
            this.biddingTimeoutMs = adPlacement.getBiddingTotalTimeoutMs();
        }
    }

    /**
     * Shows the ad for the given param and native bean; returns whether it was shown.
     */
    public abstract boolean showAdParam(Activity activity, T t, BaseAdEventListener baseAdEventListener,
            AdNativeBean adNativeBean);

    /**
     * Shows the top cached ad, letting showAdWithBean choose its bean.
     */
    public boolean showAd(Activity activity, BaseAdEventListener baseAdEventListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, baseAdEventListener}, this,
                changeQuickRedirect, false, "a(Activity,BaseAdEventListener)",
                new Class[]{Activity.class, BaseAdEventListener.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return showAdWithBean(activity, baseAdEventListener, null);
    }

    /**
     * Shows the top cached ad. It records the shown param and hasShow, settles bidding, chooses
     * the native bean, registers it with the cache, tracks the show, calls showAdParam, drops the
     * cache entry when empty, and checks whether the strategy can be retired. Returns false when
     * nothing is cached or any step throws.
     */
    public boolean showAdWithBean(Activity activity, BaseAdEventListener baseAdEventListener, AdNativeBean adNativeBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, baseAdEventListener, adNativeBean}, this,
                changeQuickRedirect, false, "a(Activity,BaseAdEventListener,AdNativeBean)",
                new Class[]{Activity.class, BaseAdEventListener.class, AdNativeBean.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        AdNativeBean showBean = adNativeBean;
        try {
            LogUtil.iP(this.placementId, "SDK", () -> showRequestLog());
            Pair<T, AdCacheBean> cachedPair = getCachedPair();
            if (cachedPair != null && cachedPair.first != null && cachedPair.second != null) {
                AdParam.Base param = cachedPair.first;
                this.showParam = (T) param;
                // hasShow is set before bidding is settled, so a bid answering from now on loses
                // on timeout in handleHeadBidding.
                this.hasShow = true;
                AdCacheBean adCacheBean = cachedPair.second;
                handleBiddingCache(adCacheBean);
                // A bean not in the cached list is replaced by the list's first ad, and no bean
                // means the first ad when the list is non-empty; passing a bean from another load
                // therefore shows the first cached ad instead.
                if (adNativeBean != null && adCacheBean != null && adCacheBean.getAdObjectList() != null
                        && !adCacheBean.getAdObjectList().contains(adNativeBean)) {
                    showBean = adCacheBean.getAdObjectList().get(0);
                } else if (adNativeBean == null && adCacheBean != null && adCacheBean.getAdObjectList() != null
                        && !adCacheBean.getAdObjectList().isEmpty()) {
                    showBean = adCacheBean.getAdObjectList().get(0);
                }
                boolean hasAdUnit = adCacheBean != null && adCacheBean.getBaseHelper() != null
                        && adCacheBean.getBaseHelper().getAdUnit() != null;
                // The chosen bean is registered with the cache under the ad's unit id and hybrid
                // type.
                if (hasAdUnit) {
                    AdCacheManager.getInstance().putCachedBean(this.placementId, this.sceneId,
                            adCacheBean.getBaseHelper().getAdUnit().getUnitId(),
                            adCacheBean.getBaseHelper().getAdUnit().getHybridType(), showBean, adCacheBean);
                }
                trackShow(this.appContext, param, adCacheBean);
                AdStatistics.getInstance().getListener().requestShow(param, hasAdUnit ? adCacheBean.getBaseHelper().getAdUnit() : null);
                if (adCacheBean.getBaseHelper() != null && adCacheBean.getBaseHelper().getTrackingInfo() != null) {
                    AdTracker.getInstance(this.appContext).track(4, adCacheBean.getBaseHelper().getTrackingInfo());
                }
                LogUtil.iP(this.placementId, () -> showLog());
                // A false return is logged, but the show is still tracked and the cache still
                // trimmed.
                boolean shown = showAdParam(activity, (T) param, baseAdEventListener, showBean);
                if (!shown) {
                    LogUtil.eP(this.placementId, () -> showFailedLog());
                }
                if (adCacheBean.getBaseHelper() != null) {
                    AdTrackInfo trackingInfo = adCacheBean.getBaseHelper().getTrackingInfo();
                    AdCacheManager.getInstance().removeCacheIfEmpty(this.placementId, this.sceneId,
                            trackingInfo.getAdUnitId(), trackingInfo.getHybridType());
                }
                // A successful request that has now been shown may meet the retirement condition.
                tryNotifyReady();
                return shown;
            }
            LogUtil.eP(this.placementId, () -> buildShowLog(cachedPair));
            return false;
        } catch (Exception e2) {
            LogUtil.e(() -> showExceptionLog(), e2);
            return false;
        }
    }

    /**
     * Reports whether a complete cached pair exists. When none does and trackFail is true, tracks
     * code 105 with the cache entry's track info marked with error "314", or with null info when
     * no such entry exists.
     */
    public boolean hasCachedParam(boolean trackFail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(trackFail ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, "a(boolean)", new Class[]{boolean.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Pair<T, AdCacheBean> cachedPair = getCachedPair();
        if (cachedPair != null && cachedPair.first != null && cachedPair.second != null) {
            return true;
        }
        if (trackFail) {
            AdTrackInfo adTrackInfo = null;
            AdCacheBean cacheBean = AdCacheManager.getInstance().getCache(this.placementId, this.sceneId);
            if (cacheBean != null && cacheBean.getBaseHelper() != null && cacheBean.getBaseHelper().getTrackingInfo() != null) {
                adTrackInfo = cacheBean.getBaseHelper().getTrackingInfo();
                adTrackInfo.setAdError(AdErrorFactory.createError("314"));
            }
            AdTracker.getInstance(this.appContext).track(105, adTrackInfo);
        }
        return false;
    }

    /**
     * Drops the listener so no further outcome reaches it.
     */
    public void clearAdCallback() {
        this.adCallback = null;
    }

    /**
     * Tells a bid unit it won, once per unit: the unit's hasSendBiddingResult flag blocks repeats.
     * It sends the win price and second price to JalnoRenAd for the unit's param and tracks code 8
     * with the unit's bidding track info. Without a stored param it only logs and leaves the flag
     * unset, so a later call can still send.
     */
    private void sendBiddingWin(AdPlacement.AdUnit adUnit, float price, float secondPrice) {
        if (PatchProxy.proxy(new Object[]{adUnit, new Float(price), new Float(secondPrice)}, this, changeQuickRedirect,
                false, "a(AdPlacement$AdUnit,float,float)",
                new Class[]{AdPlacement.AdUnit.class, float.class, float.class}, void.class).isSupported) {
            return;
        }
        if (adUnit != null && adUnit.isHasSendBiddingResult()) {
            LogUtil.iP(this.placementId, "Bidding", () -> biddingWinRepeatMessage(adUnit));
        } else {
            LogUtil.iP(this.placementId, "Bidding", () -> biddingSuccessLog(adUnit, price));
            AdBiddingResult biddingResult = new AdBiddingResult();
            biddingResult.setWin(true);
            biddingResult.setPrice(price);
            biddingResult.setSecondPrice(secondPrice);
            AdParam.Base base;
            if (adUnit != null) {
                base = this.paramsByKey.get(adUnit.getKeyForLoad());
            } else {
                base = null;
            }
            if (base != null) {
                JalnoRenAd.getInstance().setBiddingResult(this.appContext, base, biddingResult);
                AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(8, this.hbTrackInfoMap.get(adUnit));
                adUnit.setHasSendBiddingResult(true);
            } else {
                LogUtil.iP(this.placementId, "Bidding", () -> sendBiddingSuccessNullMessage());
            }
        }
    }

    /**
     * Marks a waterfall unit as having lost to a bid, once per unit. Only tracking is done and no
     * bidding result is sent through JalnoRenAd: the reason goes into the track info and code 9 is
     * tracked when the reason equals 1. Needs a stored param, otherwise it only logs.
     */
    private void sendWaterfallLoss(AdPlacement.AdUnit adUnit, int lossReason, AdTrackInfo info) {
        if (PatchProxy.proxy(new Object[]{adUnit, new Integer(lossReason), info}, this, changeQuickRedirect, false,
                "a(AdPlacement$AdUnit,int,AdTrackInfo)",
                new Class[]{AdPlacement.AdUnit.class, int.class, AdTrackInfo.class}, void.class).isSupported) {
            return;
        }
        if (adUnit != null && adUnit.isHasSendBiddingResult()) {
            LogUtil.iP(this.placementId, "Bidding", () -> waterfallLossFlagLog(adUnit));
        } else {
            LogUtil.iP(this.placementId, "Bidding", () -> sendWaterFallLossResultAdUnitLog(adUnit, lossReason));
            if ((adUnit != null ? this.paramsByKey.get(adUnit.getKeyForLoad()) : null) != null) {
                if (info != null) {
                    info.setLossReason(lossReason);
                }
                if (lossReason == 1) {
                    AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(9, info);
                }
                adUnit.setHasSendBiddingResult(true);
            } else {
                LogUtil.iP(this.placementId, "Bidding", () -> sendWaterFallLossNullMessage());
            }
        }
    }

    /**
     * Tells a bid unit it lost, once per unit: sends the loss reason, winning provider and price
     * to JalnoRenAd, records the reason in the unit's bidding track info and tracks code 9 when
     * the reason equals 1. Without a stored param it only logs and leaves the flag unset.
     */
    private void sendBiddingLoss(AdPlacement.AdUnit adUnit, AdProviderType winType, float price, int lossReason) {
        if (PatchProxy.proxy(new Object[]{adUnit, winType, new Float(price), new Integer(lossReason)}, this,
                changeQuickRedirect, false, "b(AdPlacement$AdUnit,AdProviderType,float,int)",
                new Class[]{AdPlacement.AdUnit.class, AdProviderType.class, float.class, int.class}, void.class).isSupported) {
            return;
        }
        if (adUnit != null && adUnit.isHasSendBiddingResult()) {
            LogUtil.iP(this.placementId, "Bidding", () -> biddingLossFlagLog(adUnit));
        } else {
            LogUtil.iP(this.placementId, "Bidding", () -> sendBiddingLossResultAdUnitLog(adUnit, winType, price, lossReason));
            AdBiddingResult biddingResult = new AdBiddingResult();
            biddingResult.setWin(false);
            biddingResult.setPrice(price);
            biddingResult.setLossReason(lossReason);
            biddingResult.setWinAdProviderType(winType);
            AdParam.Base base;
            if (adUnit != null) {
                base = this.paramsByKey.get(adUnit.getKeyForLoad());
            } else {
                base = null;
            }
            if (base != null) {
                JalnoRenAd.getInstance().setBiddingResult(this.appContext, base, biddingResult);
                AdTrackInfo info = this.hbTrackInfoMap.get(adUnit);
                if (info != null) {
                    info.setLossReason(lossReason);
                }
                if (lossReason == 1) {
                    AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(9, info);
                }
                adUnit.setHasSendBiddingResult(true);
            } else {
                LogUtil.iP(this.placementId, "Bidding", () -> sendBiddingLossNullMessage());
            }
        }
    }

    /**
     * Tracks code 10 for an ad marked as a winner once it is shown; unmarked or missing track info
     * is skipped.
     */
    private void sendWinAfterShow(AdPlacement.AdUnit adUnit, AdTrackInfo info) {
        if (PatchProxy.proxy(new Object[]{adUnit, info}, this, changeQuickRedirect, false,
                "b(AdPlacement$AdUnit,AdTrackInfo)", new Class[]{AdPlacement.AdUnit.class, AdTrackInfo.class},
                void.class).isSupported) {
            return;
        }
        if (info != null && info.isWin()) {
            LogUtil.iP(this.placementId, "Bidding", () -> showAfterWinLog(adUnit));
            AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(10, info);
        }
    }

    /**
     * Settles a parked bid against the given cache entry. If the entry is the bid unit, the bid
     * wins at its own price with the cache score as second price and the waterfall ad from
     * getCacheFromPlacement loses on price. Otherwise the bid loses to the entry's provider and
     * price, 0 when the entry has no unit, and the entry's unit is marked the winner.
     */
    private void handleBiddingSuccessCache(AdCacheBean adCacheBean) {
        if (PatchProxy.proxy(new Object[]{adCacheBean}, this, changeQuickRedirect, false, "b(a)",
                new Class[]{AdCacheBean.class}, void.class).isSupported) {
            return;
        }
        LogUtil.iP(this.placementId, "Bidding", () -> sendBiddingWhenOverMessage());
        if (this.currentBiddingUnit != null && adCacheBean != null) {
            BaseHelper helper = adCacheBean.getBaseHelper();
            float secondPrice = 0.0F;
            float price;
            AdPlacement.AdUnit winUnit;
            int compareResult;
            if (helper != null && adCacheBean.getBaseHelper().getAdUnit() != null
                    && this.currentBiddingUnit.equals(adCacheBean.getBaseHelper().getAdUnit())) {
                price = this.currentBiddingUnit.getPrice();
                secondPrice = adCacheBean.getScore();
                winUnit = null;
                compareResult = 1;
            } else {
                if (adCacheBean.getBaseHelper() != null && adCacheBean.getBaseHelper().getAdUnit() != null) {
                    winUnit = adCacheBean.getBaseHelper().getAdUnit();
                    price = adCacheBean.getBaseHelper().getAdUnit().getPrice();
                } else {
                    winUnit = null;
                    price = 0.0F;
                }
                compareResult = 2;
            }
            if (compareResult == 1) {
                LogUtil.iP(this.placementId, "Bidding", () -> sendBiddingWhenOverSuccessMessage());
                sendBiddingWin(this.currentBiddingUnit, price, secondPrice);
                AdCacheBean loserCache = AdCacheManager.getInstance().getCacheFromPlacement(this.placementId, true, this.sceneId);
                if (loserCache != null && loserCache.getBaseHelper() != null && loserCache.getBaseHelper().getAdUnit() != null
                        && loserCache.getBaseHelper().getTrackingInfo() != null) {
                    sendWaterfallLoss(loserCache.getBaseHelper().getAdUnit(), AdBiddingResult.LOSS_REASON_LOW_PRICE, loserCache.getBaseHelper().getTrackingInfo());
                }
            } else if (compareResult == 2) {
                LogUtil.iP(this.placementId, "Bidding", () -> sendBiddingWhenOverFailMessage());
                sendBiddingLoss(this.currentBiddingUnit, winUnit != null ? winUnit.getAdProviderType() : null, price, AdBiddingResult.LOSS_REASON_LOW_PRICE);
                sendBiddingSuccess(winUnit, adCacheBean.getBaseHelper().getTrackingInfo());
            }
        }
    }

    /**
     * Retires the strategy from its load manager when bidding is finished, a result was returned,
     * and either the result failed or a successful result has been shown. Example: a success not
     * yet shown stays registered, while a failure with bidding finished is removed.
     */
    private void tryNotifyReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b0()", new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.iP(this.placementId, "SDK", () -> readyStateLog());
        if (this.isBiddingFinished && this.hasReturnResult && (this.isResultSuccess && this.hasShow || !this.isResultSuccess)) {
            AdLoadManager loadManager = BaseAdManager.getInstance().getLoadManager(this.placementId, this.sceneId);
            if (loadManager != null) {
                loadManager.removeStrategy(this.requestId);
            }
        }
    }

    /**
     * Marks a waterfall ad as the winner over bids, once per unit: sets the track info's win flag,
     * which sendWinAfterShow later reads, and tracks code 8 when a param is stored.
     */
    private void sendBiddingSuccess(AdPlacement.AdUnit adUnit, AdTrackInfo info) {
        if (PatchProxy.proxy(new Object[]{adUnit, info}, this, changeQuickRedirect, false,
                "c(AdPlacement$AdUnit,AdTrackInfo)", new Class[]{AdPlacement.AdUnit.class, AdTrackInfo.class},
                void.class).isSupported) {
            return;
        }
        if (adUnit != null && adUnit.isHasSendBiddingResult()) {
            LogUtil.iP(this.placementId, "Bidding", () -> waterfallSuccessFlagLog(adUnit));
        } else {
            // The win flag is set before the param check, so it is set even when tracking is
            // skipped.
            if (info != null) {
                info.setWin(true);
            }
            LogUtil.iP(this.placementId, "Bidding", () -> waterfallSuccessLogAdUnit(adUnit));
            if ((adUnit != null ? this.paramsByKey.get(adUnit.getKeyForLoad()) : null) != null) {
                AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(8, info);
                adUnit.setHasSendBiddingResult(true);
            } else {
                LogUtil.iP(this.placementId, "Bidding", () -> sendWaterFallSuccessNullMessage());
            }
        }
    }

    /**
     * Sends a price to the unit's provider through JalnoRenAd and tracks code 10; unlike the
     * result senders it has no once-per-unit flag, and it only logs when no param is stored.
     */
    private void sendBiddingPrice2(AdPlacement.AdUnit adUnit, float price) {
        if (PatchProxy.proxy(new Object[]{adUnit, new Float(price)}, this, changeQuickRedirect, false,
                "d(AdPlacement$AdUnit,float)", new Class[]{AdPlacement.AdUnit.class, float.class}, void.class).isSupported) {
            return;
        }
        LogUtil.iP(this.placementId, "Bidding", () -> biddingPriceLog(adUnit, price));
        AdParam.Base base;
        if (adUnit != null) {
            base = this.paramsByKey.get(adUnit.getKeyForLoad());
        } else {
            base = null;
        }
        if (base != null) {
            AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(10, this.hbTrackInfoMap.get(adUnit));
            JalnoRenAd.getInstance().sendBiddingPrice(this.appContext, base, price);
        } else {
            LogUtil.iP(this.placementId, "Bidding", () -> sendBiddingPriceNullMessage());
        }
    }

    private static String waterfallLossFlagLog(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "g(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendWaterFallLossResult isHasSendBiddingResult: " + adUnit;
    }

    private static String cleanBiddingCacheLog() {
        return "cleanBiddingCache";
    }

    private static String waterfallSuccessFlagLog(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "h(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendWaterFallSuccessResult isHasSendBiddingResult: " + adUnit;
    }

    private static String waterfallSuccessLogAdUnit(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "i(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendWaterFallSuccessResult:adUnit" + adUnit;
    }

    private static String biddingLossFlagLog(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "d(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendBiddingLossResult isHasSendBiddingResult: " + adUnit;
    }

    private static String biddingSuccessLog(AdPlacement.AdUnit adUnit, float f2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit, new Float(f2)}, null, changeQuickRedirect, true,
                "c(AdPlacement$AdUnit,float)", new Class[]{AdPlacement.AdUnit.class, float.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendBiddingSuccessResult:adUnit" + adUnit + " price:" + f2;
    }

    private static String biddingWinRepeatMessage(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "e(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendBiddingSuccessResult isHasSendBiddingResult: " + adUnit;
    }

    private static String showAfterWinLog(AdPlacement.AdUnit adUnit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnit}, null, changeQuickRedirect, true,
                "f(AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "sendShowAfterWinCountForWaterfall:adUnit:" + adUnit;
    }
}
