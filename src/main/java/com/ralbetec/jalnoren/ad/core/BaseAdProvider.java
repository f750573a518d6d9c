/*
 * Base of one ad network's adapter. Every load goes through loadWith, which gets or builds the
 * param's helper, waits when needed for the network's init under the param's app id, then runs the
 * ad type's load on that helper. Helpers sit in a concurrent map keyed by the param, so
 * AdParam.Base equality decides which calls share one. Show, close, bidding and lifecycle calls
 * only look a helper up and do nothing, or return false, before a load has built it; destroy calls
 * close it and drop it so the next load builds afresh.
 */
package com.ralbetec.jalnoren.ad.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseFullVideoHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseSplashHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseVideoPatchHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * One ad network. It keeps the network's init state and one helper per ad param: the helper class
 * comes from getHelperClass and is built through its (Context) constructor, so load, show, close
 * and destroy of the same param, and getBaseHelper, all reach the same helper.
 */
public abstract class BaseAdProvider {
    /**
     * Values of mInitStatus; loadWith only tests for INITING and FAIL, and an app id found in
     * mInitedAppIds takes precedence over either.
     */
    public static final int INIT_STATUS_NONE = 0;
    public static final int INIT_STATUS_INITING = 1;
    public static final int INIT_STATUS_INITED = 2;
    public static final int INIT_STATUS_FAIL = 4;

    /**
     * Set by the network's init: initing, inited, or failed (4, with mInitFailMessage).
     */
    protected int mInitStatus = INIT_STATUS_NONE;
    /**
     * Message passed to listeners with initFail; setIniting clears it so a new init attempt starts
     * without the old reason.
     */
    protected String mInitFailMessage;
    /**
     * App ids whose init succeeded, in a concurrent set so isInited can be read from any thread; a
     * null id is stored as an empty string, so null and empty count as the same id.
     */
    private final Set<String> mInitedAppIds = ConcurrentHashMap.newKeySet();
    /**
     * One helper per param; the key's equals and hashCode decide whether two params share a
     * helper, so a param must not change in ways that alter them while it is a key.
     */
    private final Map<AdParam.Base, BaseHelper> mHelperMap = new ConcurrentHashMap<>();
    /**
     * Loads waiting for the init of their app id, by app id.
     */
    private final Map<String, List<Runnable>> mLoadsWaitingForInit = new HashMap<>();

    /**
     * Told once the network's SDK has started, or failed to.
     */
    public interface IInitCallback {
        void onSuccess();

        void onFail();
    }

    public abstract String getVersion();

    public abstract void init(Context context, AdConfig adConfig);

    /**
     * loadWith releases the loads waiting on this app id only when this callback fires, with
     * either outcome; afterInit then checks isInited first and the status field second, so a
     * success should also call setInited(appId).
     */
    public abstract void init(Context context, String appId, String appKey, IInitCallback callback);

    /**
     * Passes a null callback, so implementations of the four-argument init must accept one.
     */
    public void init(Context context, String appId, String appKey) {
        init(context, appId, appKey, null);
    }

    /**
     * @param disable true turns personalised ads off
     */
    public abstract void updatePersonalData(boolean disable);

    /**
     * The helper class for this param's type and render type; null when the network has none.
     */
    public abstract Class getHelperClass(Context context, AdParam.Base adParam);

    /**
     * Clearing the message keeps a stale reason from reaching initFail listeners after a retry.
     */
    protected void setIniting() {
        mInitStatus = INIT_STATUS_INITING;
        mInitFailMessage = null;
    }

    /**
     * Status is network-wide while ids are recorded one by one, so a later init of another id can
     * set the status to INITING again while this id stays inited.
     */
    protected void setInited(String appId) {
        mInitStatus = INIT_STATUS_INITED;
        mInitedAppIds.add(appId == null ? "" : appId);
    }

    /**
     * Uses the same null-to-empty mapping as setInited, so a null id matches an init that was
     * recorded with null.
     */
    protected boolean isInited(String appId) {
        return mInitedAppIds.contains(appId == null ? "" : appId);
    }

