/*
 * Base for an ad object bound to one placement, generic over its load manager T and its parameter
 * type K. A caller sets parameters, which supply the scene, and then a placement; the placement is
 * deduplicated and sorted and passed to the subclass's getAdLoadManager, and cache queries,
 * loading state, pause, resume and destroy are then delegated to that manager. Before a show, the
 * checkMeetShowLimit overloads check the activity, the container and the cached-ad state, and
 * report each failure through the listener. After a show, handleAfterShow and handleAfterShowFail
 * post fail-limit and tracking work to a worker thread. A weakly held PlacementObserver registered
 * with AdConfigManager replaces the stored placement when configuration changes.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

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
import com.ralbetec.jalnoren.ad.core.bean.AdFormat;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.api.BBaseListener;
import com.ralbetec.jalnoren.ad.strategy.cache.AdCacheManager;
import com.ralbetec.jalnoren.ad.strategy.cache.AdConfigManager;
import com.ralbetec.jalnoren.ad.strategy.cache.AdTracker;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.bean.AdCacheBean;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.tracking.TrackInfoFiller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BBaseAd<T extends AdLoadManager, K extends AdParam.Base> {
    /**
     * Redirect handle that every method here passes to PatchProxy.proxy; when that call reports
     * isSupported, the method returns the patched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected static final String TAG = "SDK";
    /**
     * Context given at construction or through setContext, with a null replaced by the SDK-wide
     * context; getApplicationContext does not read this field.
     */
    protected Context mContext;
    /**
     * Parameters from setParam; the scene is copied out of them into mScene, which is why setParam
     * must run before the placement is set.
     */
    protected K mParam;
    /**
     * Copied from the placement in setAdPlacement; it is the key for logging, for reporting, for
     * cache lookups and for the observer's re-fetch of the placement.
     */
    protected String mPlacementId;
    protected String mScene;

    protected AdPlacement mAdPlacement;
    /**
     * Built by the subclass once per setAdPlacement call with a non-null placement; while it is
     * null, the cache, loading, pause, resume and clear calls fall back to false, null or no
     * action.
     */
    protected T mAdLoadManager;
    /**
     * Only one observer is registered at a time: addObserver unregisters the previous one before
     * adding a new one, and destroy unregisters it.
     */
    protected Runnable mPlacementObserver;

    /**
     * One-shot guard used by runShowWhenHasNotCallback so that a show result is delivered once;
     * setShowHasCallback(false) re-arms it. It is volatile because show callbacks may come from
     * other threads.
     */
    protected volatile boolean mShowHasCallback = false;
    /**
     * Returned and reported by isShowing; this class only reads it.
     */
    protected volatile boolean mShowing = false;

    /**
     * A null context falls back to the SDK instance's context, so mContext is non-null whenever
     * that instance's context is non-null.
     */
    public BBaseAd(Context context) {
        if (context == null) {
            context = JalnoRenAd.getInstance().getContext();
        }
        mContext = context;
    }

    /**
     * Always returns the SDK singleton's context, not mContext; it is the context used for the
     * AdConfigManager lookups and for creating the load manager.
     */
    public Context getApplicationContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getApplicationContext()", new Class[0], Context.class);
        if (proxy.isSupported) {
            return (Context) proxy.result;
        }
        return JalnoRenAd.getInstance().getContext();
    }

    /**
     * 设置广告
     */
    @Deprecated
    public void setAdPlacement(AdPlacement adPlacement) {
        if (PatchProxy.proxy(new Object[]{adPlacement}, this, changeQuickRedirect, false, "setAdPlacement(AdPlacement)", new Class[]{AdPlacement.class}, void.class).isSupported) {
            return;
        }
        // A null placement skips all assignment, so the previous placement and load manager stay
        // in place, but the observer is still re-registered below.
        if (adPlacement != null) {
            //清理重复的广告单元并排序
            try {
                // Duplicates are removed before sorting, so the stable sort below keeps the
                // first-seen order among units that compare as equal. Any exception from either
                // step is swallowed and the placement is still stored as it stands.
                verifyAdPlacement(adPlacement);
                sortAdPlacement(adPlacement);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdPlacement = adPlacement;
            mPlacementId = adPlacement.getPlacementId();
            // A new load manager is built each time a placement is set; it receives the current
            // mScene, so a scene set afterwards through setParam does not reach this manager.
            mAdLoadManager = getAdLoadManager(getApplicationContext(), mPlacementId, mScene);
            LogUtil.iP("" + mPlacementId, TAG, () -> setAdPlacementLog());
        }
        // Runs even when the placement is null, so that later configuration updates can still fill
        // in mAdPlacement for the current mPlacementId.
        addObserver();
    }

    /**
     * 通过placement id拉取。
     */
    public void setAdPlacementId(final int adPlacementId) {
        if (PatchProxy.proxy(new Object[]{new Integer(adPlacementId)}, this, changeQuickRedirect, false, "setAdPlacementId(int)", new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // The int id is looked up as its decimal string, for example 1203 as "1203"; if the lookup
        // yields null, setAdPlacement leaves the current placement unchanged.
        final AdPlacement adPlacement = AdConfigManager.getInstance(getApplicationContext()).getPlacement(String.valueOf(adPlacementId));
        LogUtil.iP("" + adPlacementId, TAG, () -> setAdPlacementIdLog(adPlacement));
        setAdPlacement(adPlacement);
    }

    public void setParam(K param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, "setParam(AdParam$Base)", new Class[]{AdParam.Base.class}, void.class).isSupported) {
            return;
        }
        LogUtil.iP(mPlacementId, TAG, () -> setParamLog());
        this.mParam = param;
        // A null param clears mParam but leaves the previous mScene in place.
        if (mParam != null) {
            this.mScene = param.getScene();
        }
    }

    /**
     * Reorders the placement's unit list in place. Units with bidding type 2 come before all
     * others, and within each group units are ordered by descending price.
     */
    public void sortAdPlacement(AdPlacement adPlacement) {
        if (PatchProxy.proxy(new Object[]{adPlacement}, this, changeQuickRedirect, false, "sortAdPlacement(AdPlacement)", new Class[]{AdPlacement.class}, void.class).isSupported) {
            return;
        }
        Collections.sort(adPlacement.getAdUnitList(), new Comparator<AdPlacement.AdUnit>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int compare(AdPlacement.AdUnit adUnit, AdPlacement.AdUnit adUnit2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{adUnit, adUnit2}, this, changeQuickRedirect, false, "a(AdPlacement$AdUnit,AdPlacement$AdUnit)", new Class[]{AdPlacement.AdUnit.class, AdPlacement.AdUnit.class}, int.class);
                if (proxy.isSupported) {
                    return (Integer) proxy.result;
                }
                // A null on either side counts as equal, so null entries keep their relative
                // position under the stable sort.
                if (adUnit == null || adUnit2 == null) {
                    return 0;
                }
                if (adUnit.getBiddingType() == 2 && adUnit2.getBiddingType() == 2) {
                    // Price is scaled by 1000 and the difference is truncated to int. For prices
                    // 1.5 and 2.25 this gives 2250 - 1500 = 750, so the cheaper unit sorts after
                    // the dearer one. Prices less than 0.001 apart, such as 1.0 and 1.0005, give
                    // (int)0.5 = 0 and count as equal.
                    return (int) ((adUnit2.getPrice() * 1000.0f) - (adUnit.getPrice() * 1000.0f));
                } else if (adUnit.getBiddingType() == 2) {
                    return -1;
                } else {
                    // bidding units come first
                    if (adUnit2.getBiddingType() == 2) {
                        return 1;
                    }
                    // Non-bidding pairs use the same scaled-price rule as bidding pairs, so a
                    // higher price comes first.
                    return (int) ((adUnit2.getPrice() * 1000.0f) - (adUnit.getPrice() * 1000.0f));
                }
            }
        });
    }

    /**
     * Delegates to the load manager and returns null when no placement has been set yet.
     */
    public BAdInfo getAvailableBAdInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getAvailableBAdInfo()", new Class[0], BAdInfo.class);
        if (proxy.isSupported) {
            return (BAdInfo) proxy.result;
        }
        T mAdLoadManager = this.mAdLoadManager;
        if (mAdLoadManager != null) {
            return mAdLoadManager.getAdInfo();
        }
        return null;
    }

    private String setAdPlacementIdLog(AdPlacement adPlacement) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{adPlacement}, this, changeQuickRedirect, false, "a(AdPlacement)", new Class[]{AdPlacement.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "setAdPlacementId adPlacement:" + adPlacement + "," + this;
    }

    private String setAdPlacementLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "s()", new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "setAdPlacementId mAdLoadManager:" + mAdLoadManager;
    }

    private String setParamLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "t()", new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "setParam:" + this;
    }

    public void setContext(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "setContext(Context)", new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        if (context == null) {
            context = JalnoRenAd.getInstance().getContext();
        }
        this.mContext = context;
    }

    public abstract T getAdLoadManager(Context context, String placementId, String scene);

    /**
     * Public check used by callers; it passes isShow=false, while the show checks in
     * checkMeetShowLimit pass true. The load manager may treat the two cases differently.
     */
    public boolean isLoaded() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isLoaded()", new Class[0], boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return isLoaded(false);
    }

    private boolean isLoaded(boolean isShow) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "isLoaded(boolean)", new Class[]{boolean.class}, boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        T mAdLoadManager = this.mAdLoadManager;
        // A missing load manager counts as not loaded. Every call, whatever its result, sends an
        // "is_loaded" report that includes both the result and the flag.
        boolean z = mAdLoadManager != null ? mAdLoadManager.hasCachedAd(isShow) : false;
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "is_loaded", "isLoaded:" + z + ",isShowCall:" + isShow, this);
        return z;
    }

    public boolean isLoading() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isLoading()", new Class[0], boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        T mAdLoadManager = this.mAdLoadManager;
        // The value comes from the manager's isLoadingBlocked, and each query sends an
        // "is_loading" report.
        boolean loading = mAdLoadManager != null ? mAdLoadManager.isLoadingBlocked() : false;
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "is_loading", String.valueOf(loading), this);
        return loading;
    }

    public boolean isShowing() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "isShowing()", new Class[0], boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "is_showing", String.valueOf(mShowing), this);
        return mShowing;
    }

    /**
     * Task whose boolean result swichToMainThread returns when it can run the task at once.
     */
    public interface f {
        boolean run();
    }

    public void runShowWhenHasNotCallback(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, "runShowWhenHasNotCallback(Runnable)", new Class[]{Runnable.class}, void.class).isSupported) {
            return;
        }
        // Only the first call after the flag is cleared runs the runnable. The flag is set even
        // when the runnable is null, so a later call with a real runnable does nothing until
        // setShowHasCallback(false) is called.
        if (!mShowHasCallback) {
            mShowHasCallback = true;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public boolean swichToMainThread(final f mainThreadTask) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mainThreadTask}, this, changeQuickRedirect, false, "swichToMainThread(BBaseAd$f)", new Class[]{f.class}, boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // On the main thread the task runs synchronously and its own result is returned.
        if (ThreadHelper.isMainThread()) {
            return mainThreadTask.run();
        }
        LogUtil.eP(mPlacementId, TAG, () -> notMainThreadMsg());
        // Off the main thread the task is posted to the UI thread and this call returns false at
        // once; the task's later result is not passed back to the caller, as the logged message
        // says.
        ThreadHelper.postUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                mainThreadTask.run();
            }
        });
        return false;
    }

    private static String notMainThreadMsg() {
        return "show not in mainThread，result is not precise";
    }

    public void verifyAdPlacement(AdPlacement adPlacement) {
        if (PatchProxy.proxy(new Object[]{adPlacement}, this, changeQuickRedirect, false, "verifyAdPlacement(AdPlacement)", new Class[]{AdPlacement.class}, void.class).isSupported) {
            return;
        }
        // Deduplicates the unit list in place and keeps the first occurrence of each unit.
        List<AdPlacement.AdUnit> adUnitList = adPlacement.getAdUnitList();
        removeDuplicateWithOrder(adPlacement.getPlacementId(), adUnitList);
    }

    /**
     * Equality is whatever AdUnit's equals and hashCode define. For example, [A, B, A, C] becomes
     * [A, B, C], and a null list is left alone.
     */
    private static void removeDuplicateWithOrder(final String str, final List<AdPlacement.AdUnit> list) {
        if (PatchProxy.proxy(new Object[]{str, list}, null, changeQuickRedirect, true, "removeDuplicateWithOrder(String,List)", new Class[]{String.class, List.class}, void.class).isSupported) {
            return;
        }
        if (list == null) {
            return;
        }
        Set<AdPlacement.AdUnit> hashSet = new HashSet<>();
        List<AdPlacement.AdUnit> arrayList = new ArrayList<>();
        for (AdPlacement.AdUnit adUnit : list) {
            if (hashSet.add(adUnit)) {
                arrayList.add(adUnit);
            }
        }
        // The before-and-after lists are logged as JSON only when something was removed.
        if (list.size() != arrayList.size()) {
            LogUtil.eP(str, TAG, () -> removeDuplicateLog(list, arrayList));
        }
        // The list passed in is cleared and refilled rather than replaced, so any holder of the
        // same list object sees the deduplicated result.
        list.clear();
        list.addAll(arrayList);
    }

    private static String removeDuplicateLog(List<AdPlacement.AdUnit> list, List<AdPlacement.AdUnit> list2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, list2}, null, changeQuickRedirect, true, "a(List,List)", new Class[]{List.class, List.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "removeDuplicate orginList:\n" + JsonUtil.getJsonFormatString(adUnitListToJson(list).toString()) + "\nnewList:\n" + JsonUtil.getJsonFormatString(adUnitListToJson(list2).toString());
    }

    /**
     * Wraps the units as {"adUnitList": [...]}. A failure partway is printed and the partly filled
     * object is returned, so the log call never throws from here.
     */
    private static JSONObject adUnitListToJson(List<AdPlacement.AdUnit> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, "adUnitListToJson(List)", new Class[]{List.class}, JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                jSONArray.put(list.get(i).toJson());
            }
            jSONObject.put("adUnitList", jSONArray);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jSONObject;
    }

    public void setShowHasCallback(boolean showHasCallback) {
        this.mShowHasCallback = showHasCallback;
    }

    /**
     * Show check for native ads. It tests the activity first (null gives code 508, destroyed gives
     * 511) and then the container, and it gives code 507 when no cached ad is available. Each
     * failure notifies the listener, if one is given, and returns false.
     */
    public boolean checkMeetShowLimit(final Activity activity, final ViewGroup viewGroup, AdNativeBean adNativeBean, BBaseListener bBaseListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, viewGroup, adNativeBean, bBaseListener}, this, changeQuickRedirect, false, "checkMeetShowLimit(Activity,ViewGroup,AdNativeBean,BBaseListener)", new Class[]{Activity.class, ViewGroup.class, AdNativeBean.class, BBaseListener.class}, boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (activity == null) {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("508"));
            }
            LogUtil.eP(mPlacementId, () -> nativeActivityNullMsg());
            return false;
        } else if (activity.isDestroyed()) {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("511", activity.getLocalClassName()));
            }
            LogUtil.eP(mPlacementId, () -> nativeActivityDestroyedMsg());
            return false;
        } else if (viewGroup == null) {
            // A null container is accepted only for a native bean whose provider is WEMEDIA; any
            // other provider, or a null bean, fails with 509.
            if (adNativeBean == null || adNativeBean.getAdProviderType() != AdProviderType.WEMEDIA) {
                if (bBaseListener != null) {
                    bBaseListener.onFail(AdErrorFactory.createError("509"));
                }
                LogUtil.eP(mPlacementId, () -> nativeContainerNullMsg());
                return false;
            }
            LogUtil.iP(mPlacementId, () -> containerNullInfoMsg());
            // For WEMEDIA without a container the load check still applies, with isShow=true
            // passed through to the manager.
            if (isLoaded(true)) {
                return true;
            }
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("507"));
            }
            LogUtil.eP(mPlacementId, () -> nativeNotLoadedMsg());
            return false;
        } else if (isLoaded(true)) {
            return true;
        } else {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("507"));
            }
            LogUtil.eP(mPlacementId, () -> nativeNotLoadedMsg());
            return false;
        }
    }

    /**
     * Show check for view-based ads. It has the same order as the native overload, but a null
     * container always fails with 509 and there is no provider exception.
     */
    public boolean checkMeetShowLimit(final Activity activity, final ViewGroup viewGroup, BBaseListener bBaseListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, viewGroup, bBaseListener}, this, changeQuickRedirect, false, "checkMeetShowLimit(Activity,ViewGroup,BBaseListener)", new Class[]{Activity.class, ViewGroup.class, BBaseListener.class}, boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (activity == null) {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("508"));
            }
            LogUtil.eP(mPlacementId, () -> viewActivityNullMsg());
            return false;
        } else if (activity.isDestroyed()) {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("511", activity.getLocalClassName()));
            }
            LogUtil.eP(mPlacementId, () -> viewActivityDestroyedMsg());
            return false;
        } else if (viewGroup == null) {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("509"));
            }
            LogUtil.eP(mPlacementId, () -> viewContainerNullMsg());
            return false;
        } else if (isLoaded(true)) {
            return true;
        } else {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("507"));
            }
            LogUtil.eP(mPlacementId, () -> viewNotLoadedMsg());
            return false;
        }
    }

    private static String containerNullInfoMsg() {
        return "maybe isBaseNativeViewMode=false, container=null";
    }

    private static String nativeContainerNullMsg() {
        return "container is null";
    }

    private static String nativeActivityDestroyedMsg() {
        return "activity is destroyed";
    }

    private static String nativeActivityNullMsg() {
        return "activity is null";
    }

    private static String nativeNotLoadedMsg() {
        return "isLoaded is false";
    }

    private static String viewActivityDestroyedMsg() {
        return "activity is destroyed";
    }

    private static String viewActivityNullMsg() {
        return "activity is null";
    }

    private static String viewNotLoadedMsg() {
        return "isLoaded is false";
    }

    private static String viewContainerNullMsg() {
        return "container is null";
    }

    /**
     * Show check for ads that need only an activity: null gives 508, destroyed gives 511, and a
     * missing cached ad gives 507.
     */
    public boolean checkMeetShowLimit(final Activity activity, BBaseListener bBaseListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, bBaseListener}, this, changeQuickRedirect, false, "checkMeetShowLimit(Activity,BBaseListener)", new Class[]{Activity.class, BBaseListener.class}, boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (activity == null) {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("508"));
            }
            LogUtil.eP(mPlacementId, () -> activityNullMsg());
            return false;
        } else if (activity.isDestroyed()) {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("511", activity.getLocalClassName()));
            }
            LogUtil.eP(mPlacementId, () -> activityDestroyedMsg());
            return false;
        } else if (isLoaded(true)) {
            return true;
        } else {
            if (bBaseListener != null) {
                bBaseListener.onFail(AdErrorFactory.createError("507"));
            }
            LogUtil.eP(mPlacementId, () -> notLoadedMsg());
            return false;
        }
    }

    private static String activityDestroyedMsg() {
        return "activity is destroyed";
    }

    private static String activityNullMsg() {
        return "activity is null";
    }

    private static String notLoadedMsg() {
        return "isLoaded is false";
    }

    /**
     * Fetches the cached entry for one shown ad through AdCacheManager.removeCachedBean, keyed by
     * the current placement id, the scene, the unit id, the hybrid type and the native bean.
     */
    private AdCacheBean getAdCacheBeanForTrack(String adUnitId, int hybridType, AdNativeBean adNativeBean) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{adUnitId, new Integer(hybridType), adNativeBean}, this, changeQuickRedirect, false, "getAdCacheBeanForTrack(String,int,AdNativeBean)", new Class[]{String.class, int.class, AdNativeBean.class}, AdCacheBean.class);
        if (proxy.isSupported) {
            return (AdCacheBean) proxy.result;
        }
        return AdCacheManager.getInstance().removeCachedBean(mPlacementId, mScene, adUnitId, hybridType, adNativeBean);
    }

    /**
     * Returns null when the info or its ad unit is null, when no cached entry matches, or when
     * that entry has no helper; otherwise it returns the helper's tracking info, which may itself
     * be null.
     */
    public AdTrackInfo getAdTrackInfo(BAdInfo bAdInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bAdInfo}, this, changeQuickRedirect, false, "getAdTrackInfo(BAdInfo)", new Class[]{BAdInfo.class}, AdTrackInfo.class);
        if (proxy.isSupported) {
            return (AdTrackInfo) proxy.result;
        }
        AdCacheBean adCacheBeanForTrack = (bAdInfo == null || bAdInfo.getAdUnit() == null) ? null : getAdCacheBeanForTrack(bAdInfo.getAdUnit().unitId, bAdInfo.getAdUnit().getHybridType(), bAdInfo.getAdNativeBean());
        if (adCacheBeanForTrack == null || adCacheBeanForTrack.getBaseHelper() == null) {
            return null;
        }
        if (adCacheBeanForTrack.getBaseHelper().getTrackingInfo() != null) {
            return adCacheBeanForTrack.getBaseHelper().getTrackingInfo();
        }
        return null;
    }

    /**
     * Show-failure bookkeeping runs on a worker thread so that the caller, often a UI callback, is
     * not blocked. A null tracking info is accepted and ignored inside the task.
     */
    public void handleAfterShowFail(final AdTrackInfo adTrackInfo) {
        if (PatchProxy.proxy(new Object[]{adTrackInfo}, this, changeQuickRedirect, false, "handleAfterShowFail(AdTrackInfo)", new Class[]{AdTrackInfo.class}, void.class).isSupported) {
            return;
        }
        ThreadHelper.postWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                if (adTrackInfo != null) {
                    // Records a failed show for this format, placement and unit in
                    // FailLimitManager, fills in the fail-time fields, and then sends the info to
                    // AdTracker with event code 7.
                    FailLimitManager.getInstance(JalnoRenAd.getInstance().getContext()).recordSourceShow(adTrackInfo.getFormat(), adTrackInfo.getPlacementId(), adTrackInfo.getAdUnitId());
                    TrackInfoFiller.fillSourceShowFailTime(JalnoRenAd.getInstance().getContext(), adTrackInfo);
                    AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(7, adTrackInfo);
                }
            }
        });
    }

    /**
     * Counterpart of handleAfterShowFail. On a worker thread it resets the placement and unit's
     * show-fail count, fills in the fail-time fields, and tracks with event code 5. A null
     * tracking info is ignored.
     */
    public void handleAfterShow(final AdTrackInfo adTrackInfo) {
        if (PatchProxy.proxy(new Object[]{adTrackInfo}, this, changeQuickRedirect, false, "handleAfterShow(AdTrackInfo)", new Class[]{AdTrackInfo.class}, void.class).isSupported) {
            return;
        }
        ThreadHelper.postWorkThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                    return;
                }
                if (adTrackInfo != null) {
                    FailLimitManager.getInstance(JalnoRenAd.getInstance().getContext()).resetSourceShowCount(adTrackInfo.getPlacementId(), adTrackInfo.getAdUnitId());
                    TrackInfoFiller.fillSourceShowFailTime(JalnoRenAd.getInstance().getContext(), adTrackInfo);
                    AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(5, adTrackInfo);
                }
            }
        });
    }

    /**
     * Clears only the load manager's cache and does nothing before a placement is set; it does not
     * unregister the observer.
     */
    public void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "clearCache()", new Class[0], void.class).isSupported) {
            return;
        }
        LogUtil.iP(mPlacementId, TAG, () -> clearCacheLog());
        T mAdLoadManager = this.mAdLoadManager;
        if (mAdLoadManager != null) {
            mAdLoadManager.clearCache();
        }
    }

    private String clearCacheLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "m()", new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "clearCache," + this;
    }

    private void addObserver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "addObserver()", new Class[0], void.class).isSupported) {
            return;
        }
        // Removing the old listener before adding the new one keeps repeated setAdPlacement calls
        // from stacking observers on AdConfigManager.
        if (mPlacementObserver != null) {
            AdConfigManager.getInstance(getApplicationContext()).removeListener(mPlacementObserver);
            mPlacementObserver = null;
        }
        // The observer holds this ad only through a WeakReference, so being registered with
        // AdConfigManager does not by itself keep the ad reachable.
        mPlacementObserver = new PlacementObserver(this);
        AdConfigManager.getInstance(getApplicationContext()).addListener(mPlacementObserver);
    }

    /**
     * Only logs the call; it does not touch the load manager or the observer.
     */
    public void close(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "close(Context)", new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        LogUtil.iP(mPlacementId, TAG, () -> closeLog());
    }

    private String closeLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "n()", new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "close," + this;
    }

    @Deprecated
    public void destroy(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "destroy(Context)", new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        LogUtil.iP(mPlacementId, TAG, () -> destroyLog());
        // Lets the load manager destroy itself first, then unregisters the observer so
        // configuration updates stop reaching this ad. Neither field's object is reused
        // afterwards; the observer field is set to null.
        if (mAdLoadManager != null) {
            LogUtil.iP("" + mPlacementId, TAG, () -> destroyManagerLog());
            mAdLoadManager.destroy(context);
        }
        if (mPlacementObserver != null) {
            // Unregisters through the AdConfigManager instance for the given context, whereas
            // addObserver registers through the application context.
            AdConfigManager.getInstance(context).removeListener(mPlacementObserver);
            mPlacementObserver = null;
        }
    }

    private String destroyLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "o()", new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "destroy," + this;
    }

    private String destroyManagerLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "p()", new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "destroy mAdLoadManager:" + mAdLoadManager;
    }

    /**
     * Forwards to the manager's pauseShow and does nothing before a placement is set; resume
     * mirrors it with resumeShow.
     */
    public void pause(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, "pause(Activity)", new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        LogUtil.iP(mPlacementId, TAG, () -> pauseLog());
        T mAdLoadManager = this.mAdLoadManager;
        if (mAdLoadManager != null) {
            mAdLoadManager.pauseShow(activity);
        }
    }

    private String pauseLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "q()", new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "pause," + this;
    }

    public void resume(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, "resume(Activity)", new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        LogUtil.iP(mPlacementId, TAG, () -> resumeLog());
        T mAdLoadManager = this.mAdLoadManager;
        if (mAdLoadManager != null) {
            mAdLoadManager.resumeShow(activity);
        }
    }

    private String resumeLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "r()", new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "resume," + this;
    }

    /**
     * Configuration listener that re-reads this ad's placement by its current mPlacementId
     * whenever AdConfigManager runs it.
     */
    static class PlacementObserver implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Weak link back to the ad; once the ad has been collected, run does nothing.
         */
        WeakReference<BBaseAd> adRef;

        public PlacementObserver(BBaseAd bBaseAd) {
            this.adRef = new WeakReference<>(bBaseAd);
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], void.class).isSupported) {
                return;
            }
            if (adRef.get() != null) {
                // The id is turned into a string, so a null mPlacementId is looked up as "null".
                AdPlacement adPlacement = AdConfigManager.getInstance(adRef.get().getApplicationContext()).getPlacement(String.valueOf(adRef.get().mPlacementId));

                // A fetched placement gets the same deduplication and sort as in setAdPlacement,
                // and any exception from these steps is swallowed.
                if (adPlacement != null) {
                    //清理重复的广告单元并排序
                    try {
                        adRef.get().verifyAdPlacement(adPlacement);
                        adRef.get().sortAdPlacement(adPlacement);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The result is stored even when null, and only mAdPlacement changes;
                // mAdLoadManager and mPlacementId keep the values set by setAdPlacement.
                adRef.get().mAdPlacement = adPlacement;
                final PlacementObserver observer = this;
                LogUtil.iP(String.valueOf(adRef.get().mPlacementId), BBaseAd.TAG, () -> observer.updatePlacementLog());
            }
        }

        private String updatePlacementLog() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a()", new Class[0], String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            return "update mAdPlacement:" + adRef.get().mAdPlacement;
        }
    }

}
