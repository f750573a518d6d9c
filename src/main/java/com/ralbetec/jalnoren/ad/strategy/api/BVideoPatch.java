/*
 * Wraps a video patch ad placement around a VideoPatchLoadManager. load() validates state, asks
 * the manager to fetch ads and relays success or failure to the BVideoPatchListener on the UI
 * thread. show() hands the container to the manager and turns its ShowListener callbacks into
 * listener calls and AdReporter/AdTracker reports. Context, placement, param, manager and the
 * showing flag live in the BBaseAd base class and are shared by both paths. After a close, the ad
 * reloads itself as a preload when the param asks for the next one.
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
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;
import com.ralbetec.jalnoren.ad.strategy.manager.videopatch.ShowListener;
import com.ralbetec.jalnoren.ad.strategy.manager.videopatch.VideoPatchLoadManager;
import com.ralbetec.jalnoren.ad.strategy.cache.AdTracker;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;

import java.util.List;

/**
 * Description：视频贴片广告
 */
public class BVideoPatch extends BBaseAd<VideoPatchLoadManager, AdParam.VideoPatch> implements IBaseAd {

    /**
     * Every callback reads this field when it is delivered, so replacing the listener mid-flight
     * redirects later events to the new one.
     */
    private BVideoPatchListener mListener;

    public BVideoPatch(Context context) {
        super(context);
    }

    /**
     * 加载广告
     */
    public void load() {
        load(false);
    }