    /**
     * Destroys every helper of this network.
     */
    public void destroy(Context context) {
        // Iterating a ConcurrentHashMap view does not throw if another thread adds or removes a
        // helper meanwhile.
        for (BaseHelper helper : mHelperMap.values()) {
            helper.destroy();
        }
        mHelperMap.clear();
    }

    /**
     * The helper of this param, built on first use; null when the network has no helper for it.
     */
    public BaseHelper getBaseHelper(Context context, AdParam.Base adParam) {
        if (adParam == null) {
            return null;
        }
        // Lock-free fast path: calls after the first find the helper without entering the
        // synchronized block.
        BaseHelper helper = mHelperMap.get(adParam);
        if (helper != null) {
            return helper;
        }
        // Double-checked: the second get inside the lock stops two threads from each building a
        // helper for the same param.
        synchronized (mHelperMap) {
            helper = mHelperMap.get(adParam);
            if (helper == null) {
                helper = newHelper(context, adParam);
                // A null helper is not stored, so a later call tries to build it again.
                if (helper != null) {
                    mHelperMap.put(adParam, helper);
                }
            }
        }
        return helper;
    }

    private BaseHelper newHelper(Context context, AdParam.Base adParam) {
        try {
            Class<?> helperClass = getHelperClass(context, adParam);
            // A null context also yields no helper, since it would be passed on to the helper's
            // constructor.
            if (helperClass == null || context == null) {
                return null;
            }
            // The class needs a public constructor taking exactly one Context; a reflection
            // failure, or a class that is not a BaseHelper, ends in the catch and yields null.
            BaseHelper helper = (BaseHelper) helperClass.getConstructor(Context.class).newInstance(context);
            // Set when the helper is built; loadWith sets it again before each load.
            helper.setPlacementId(adParam.getPlacementId());
            return helper;
        } catch (Exception e) {
            LogUtil.e(() -> getClass().getSimpleName() + " newHelper " + adParam, e);
            return null;
        }
    }

    /**
     * Unlike getBaseHelper it never builds, so show, close and lifecycle calls made before any
     * load find nothing.
     */
    private BaseHelper findHelper(AdParam.Base adParam) {
        return adParam == null ? null : mHelperMap.get(adParam);
    }

    /**
     * Loads this param with its helper, or reports why none can load: no helper (50003), init
     * still running (50022) or init failed (50011). The load waits for the network's init with the
     * param's app id and key when the network has not started with that id: the first load of an
     * id starts it, later ones wait for the same answer.
     */
    private <T extends BaseHelper> void loadWith(Context context, AdParam.Base param, IAdListener.BaseListener listener, Class<T> type, Consumer<T> load) {
        // The helper is built here, before any init check, so it stays in the map even when this
        // load then fails on init.
        BaseHelper helper = getBaseHelper(context, param);
        // isInstance is false for null as well, so both a missing helper and one of another ad
        // type report adTypeNotSupport, e.g. loadBanner whose helper class is an interstitial
        // helper.
        if (!type.isInstance(helper)) {
            reportRequestFail(param, listener, CoreErrorCode.adTypeNotSupport, CoreErrorCode.getErrorMessage(CoreErrorCode.adTypeNotSupport));
            return;
        }
        // Deferred part of the load, run at once or after init answers; it reads the status only
        // when it runs, because the network may have inited or failed while it waited.
        Runnable afterInit = () -> {
            // A param whose id is inited loads even while the status shows an init of another id
            // running.
            if (!isInited(param.getAppId()) && mInitStatus == INIT_STATUS_INITING) {
                helper.callbackRequestFail(param, listener, CoreErrorCode.initing, CoreErrorCode.getErrorMessage(CoreErrorCode.initing, getClass().getSimpleName()));
                return;
            }
            // Only a failed status with this id not inited blocks; status NONE or INITED falls
            // through to the load.
            if (!isInited(param.getAppId()) && mInitStatus == INIT_STATUS_FAIL) {
                helper.callbackRequestFail(param, listener, CoreErrorCode.initFail, mInitFailMessage);
                return;
            }
            // Set again before each load so the helper carries this param's placement even if it
            // was built earlier.
            helper.setPlacementId(param.getPlacementId());
            load.accept(type.cast(helper));
        };
        String appId = param.getAppId();
        // An empty app id skips waiting: the load runs at once against the current status, which
        // can still give initing or initFail.
        if (TextUtils.isEmpty(appId) || isInited(appId)) {
            afterInit.run();
            return;
        }
        // The map is a plain HashMap, so every access goes through this lock; the check and the
        // insert sit under one lock so only the first load of an id goes on to start init.
        synchronized (mLoadsWaitingForInit) {
            if (mLoadsWaitingForInit.containsKey(appId)) {
                // Later loads of the same id join the list and return; they run when the first
                // load's init answers.
                mLoadsWaitingForInit.get(appId).add(afterInit);
                return;
            }
            // Wrapped in an ArrayList because the singleton list alone cannot take the later add
            // calls.
            mLoadsWaitingForInit.put(appId, new ArrayList<>(Collections.singletonList(afterInit)));
        }
        // Runs once init answers either way: it takes the id's list out under the lock and then
        // runs each load outside it, so helper loads do not run while the lock is held; afterwards
        // a new load of an id that is still not inited starts a fresh init.
        Runnable answered = () -> {
            List<Runnable> loads;
            synchronized (mLoadsWaitingForInit) {
                loads = mLoadsWaitingForInit.remove(appId);
            }
            for (Runnable waiting : loads) {
                waiting.run();
            }
        };
        // Both outcomes release the waiting loads the same way. Example: loads A and B of id X; A
        // starts init and B joins its list; onFail with status FAIL gives both initFail with
        // mInitFailMessage.
        init(context, appId, param.getAppKey(), new IInitCallback() {
            @Override
            public void onSuccess() {
                answered.run();
            }

            @Override
            public void onFail() {
                answered.run();
            }
        });
    }

