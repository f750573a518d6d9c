/*
 * Wraps one splash ad placement for the app. load() asks the shared SplashManager to fetch an ad,
 * and an AdLoadCallback passes load, failure or timeout to the BSplashListener on the UI thread.
 * show() moves to the main thread, checks show limits and hands the manager a
 * SplashAdEventListener. That listener forwards display events to the app and reports impression,
 * click, close and render failure through AdReporter. mListener, mAdLoadManager, mParam and
 * mShowing are shared between these paths. The expected order is setListener, then load, then
 * show, with close at the end. A close can start a preload of the next ad.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdFormat;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.cache.AdTracker;
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;
import com.ralbetec.jalnoren.ad.strategy.mediation.splash.SplashAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.mediation.splash.SplashManager;
import com.ralbetec.jalnoren.ad.strategy.mediation.splash.AdLoadCallback;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

import java.util.List;

/**
 * Binds the base ad to SplashManager as its load manager and AdParam.Splash as its parameters.
 */
public class BSplash extends BBaseAd<SplashManager, AdParam.Splash> implements IBaseAd {
    /**
     * Callbacks read this field only when their posted runnables run, so a listener swapped in
     * between a post and its run receives that event.
     */
    private BSplashListener mListener;

    public BSplash(Context context) {
        super(context);
    }

    /**
     * Does not build a manager itself; it returns the instance from SplashManager.getInstance for
     * this context, placement id and format.
     */
    @Override
    public SplashManager getAdLoadManager(Context context, String placementId, String adFormat) {
        return SplashManager.getInstance(context, placementId, adFormat);
    }

