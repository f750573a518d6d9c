/*
 * Wraps one full-screen video ad placement for a caller. load() asks the strategy held in
 * mAdLoadManager to fetch an ad and posts the outcome to the caller's listener on the UI thread.
 * show() hands an activity to the same strategy with a show listener that forwards impression,
 * render-failure, close, click, cache and skip events to the caller and reports each one through
 * AdReporter. The context, placement, params and listener must all be set before load proceeds, so
 * setListener has to come first. A successful show sets mShowing, a render failure or close clears
 * it, and close can chain a background preload of the next ad.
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
import com.ralbetec.jalnoren.ad.strategy.fullvideo.FullVideoShowListener;
import com.ralbetec.jalnoren.ad.strategy.fullvideo.FullVideoStrategy;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;

import java.util.List;

/**
 * 全屏视频
 *
 */
public class BFullVideo extends BBaseAd<FullVideoStrategy, AdParam.FullVideo> implements IBaseAd {
    /**
     * The caller's callback. Every use is null-checked, so events are dropped when it is unset,
     * and load refuses to run without it.
     */
    private BFullVideoListener mListener;

    public BFullVideo(Context context) {
        super(context);
    }

    @Override
    public FullVideoStrategy getAdLoadManager(Context context, String placementId, String codeId) {
        // Builds the strategy for this placement and code ID through FullVideoStrategy.obtain.
        return FullVideoStrategy.obtain(context, placementId, codeId);
    }

    public void load() {
        // A caller-started load passes preload false, so the BAdInfo later delivered to onLoad is
        // marked as not preloaded.
        load(false);
    }