    /**
     * Used when there is no helper to report through, so it posts to the UI thread itself and
     * calls onRequestFail then onFail with the same code and message.
     */
    private void reportRequestFail(AdParam.Base param, IAdListener.BaseListener listener, int code, String msg) {
        if (listener == null) {
            return;
        }
        ThreadHelper.postUiThread(() -> {
            listener.onRequestFail(param.getAdProviderType(), code, msg);
            listener.onFail(param.getAdProviderType(), code, msg);
        });
    }

    /**
     * Null when no helper exists or it is of another ad type, so a show for the wrong type returns
     * false.
     */
    private <T extends BaseHelper> T helperOf(AdParam.Base param, Class<T> type) {
        BaseHelper helper = findHelper(param);
        return type.isInstance(helper) ? type.cast(helper) : null;
    }

    /**
     * False before any load, since findHelper does not build.
     */
    private boolean isLoaded(AdParam.Base param) {
        BaseHelper helper = findHelper(param);
        return helper != null && helper.isLoaded();
    }

    private void removeHelper(AdParam.Base param) {
        // Removing before destroy means a concurrent getBaseHelper builds a fresh helper rather
        // than returning the destroyed one.
        BaseHelper helper = param == null ? null : mHelperMap.remove(param);
        if (helper != null) {
            helper.destroy();
        }
    }

    /**
     * Bidding, pause and resume reach only an already-built helper and are skipped when there is
     * none.
     */
    public void sendBiddingPrice(Context context, AdParam.Base adParam, float price) {
        BaseHelper helper = findHelper(adParam);
        if (helper != null) {
            helper.setBiddingPrice(price);
        }
    }

    public void setBiddingResult(Context context, AdParam.Base adParam, AdBiddingResult biddingResult) {
        BaseHelper helper = findHelper(adParam);
        if (helper != null) {
            helper.setBiddingResult(biddingResult);
        }
    }

    public void pause(Activity activity, AdParam.Base adParam) {
        BaseHelper helper = findHelper(adParam);
        if (helper != null) {
            helper.pause();
        }
    }

    public void resume(Activity activity, AdParam.Base adParam) {
        BaseHelper helper = findHelper(adParam);
        if (helper != null) {
            helper.resume();
        }
    }