    /**
     * isPreLoad is true only when onClose asks for the next ad. It is passed to loadSplash and set
     * on the BAdInfo given to onLoad.
     */
    private void load(boolean isPreLoad) {
        AdReporter.report(this.mPlacementId,
            AdFormat.getFormatName(mAdPlacement),
            "request",
            "start",
            isPreLoad,
            this);
        // The request-start report has already been sent at this point. A missing context,
        // placement, param or listener ends the load with error "401". When the listener itself is
        // the missing field, the posted failure reaches no one.
        if (this.mContext == null || this.mAdPlacement == null || this.mParam == null || this.mListener == null) {
            LogUtil.e(() -> describeState());
            ThreadHelper.postUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onFail(AdErrorFactory.createError("401"));
                    }
                }
            });
            return;
        }
        // Every outcome reaches the listener through ThreadHelper.postUiThread, so the app's
        // callbacks run on the UI thread whatever thread the manager reports from.
        AdLoadCallback loadCallback = new AdLoadCallback() {
            @Override
            public void onFail(final AdError adError) {
                // The manager is told about the error right away, before the UI-thread post that
                // informs the listener.
                if (mAdLoadManager != null) {
                    mAdLoadManager.onLoadError(adError);
                }
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFail(adError);
                        }
                    }
                });
            }

            @Override
            public void onLoad(AdParam.Base param, AdPlacement.AdUnit unit, List<AdNativeBean> listData) {
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            // Only the ad unit is turned into the BAdInfo; the param and listData
                            // arguments are not passed on.
                            BAdInfo adInfo = new BAdInfo(unit);
                            adInfo.setPreLoad(isPreLoad);
                            mListener.onLoad(adInfo);
                        }
                    }
                });
            }

            @Override
            public void onTimeout(String reason) {
                // On timeout the listener gets error "301" and the manager is released with the
                // given reason.
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFail(AdErrorFactory.createError("301"));
                        }
                    }
                });
                if (mAdLoadManager != null) {
                    mAdLoadManager.release(reason);
                }
            }
        };
        // A timeout of zero or less starts no countdown, so the load then waits only on the
        // manager's own callbacks.
        if (mParam.getLoadTimeOut() > 0) {
            loadCallback.startCountDown(mParam.getLoadTimeOut());
        }
        // Without a manager the method returns here and no callback is ever fired.
        if (this.mAdLoadManager != null) {
            // The show-callback flag is cleared before each load. onShow reads it later through
            // runShowWhenHasNotCallback.
            setShowHasCallback(false);
            this.mAdLoadManager.loadSplash(mContext, mAdPlacement, mParam, loadCallback, isPreLoad);
        }
    }

    public void load() {
        load(false);
    }

    public void setListener(BSplashListener mListener) {
        LogUtil.iP(mPlacementId, "SDK", () -> "setListener " + (mListener != null ? mListener.toString() : "") + "," + this);
        this.mListener = mListener;
    }

    /**
     * Runs tryShow through swichToMainThread and returns its boolean result.
     */
    public boolean show(final Activity activity, final ViewGroup viewGroup) {
        return swichToMainThread(() -> tryShow(activity, viewGroup));
    }

    private boolean tryShow(Activity activity, ViewGroup viewGroup) {
        return showInMainThread(activity, viewGroup);
    }

    private boolean showInMainThread(final Activity activity, final ViewGroup viewGroup) {
        AdReporter.report(this.mPlacementId,
            AdFormat.getFormatName(mAdPlacement),
            "impression",
            "start",
            this);
        // If the limit check fails, the method returns false, but the impression-start report has
        // already been sent.
        if (!checkMeetShowLimit(activity, viewGroup, mListener)) {
            return false;
        }
        final SplashAdEventListener showEventListener = new SplashAdEventListener() {
            // Filled in by onShow or onRenderFail. The click and close reports use it, so if
            // neither of those has run, they report a null value.
            AdTrackInfo mAdTrackingInfo = null;

            @Override
            public void onShow(BAdInfo adInfo) {
                if (mListener != null) {
                    mListener.onShow(adInfo);
                }
                mAdTrackingInfo = getAdTrackInfo(adInfo);
                AdReporter.report(mAdTrackingInfo,
                    "impression",
                    "success",
                    "");
                runShowWhenHasNotCallback(new Runnable() {
                    @Override
                    public void run() {
                        handleAfterShow(mAdTrackingInfo);
                    }
                });
            }

            @Override
            public void onClick(BAdInfo adInfo) {
                if (mListener != null) {
                    mListener.onClick(adInfo);
                }
                AdReporter.report(mAdTrackingInfo,
                    "click",
                    "success",
                    "");
                // Besides the click report, the click is also recorded through AdTracker, using
                // the app-wide context from JalnoRenAd.
                AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(6,
                    mAdTrackingInfo);
            }

            @Override
            public void onSkip(BAdInfo adInfo) {
                if (mListener != null) {
                    mListener.onSkip(adInfo);
                }
            }

            @Override
            public void onTimeOver(BAdInfo adInfo) {
                if (mListener != null) {
                    mListener.onTimeOver(adInfo);
                }
            }

            @Override
            public void onClose(BAdInfo adInfo) {
                // mShowing is cleared before the listener runs, so any code in onClose already
                // sees the ad as not showing.
                mShowing = false;
                if (mListener != null) {
                    mListener.onClose(adInfo);
                }
                AdReporter.report(mAdTrackingInfo, "close", "success", "");
                // When the param asks for it, the next ad is loaded as a preload, using the same
                // listener.
                if (mParam != null && mParam.isPreLoadNext()) {
                    load(true);
                }
            }

            @Override
            public void onRenderFail(BAdInfo adInfo, AdError error) {
                mShowing = false;
                if (mListener != null) {
                    // The error is marked as a render error before the listener gets it; a null
                    // error is passed on unchanged.
                    if (error != null) {
                        error.setRenderError(true);
                    }
                    mListener.onFail(error);
                }
                mAdTrackingInfo = getAdTrackInfo(adInfo);
                AdReporter.report(
                    mAdTrackingInfo,
                    "impression",
                    "fail",
                    error != null ? error.toString() : "");
                // handleAfterShowFail runs only when tracking info could be built from adInfo.
                if (mAdTrackingInfo != null) {
                    mAdTrackingInfo.setAdError(error);
                    handleAfterShowFail(mAdTrackingInfo);
                }
            }
        };
        LogUtil.i_debug(() -> "BSplash show SplashAdEventListener " + System.identityHashCode(
            showEventListener));
        if (this.mAdLoadManager != null) {
            boolean isShow = this.mAdLoadManager.showSplash(activity, viewGroup, showEventListener);
            // If showSplash returns false, the listener gets render error "313" and mShowing stays
            // false.
            if (!isShow) {
                if (mListener != null) {
                    AdError error = AdErrorFactory.createError("313");
                    if (error != null) {
                        error.setRenderError(true);
                    }
                    mListener.onFail(error);
                }
            } else {
                mShowing = true;
            }
            return isShow;
        } else {
            // With no manager the show fails with render error "316" and returns false.
            if (mListener != null) {
                AdError error = AdErrorFactory.createError("316");
                if (error != null) {
                    error.setRenderError(true);
                }
                mListener.onFail(error);
            }
            return false;
        }
    }

    @Override
    public void close(Context activity) {
        LogUtil.iP(mPlacementId, "SDK", () -> "close " + this);
        // The base close runs first. After that the manager closes the shown ad; if there is no
        // manager, a log line is written and nothing more happens.
        super.close(activity);
        if (mAdLoadManager == null) {
            LogUtil.eP(mPlacementId, "SDK", () -> "close mAdLoadManager is null");
            return;
        }
        mAdLoadManager.closeShow(activity);
    }

    /**
     * Builds the error-log text used when load finds a required field missing, including the field
     * that is null.
     */
    private String describeState() {
        return "context:" + mContext + ",adPlacement:" + mAdPlacement + ",param:" + mParam + ",mListener:" + mListener + "," + this;
    }
}