    /**
     * preload is true only for the automatic reload from onClose; it goes to the manager and is
     * stamped onto the BAdInfo so the listener can tell preloads from requested loads.
     */
    private void load(boolean preload) {
        // The start is reported before validation, so rejected requests are still counted.
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "request", "start", preload, this);
        if (mContext == null || mAdPlacement == null || mParam == null || mListener == null) {
            LogUtil.e(this::describeState);
            // Posting keeps failure callbacks on the UI thread like the async paths, and the
            // listener is checked again when the task runs, so with no listener the "401" error
            // only reaches the log.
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
        AdLoadListener adLoadListener = new AdLoadListener() {
            @Override
            public void onFail(final AdError adError) {
                // The manager learns of the error synchronously, before the listener's posted
                // callback runs.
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
            public void onLoad(AdParam.Base baseParam, final AdPlacement.AdUnit adUnit, List<AdNativeBean> natives) {
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            BAdInfo adInfo = new BAdInfo(adUnit);
                            adInfo.setPreLoad(preload);
                            mListener.onLoad(adInfo);
                        }
                    }
                });
            }
        };
        // With no manager, load does nothing more and no callback fires.
        if (mAdLoadManager != null) {
            // Resets the base-class show-callback flag before each new load.
            setShowHasCallback(false);
            mAdLoadManager.loadAd(mContext, mAdPlacement, mParam, adLoadListener, preload);
        }
    }


    @Override
    public VideoPatchLoadManager getAdLoadManager(Context context, String placementId, String topic) {
        return VideoPatchLoadManager.create(context, placementId, topic);
    }

    /**
     * 设置广告事件监听器
     */
    public void setListener(BVideoPatchListener listener) {
        LogUtil.iP(mPlacementId, "SDK", () -> describeListener(listener));
        this.mListener = listener;
    }

    /**
     * 广告显示
     */
    public boolean show(final Activity activity, final ViewGroup container) {
        // tryShow's boolean becomes show's result by way of the base class's swichToMainThread.
        return swichToMainThread(() -> tryShow(activity, container));
    }

    private boolean tryShow(Activity activity, ViewGroup container) {
        return showInMainThread(activity, container);
    }

    private boolean showInMainThread(Activity activity, ViewGroup container) {
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "impression", "start", this);
        // When the base-class limits reject the show, nothing further is done here.
        if (!checkMeetShowLimit(activity, container, mListener)) {
            return false;
        }
        // The container is stored in the param before the manager shows, so the manager can reach
        // it.
        mParam.setContainer(container);
        ShowListener showListener = new ShowListener() {
            // Set by onShow or onRenderFail; onClick and onClose report with whatever it holds,
            // which is null if neither has run yet.
            AdTrackInfo mAdTrackingInfo = null;

            @Override
            public void onShow(BAdInfo adInfo) {
                if (mListener != null) {
                    mListener.onShow(adInfo);
                }

                mAdTrackingInfo = getAdTrackInfo(adInfo);
                AdReporter.report(mAdTrackingInfo,
                        "impression", "success", "");

                runShowWhenHasNotCallback(new Runnable() {
                    @Override
                    public void run() {
                        handleAfterShow(mAdTrackingInfo);
                    }
                });
            }


            @Override
            public void onRenderFail(BAdInfo adInfo, AdError adError) {
                // A render failure clears the showing flag set when the manager accepted the show.
                mShowing = false;
                if (mListener != null) {
                    if (adError != null) {
                        // The render-error mark is set only when a listener exists to receive the
                        // error.
                        adError.setRenderError(true);
                    }
                    mListener.onFail(adError);
                }

                mAdTrackingInfo = getAdTrackInfo(adInfo);
                AdReporter.report(mAdTrackingInfo,
                        "impression", "fail", adError != null ? adError.toString() : "");

                // After-fail handling runs only when tracking info could be derived from the ad
                // info.
                if (mAdTrackingInfo != null) {
                    mAdTrackingInfo.setAdError(adError);
                    handleAfterShowFail(mAdTrackingInfo);
                }
            }

            @Override
            public void onClick(BAdInfo adInfo) {
                if (mListener != null) {
                    mListener.onClick(adInfo);
                }

                AdReporter.report(mAdTrackingInfo,
                        "click", "success", "");
                // Clicks are also sent to AdTracker as event code 6 with the same tracking info.
                AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(6, mAdTrackingInfo);
            }

            @Override
            public void onClose(BAdInfo adInfo) {
                mShowing = false;
                if (mListener != null) {
                    mListener.onClose(adInfo);
                }

                AdReporter.report(mAdTrackingInfo,
                        "close", "success", "");

                // 关闭后若需要预加载下一个，则再次加载
                if (mParam != null && mParam.isPreLoadNext()) {
                    load(true);
                }
            }

            @Override
            public void onSkip(BAdInfo adInfo) {
                if (mListener != null) {
                    mListener.onSkip(adInfo);
                }
            }
        };
        if (mAdLoadManager != null) {
            // Three outcomes: true sets mShowing and returns true; false sends error "313" and
            // returns false; a missing manager skips this block, sends "316" and returns false.
            // Both errors are marked as render errors.
            boolean showing = mAdLoadManager.show(activity, container, showListener);
            if (!showing) {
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

            return showing;
        }
        if (mListener != null) {
            AdError adError = AdErrorFactory.createError("316");
            if (adError != null) {
                adError.setRenderError(true);
            }
            mListener.onFail(adError);
        }
        return false;
    }


    /**
     * 关闭广告
     */
    @Override
    public void close(Context context) {
        LogUtil.iP(mPlacementId, "SDK", () -> describeClose());
        // The base close always runs first; closeShow follows only when a manager exists,
        // otherwise the method logs and stops.
        super.close(context);
        if (mAdLoadManager == null) {
            LogUtil.eP(mPlacementId, "SDK", () -> nullLoadManagerMessage());
            return;
        }
        mAdLoadManager.closeShow(context);
    }

    private String describeClose() {
        return "close " + this;
    }

    private static String nullLoadManagerMessage() {
        return "close mAdLoadManager is null";
    }

    /**
     * Lists each value load checks, so the log shows which one was null.
     */
    private String describeState() {
        return "context:" + mContext + ",adPlacement:" + mAdPlacement + ",param:" + mParam + ",mListener:" + mListener + "," + this;
    }

    private String describeListener(BVideoPatchListener listener) {
        return "setListener " + ((listener != null) ? listener.toString() : "") + "," + this;
    }
}