    //region Banner
    public void loadBanner(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        // The lambda runs inside loadWith's deferred step, possibly later on the thread the init
        // callback uses, with the helper already cast to its ad type.
        loadWith(context, param, listener, BaseBannerHelper.class, helper -> helper.load(context, param, listener));
    }

    public boolean showBanner(Activity activity, AdParam.Banner param, BaseAdEventListener eventListener, AdNativeBean nativeBean) {
        BaseBannerHelper helper = helperOf(param, BaseBannerHelper.class);
        // Shows into the param's container; false when no banner helper exists or the helper's
        // show returns false.
        return helper != null && helper.show(activity, param.getContainer(), eventListener, nativeBean);
    }

    public boolean isBannerLoaded(Context context, AdParam.Banner param) {
        return isLoaded(param);
    }

    public void closeBanner(Context context, AdParam.Banner param) {
        BaseBannerHelper helper = helperOf(param, BaseBannerHelper.class);
        if (helper != null) {
            // The false flag is what sets this apart from destroyBanner, which passes true and
            // then removes the helper from the map.
            helper.close(context, false);
        }
    }

    public void destroyBanner(Context context, AdParam.Banner param) {
        BaseBannerHelper helper = helperOf(param, BaseBannerHelper.class);
        if (helper != null) {
            helper.close(context, true);
        }
        // Removal also destroys the helper, so the next load of this param builds a new one.
        removeHelper(param);
    }
    //endregion

    //region FullVideo
    public void loadFullVideo(Context context, AdParam.FullVideo param, IAdListener.FullVideoListener listener) {
        loadWith(context, param, listener, BaseFullVideoHelper.class, helper -> helper.load(context, param, listener));
    }

    public boolean showFullVideo(Activity activity, AdParam.FullVideo param, BaseAdEventListener eventListener) {
        BaseFullVideoHelper helper = helperOf(param, BaseFullVideoHelper.class);
        return helper != null && helper.show(activity, eventListener);
    }

    public boolean isFullVideoLoaded(Context context, AdParam.FullVideo param) {
        return isLoaded(param);
    }

    /**
     * Full and reward video have no close step; removeHelper's destroy is all there is.
     */
    public void destroyFullVideo(Context context, AdParam.FullVideo param) {
        removeHelper(param);
    }
    //endregion

    //region Interstitial
    public void loadInterstitial(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        loadWith(context, param, listener, BaseInterstitialHelper.class, helper -> helper.load(context, param, listener));
    }

    public boolean showInterstitial(Activity activity, AdParam.Interstitial param, BaseAdEventListener eventListener, AdNativeBean nativeBean) {
        BaseInterstitialHelper helper = helperOf(param, BaseInterstitialHelper.class);
        return helper != null && helper.show(activity, eventListener, nativeBean);
    }

    public boolean isInterstitialLoaded(Context context, AdParam.Interstitial param) {
        return isLoaded(param);
    }

    public void closeInterstitial(Context context, AdParam.Interstitial param) {
        BaseInterstitialHelper helper = helperOf(param, BaseInterstitialHelper.class);
        if (helper != null) {
            helper.close(context, false);
        }
    }

    public void destroyInterstitial(Context context, AdParam.Interstitial param) {
        BaseInterstitialHelper helper = helperOf(param, BaseInterstitialHelper.class);
        if (helper != null) {
            helper.close(context, true);
        }
        removeHelper(param);
    }
    //endregion

    //region Native
    public void loadNative(Context context, AdParam.Native param, IAdListener.NativeListener listener) {
        loadWith(context, param, listener, BaseNativeHelper.class, helper -> helper.load(context, param, listener));
    }

    public boolean showNative(Activity activity, AdParam.Native param, ViewGroup container, BaseAdEventListener eventListener, AdNativeBean nativeBean) {
        BaseNativeHelper helper = helperOf(param, BaseNativeHelper.class);
        // The helper's own loaded bean list goes along with the chosen bean, so the helper can
        // render from what it loaded.
        return helper != null && helper.show(activity, param, container, eventListener, nativeBean, helper.getAdNativeBeanList());
    }

