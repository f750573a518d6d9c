/*
 * Wraps an interstitial strategy in a load/show/close API that reports every event to one caller
 * listener. load checks its required state, passes an AdLoadListener to the strategy's loadAd, and
 * posts the results to the UI thread. show runs on the main thread, checks show limits, and passes
 * an InterstitialShowListener to showInterstitial; that listener relays show, click, render-fail
 * and close events and logs each through AdReporter. The class shares the base-class fields
 * mContext, mAdPlacement, mParam and mAdLoadManager, plus mListener and mShowing. setListener must
 * come before load, or the load fails with no callback.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Activity;
import android.content.Context;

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
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;
import com.ralbetec.jalnoren.ad.strategy.cache.AdTracker;
import com.ralbetec.jalnoren.ad.strategy.interstitial.InterstitialShowListener;
import com.ralbetec.jalnoren.ad.strategy.interstitial.InterstitialStrategy;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;

import java.util.List;

/**<br>
 * 全屏广告SDK接口<br>
 * <br>
 */
public class BInterstitial extends BBaseAd<InterstitialStrategy, AdParam.Interstitial> implements IBaseAd {
    /**
     * Single caller listener. Each callback reads it when the callback runs, so a later
     * setListener also redirects events already posted to the UI thread.
     */
    private BInterstitialListener mListener;

    public BInterstitial(Context context) {
        super(context);
    }

    /**
     * Factory hook from BBaseAd that returns the strategy obtained for this app id and supplier
     * string.
     */
    @Override
    public InterstitialStrategy getAdLoadManager(Context context, String appId, String suppliers) {
        return InterstitialStrategy.obtain(context, appId, suppliers);
    }
    /**<br>
     * 开始加载广告<br>
     */
    public void load() {
        // Caller-started loads are never preloads.
        load(false);
    }