    /**
     * preload is true only when onClose chains the next load because the params ask for it.
     */
    private void load(final boolean preload) {
        // The request start is reported before validation, so a rejected call is still recorded as
        // a request.
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "request", "start", preload, this);
        // If any required piece is missing, the strategy is never called and error "401" is posted
        // to the UI thread instead; with no listener that failure reaches nobody.
        if (mContext == null || mAdPlacement == null || mParam == null || mListener == null) {
            LogUtil.e(this::describeState);
            //没有初始化完成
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

        // Bridges the strategy's results to the caller. Both outcomes are posted to the UI thread,
        // so the caller can hear back after load has returned.
        AdLoadListener adLoadListener = new AdLoadListener() {
            @Override
            public void onLoad(AdParam.Base adParam, final AdPlacement.AdUnit adUnit, List<AdNativeBean> nativeAds) {
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            BAdInfo bAdInfo = new BAdInfo(adUnit);
                            // For example, a load chained from onClose gives preLoad true here,
                            // which lets the caller tell an automatic refill from its own request.
                            bAdInfo.setPreLoad(preload);
                            mListener.onLoad(bAdInfo);
                        }
                    }
                });

            }

            @Override
            public void onFail(final AdError error) {
                // The strategy is told about the error on the calling thread before the caller's
                // onFail is queued.
                if (mAdLoadManager != null) {
                    mAdLoadManager.onLoadError(error);
                }

                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFail(error);
                        }
                    }
                });
            }
        };
        // The show-callback flag is reset before every load. If no strategy exists, the method
        // returns quietly without notifying the listener.
        if (mAdLoadManager != null) {
            setShowHasCallback(false);
            mAdLoadManager.loadAd(mContext, mAdPlacement, mParam, adLoadListener, preload);
        }
    }

    /**
     * 设置监听，必须要设置
     */
    public void setListener(BFullVideoListener listener) {
        LogUtil.iP(mPlacementId, "SDK", () -> describeListener(listener));
        mListener = listener;
    }

    private String describeListener(BFullVideoListener listener) {
        // A null listener is shown as an empty string in the log text.
        return "setListener " + (listener != null ? listener.toString() : "") + "," + this;
    }

    /**
     * 展示全屏视频
     *
     * @param activity
     * @return 调用展示接口是否成功
     */
    public boolean show(final Activity activity) {
        // The result of tryShow, run through swichToMainThread, is what the caller receives.
        return swichToMainThread(() -> tryShow(activity));

    }

    private boolean tryShow(final Activity activity) {
        return showInMainThread(activity);
    }

    /**
     * 在主线程中展示
     *
     * @param activity
     * @return 返回true表示展示成功
     */
    private boolean showInMainThread(final Activity activity) {
        // The impression start is reported even when the show limit below aborts the call.
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "impression", "start", this);
        // The limit check receives the listener and returns false to abort; show then returns
        // false without reaching the strategy.
        if (!checkMeetShowLimit(activity, mListener)) {
            return false;
        }

        //展示全屏视频
        boolean ret = false;
        FullVideoShowListener adShowListener = new FullVideoShowListener() {
            // Tracking info captured in onShow or onRenderFail is reused by the close and click
            // reports; if neither has run, those reports get null.
            private AdTrackInfo mAdTrackingInfo = null;

            @Override
            public void onShow(BAdInfo bAdInfo) {
                if (mListener != null) {
                    mListener.onShow(bAdInfo);
                }
                mAdTrackingInfo = getAdTrackInfo(bAdInfo);
                AdReporter.report(mAdTrackingInfo, "impression", "success", "");

                runShowWhenHasNotCallback(new Runnable() {
                    @Override
                    public void run() {
                        // The post-show handling goes through runShowWhenHasNotCallback, keyed to
                        // the flag that load resets.
                        handleAfterShow(mAdTrackingInfo);
                    }
                });
            }

            @Override
            public void onRenderFail(BAdInfo bAdInfo, AdError error) {
                mShowing = false;
                if (mListener != null) {
                    if (error != null) {
                        // Marks the error as a render error, because load failures and show
                        // failures both reach the caller through onFail.
                        error.setRenderError(true);
                    }
                    mListener.onFail(error);
                }
                mAdTrackingInfo = getAdTrackInfo(bAdInfo);
                AdReporter.report(mAdTrackingInfo, "impression", "fail", error != null ? error.toString() : "");
                // Post-failure handling runs only when tracking info could be derived from the
                // BAdInfo.
                if (mAdTrackingInfo != null) {
                    mAdTrackingInfo.setAdError(error);
                    handleAfterShowFail(mAdTrackingInfo);
                }
            }

            @Override
            public void onClose(BAdInfo bAdInfo) {
                mShowing = false;
                if (mListener != null) {
                    mListener.onClose(bAdInfo);
                }
                AdReporter.report(mAdTrackingInfo, "close", "success", "");
                if (mParam != null) {
                    if (((AdParam.FullVideo) mParam).isPreLoadNext()) {
                        // Chains a background load; it revalidates the state and reports a new
                        // request start with preload true.
                        load(true);
                    }
                }
            }

            @Override
            public void onClick(BAdInfo bAdInfo) {
                if (mListener != null) {
                    mListener.onClick(bAdInfo);
                }
                AdReporter.report(mAdTrackingInfo, "click", "success", "");
                // Clicks are also tracked with event code 6, using the application-wide context
                // rather than mContext.
                AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(6, mAdTrackingInfo);
            }

            @Override
            public void onVideoCached(BAdInfo bAdInfo) {
                if (mListener != null) {
                    mListener.onVideoCached(bAdInfo);
                }
            }

            @Override
            public void onSkip(BAdInfo bAdInfo) {
                if (mListener != null) {
                    mListener.onSkip(bAdInfo);
                }
            }
        };
        // There are three outcomes: the strategy accepts (ret true, mShowing set), the strategy
        // refuses (error "313"), or no strategy exists (error "316"). Both failures are flagged as
        // render errors.
        if (mAdLoadManager != null) {
            ret = mAdLoadManager.showFullVideo(activity, adShowListener);
            if (!ret) {
                if (mListener != null) {
                    AdError error = AdErrorFactory.createError("313");
                    if (error != null) {
                        error.setRenderError(true);
                    }
                    mListener.onFail(error);
                }
            } else {
                mShowing = true;//展示中的标志
            }
        } else {
            if (mListener != null) {
                AdError error = AdErrorFactory.createError("316");
                if (error != null) {
                    error.setRenderError(true);
                }
                mListener.onFail(error);
            }
        }
        return ret;
    }

    private String describeState() {
        // Lists the four load preconditions for the error log written when load rejects a call.
        return "context:" + mContext + "," +
                "adPlacement:" + mAdPlacement + "," +
                "param:" + mParam + "," +
                "mListener:" + mListener + "," + this;
    }
}