    public boolean isNativeLoaded(Context context, AdParam.Native param) {
        return isLoaded(param);
    }

    public void closeNative(Context context, AdParam.Native param) {
        BaseNativeHelper helper = helperOf(param, BaseNativeHelper.class);
        if (helper != null) {
            helper.close(param, false);
        }
    }

    /**
     * Closes just the given bean; unlike destroyNative the helper stays in the map.
     */
    public void closeNative(Context context, AdParam.Native param, AdNativeBean nativeBean) {
        BaseNativeHelper helper = helperOf(param, BaseNativeHelper.class);
        if (helper != null) {
            helper.close(param, nativeBean);
        }
    }

    public void destroyNative(Context context, AdParam.Native param) {
        BaseNativeHelper helper = helperOf(param, BaseNativeHelper.class);
        if (helper != null) {
            helper.close(param, true);
        }
        removeHelper(param);
    }
    //endregion

    //region RewardVideo
    public void loadRewardVideo(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        loadWith(context, param, listener, BaseRewardVideoHelper.class, helper -> helper.load(context, param, listener));
    }

    public boolean showRewardVideo(Activity activity, AdParam.RewardVideo param, BaseAdEventListener eventListener) {
        BaseRewardVideoHelper helper = helperOf(param, BaseRewardVideoHelper.class);
        return helper != null && helper.show(activity, eventListener);
    }

    public boolean isRewardVideoLoaded(Context context, AdParam.RewardVideo param) {
        return isLoaded(param);
    }

    public void destroyRewardVideo(Context context, AdParam.RewardVideo param) {
        removeHelper(param);
    }
    //endregion

    //region Splash
    public void loadSplash(Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
        loadWith(context, param, listener, BaseSplashHelper.class, helper -> helper.load(context, param, listener));
    }

    public boolean showSplash(Activity activity, AdParam.Splash param, BaseAdEventListener eventListener, AdNativeBean nativeBean) {
        BaseSplashHelper helper = helperOf(param, BaseSplashHelper.class);
        return helper != null && helper.show(activity, param.getContainer(), eventListener, nativeBean);
    }

    public boolean isSplashLoaded(Context context, AdParam.Splash param) {
        return isLoaded(param);
    }

    public void closeSplash(Context context, AdParam.Splash param) {
        BaseSplashHelper helper = helperOf(param, BaseSplashHelper.class);
        if (helper != null) {
            helper.close(context, false);
        }
    }

    public void destroySplash(Context context, AdParam.Splash param) {
        BaseSplashHelper helper = helperOf(param, BaseSplashHelper.class);
        if (helper != null) {
            helper.close(context, true);
        }
        removeHelper(param);
    }
    //endregion

    //region VideoPatch
    public void loadVideoPatch(Context context, AdParam.VideoPatch param, IAdListener.VideoPatchListener listener) {
        loadWith(context, param, listener, BaseVideoPatchHelper.class, helper -> helper.load(context, param, listener));
    }

    public boolean showVideoPatch(Activity activity, AdParam.VideoPatch param, BaseAdEventListener eventListener, AdNativeBean nativeBean) {
        BaseVideoPatchHelper helper = helperOf(param, BaseVideoPatchHelper.class);
        return helper != null && helper.show(activity, param.getContainer(), eventListener, nativeBean);
    }

    public boolean isVideoPatchLoaded(Context context, AdParam.VideoPatch param) {
        return isLoaded(param);
    }

    public void closeVideoPatch(Context context, AdParam.VideoPatch param) {
        BaseVideoPatchHelper helper = helperOf(param, BaseVideoPatchHelper.class);
        if (helper != null) {
            helper.close(context, false);
        }
    }

    public void destroyVideoPatch(Context context, AdParam.VideoPatch param) {
        BaseVideoPatchHelper helper = helperOf(param, BaseVideoPatchHelper.class);
        if (helper != null) {
            helper.close(context, true);
        }
        // As for the other types: close with true first, then remove and destroy, so a later load
        // starts from a new helper.
        removeHelper(param);
    }
    //endregion
}