    /**
     * preLoad is true only when onClose chains the next load. The flag is reported and stamped on
     * the BAdInfo passed to onLoad.
     */
    private void load(boolean preLoad) {
        /************************自桩埋点，请勿修改****************************/
        // 请求广告
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "request", "start", preLoad, this);
        // Any missing field aborts with error "401", posted to the UI thread. If the missing field
        // is the listener itself, the posted runnable finds it null, so only the log records the
        // failure.
        if (mContext == null || mAdPlacement == null || mParam == null || mListener == null) {
            LogUtil.e(this::describeLoadState);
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
        // Adapts strategy results for the caller. onLoad wraps only the AdUnit in a BAdInfo and
        // ignores adParam and advertList.
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onLoad(AdParam.Base adParam, AdPlacement.AdUnit adUnit, List<AdNativeBean> advertList) {
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            BAdInfo adInfo = new BAdInfo(adUnit);
                            adInfo.setPreLoad(preLoad);
                            mListener.onLoad(adInfo);
                        }
                    }
                });
            }

            @Override
            public void onFail(AdError adError) {
                // The strategy learns of the error synchronously on the calling thread, before the
                // listener hears of it on the UI thread.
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
        };
        // With no strategy, no request is issued and no callback follows.
        if (mAdLoadManager != null) {
            LogUtil.i_debug(this::describeLoadAd);
            // Resets the base-class show-callback flag before every request, so a new load starts
            // from a cleared state.
            setShowHasCallback(false);
            mAdLoadManager.loadAd(mContext, mAdPlacement, mParam, listener, preLoad);
        }
    }


    /**<br>
     * 显示广告<br>
     * @param activity 启动广告的Activity<br>
     * @return true 显示请求已发生, false 未请求显示<br>
     */
    public boolean show(final Activity activity) {
        // The real work is done by showInMainThread, run through the base-class helper
        // swichToMainThread, whose result is returned to the caller.
        return swichToMainThread(() -> showInMainThread(activity));
    }

    /**<br>
     * 在UI线程显示广告<br>
     * @param activity 启动广告的Activity<br>
     * @return true 显示请求已发生, false 未请求显示<br>
     */
    private boolean showInMainThread(final Activity activity) {
        /************************自桩埋点，请勿修改****************************/
        // 展示广告
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "impression", "start", this);
        // checkMeetShowLimit receives the listener. If it returns false, nothing is shown and
        // false is returned.
        if (!checkMeetShowLimit(activity, mListener)) {
            return false;
        }

        InterstitialShowListener adEventListener = new InterstitialShowListener() {
            // Set by onShow or onRenderFail. onClick and onClose report whatever value it holds,
            // which is null if neither of those ran first.
            AdTrackInfo mAdTrackingInfo = null;
                @Override
            public void onShow(final BAdInfo bAdInfo) {
                if (mListener != null) {
                    mListener.onShow(bAdInfo);
                }
                // Tracking info is taken after the caller's onShow runs. The after-show handling
                // is then wrapped in runShowWhenHasNotCallback, which relates to the flag reset in
                // load.
                mAdTrackingInfo = getAdTrackInfo(bAdInfo);
                AdReporter.report(mAdTrackingInfo, "impression", "success", "");
                runShowWhenHasNotCallback(new Runnable() {
                    @Override
                    public void run() {
                        handleAfterShow(mAdTrackingInfo);
                    }
                });
            }

            @Override
            public void onClick(BAdInfo bAdInfo) {
                if (mListener != null) {
                    mListener.onClick(bAdInfo);
                }
                /************************自桩埋点，请勿修改****************************/
                // 点击广告
                AdReporter.report(mAdTrackingInfo, "click", "success", "");

                /*******************Tracking 上报回调执行*********************/
                AdTracker adTracker = AdTracker.getInstance(JalnoRenAd.getInstance().getContext());
                // Sends tracking event type 6 for the click, using the singleton tracker built
                // from the SDK-wide context.
                adTracker.track(6, mAdTrackingInfo);
            }

            @Override
            public void onRenderFail(BAdInfo bAdInfo, AdError adError) {
                // A render failure ends the showing state before anything else, so the ad no
                // longer counts as displayed.
                mShowing = false;
                if (mListener != null) {
                    // Marks the error as a render error before forwarding it. A null error is
                    // passed on unchanged.
                    if (adError != null) {
                        adError.setRenderError(true);
                    }
                    mListener.onFail(adError);
                }
                mAdTrackingInfo = getAdTrackInfo(bAdInfo);
                /************************自桩埋点，请勿修改****************************/
                // 展示广告失败
                AdReporter.report(mAdTrackingInfo, "impression", "fail", adError != null ? adError.toString() : "");
                // The failure is attached, and handleAfterShowFail runs, only when tracking info
                // could be built from bAdInfo.
                if (mAdTrackingInfo != null) {
                    mAdTrackingInfo.setAdError(adError);
                    handleAfterShowFail(mAdTrackingInfo);
                }
            }

            @Override
            public void onClose(BAdInfo bAdInfo) {
                // Clears the showing state before notifying the caller.
                mShowing = false;
                if (mListener != null) {
                    mListener.onClose(bAdInfo);
                }
                /************************自桩埋点，请勿修改****************************/
                // 展示广告 关闭广告
                AdReporter.report(mAdTrackingInfo, "close", "success", "");

                // 全屏广告支持预加载, 关闭触发下一次预加载
                if (mParam != null && mParam.isPreLoadNext()) {
                    // Chains a preload. This re-enters load, so its onLoad or onFail reaches the
                    // same mListener, with setPreLoad(true) on success.
                    load(true);
                }
            }
        };
        if (mAdLoadManager != null) {
            LogUtil.i_debug(() -> describeEventListener(adEventListener));
            // A false result means the strategy did not show. The caller then gets render error
            // "313" and mShowing stays unchanged. A true result marks the ad as showing.
            boolean showRet = mAdLoadManager.showInterstitial(activity, adEventListener);
            if (!showRet) {
                if (mListener != null) {
                    AdError adError = AdErrorFactory.createError("313");
                    if (adError != null) {
                        adError.setRenderError(true);
                    }
                    mListener.onFail(adError);
                }
            } else {
                mShowing = true;
            }
            return showRet;
        }

        // With no strategy, the caller gets render error "316" and show returns false.
        if (mListener != null) {
            AdError adError = AdErrorFactory.createError("316");
            if (adError != null) {
                adError.setRenderError(true);
            }
            mListener.onFail(adError);
        }
        return false;
    }

    /**<br>
     * 关闭当前的广告<br>
     * @param context<br>
     */
    @Override
    public void close(Context context) {
        LogUtil.iP(mPlacementId,"SDK", this::describeClose);
        // Base-class close runs first. The strategy's closeShow is reached only when a strategy
        // exists; otherwise the call is just logged.
        super.close(context);
        if (mAdLoadManager == null) {
            LogUtil.eP(mPlacementId,"SDK", BInterstitial::describeNullManagerClose);
            return;
        }

        mAdLoadManager.closeShow(context);
    }

    /**<br>
     * 广告事件回调接口<br>
     * @param listener 广告回调<br>
     */
    public void setListener(BInterstitialListener listener) {
        LogUtil.iP(mPlacementId,"SDK", () -> describeListener(listener));
        this.mListener = listener;
    }

    /**
     * Builds log text for the setListener call; a null listener shows as an empty string.
     */
    private String describeListener(BInterstitialListener listener) {
        return "setListener " + (listener != null ? listener.toString() : "") + "," + this;
    }

    private static String describeNullManagerClose() {
        return "close mAdLoadManager is null";
    }

    private String describeClose() {
        return "close " + this;
    }

    private String describeLoadState() {
        return "context:" + mContext + ",adPlacement:" + mAdPlacement + ",param:" + mParam + "," +
                "mListener:" + mListener + "," + this;
    }

    private String describeLoadAd() {
        // identityHashCode tells strategy instances apart without depending on their toString.
        return "BInterstitial loadAd mAdLoadManager:" + System.identityHashCode(mAdLoadManager);
    }

    private static String describeEventListener(InterstitialShowListener adEventListener) {
        // Identifies the show listener instance the same way, so log lines about loads and shows
        // can be matched.
        return "BInterstitial show adEventListener:" + System.identityHashCode(adEventListener);
    }


}
