/*
 * Exposes native ads for one placement. load() checks the context, placement, param and listener
 * it uses from BBaseAd and this class, then gives NativeAdLoadManager a listener whose results are
 * reposted on the UI thread as BNativeListener callbacks. show() goes through the base class's
 * main-thread helper, checks show limits, and passes the manager a NativeShowCallback. That
 * callback relays show, click, render failure and close to the listener and reports each one
 * through AdReporter. mShowing is set when the manager accepts a show and cleared on render
 * failure or close. The listener must be set before load(), since a null listener abandons the
 * request.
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
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd;
import com.ralbetec.jalnoren.ad.strategy.cache.AdTracker;
import com.ralbetec.jalnoren.ad.strategy.loader.nativead.NativeAdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.loader.nativead.NativeShowCallback;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：原生广告接口
 */
public class BNative extends BBaseAd<NativeAdLoadManager, AdParam.Native> implements IBaseAd {

    /**
     * Receiver of every load, show, click, close and failure event. The posted UI tasks read this
     * field when they run, not when they are posted, so replacing the listener also redirects
     * callbacks that are already queued.
     */
    private BNativeListener mListener;

    public BNative(Context context) {
        super(context);
    }

    /**
     * Overrides the base factory hook to build a NativeAdLoadManager from the given placement id
     * and name.
     */
    @Override
    public NativeAdLoadManager getAdLoadManager(Context context, String placementId, String name) {
        return NativeAdLoadManager.create(context,placementId,name);
    }

    public AdParam.Native getParam() {
        return mParam;
    }

    public BNativeListener getListener() {
        return mListener;
    }

    /**
     * 设置广告监听
     *
     * @param listener 广告监听
     */
    public void setListener(BNativeListener listener) {
        LogUtil.iP(mPlacementId, "SDK", () -> describeListener(listener));
        this.mListener = listener;
    }

    /**
     * Public entry point for an explicit request, so any BAdInfo it produces carries preLoad
     * false.
     */
    public void load() {
        load(false);
    }

    /**
     * 加载广告
     */
    private void load(final boolean preload) {
        // The request start is reported before the precondition check, so a rejected call still
        // produces a request/start event.
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "request", "start", preload, this);
        // All four values must be set; if any is null the load stops and an error built from code
        // 401 is posted to the UI thread. When the listener is the missing value, the posted task
        // finds it null and delivers nothing.
        if (mContext == null || mAdPlacement == null || mParam == null || mListener == null) {
            LogUtil.e(this::describeState);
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

        // Bridges manager results to the caller: a failure is first handed back to the manager,
        // and both outcomes are then reposted on the UI thread.
        AdLoadListener adLoadListener = new AdLoadListener() {
            @Override
            public void onFail(AdError error) {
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

            @Override
            public void onLoad(AdParam.Base param, final AdPlacement.AdUnit adUnit, final List<AdNativeBean> adList) {
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            // Copies into a new list so the BAdInfo does not hold the manager's
                            // own list instance; a null adList gives an empty list instead of
                            // null.
                            List<AdNativeBean> aList = new ArrayList<>();
                            if (adList != null) {
                                aList.addAll(adList);
                            }
                            BAdInfo bAdInfo = new BAdInfo(adUnit, aList);
                            // True only when this load was started by the preload-next step after
                            // a close; false for a call to load().
                            bAdInfo.setPreLoad(preload);
                            mListener.onLoad(bAdInfo);
                        }
                    }
                });
            }
        };
        // With no manager the call ends here without any callback: neither onLoad nor onFail
        // fires.
        if (mAdLoadManager != null) {
            mAdLoadManager.loadAd(mContext, mAdPlacement, mParam, adLoadListener, preload);
        }
    }

    /**
     * 展示
     *
     * @param activity 展示所在的Activity
     * @return 是否展示成功
     */
    public boolean show(final Activity activity, final ViewGroup contentContainer, final AdNativeBean nativeBean) {
        // Hands tryShow to the base class's swichToMainThread and returns the boolean it yields,
        // as the comment on showInMainThread requires the main thread.
        return swichToMainThread(()->tryShow(activity, contentContainer, nativeBean));
    }

    private boolean tryShow(Activity activity, ViewGroup contentContainer, AdNativeBean nativeBean) {
        return showInMainThread(activity, contentContainer, nativeBean);
    }

    /**
     * 调用者确保在主线程
     * @param activity 展示所在的Activity
     * @param contentContainer 广告容器
     * @return 是否展示成功
     */
    private boolean showInMainThread(Activity activity, final ViewGroup contentContainer, final AdNativeBean nativeBean) {
        // Impression start is reported before the limit check, so a show refused by the limits
        // still logs a start event.
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "impression", "start", this);
        // Base-class limit check that also receives the listener; on false the method returns
        // false without calling the manager.
        boolean meetAdConditionInLastRequest = checkMeetShowLimit(activity, contentContainer, nativeBean, mListener);
        if (!meetAdConditionInLastRequest) {
            return false;
        }

        NativeShowCallback nativeShowCallback = new NativeShowCallback() {
            // Tracking info for this one show, set by onShow or onRenderFail and reused by later
            // click and close reports. It stays null until one of those two callbacks has run.
            AdTrackInfo mAdTrackingInfo = null;

            @Override
            public void onShow(final BAdInfo info) {
                if (mListener != null) {
                    mListener.onShow(info);
                }
                // The listener hears first; then the impression success is reported and
                // handleAfterShow runs with the same tracking info.
                mAdTrackingInfo = getAdTrackInfo(info);
                AdReporter.report(mAdTrackingInfo, "impression", "success", "");
                handleAfterShow(mAdTrackingInfo);
            }

            @Override
            public void onClick(final BAdInfo info) {
                if (mListener != null) {
                    mListener.onClick(info);
                }
                AdReporter.report(mAdTrackingInfo, "click", "success", "");
                AdTracker adTracker = AdTracker.getInstance(JalnoRenAd.getInstance().getContext());
                // Records the click through the shared AdTracker under event code 6, using the
                // info captured when the ad was shown.
                adTracker.track(6, mAdTrackingInfo);
            }

            @Override
            public void onRenderFail(final BAdInfo info, AdError error) {
                // A render failure ends the showing state. The error is flagged as a render error
                // before the listener gets it, and handleAfterShowFail runs only when tracking
                // info could be derived from the info.
                mShowing = false;
                if (mListener != null) {
                    if (error != null) {
                        error.setRenderError(true);
                    }
                    mListener.onFail(error);
                }
                mAdTrackingInfo = getAdTrackInfo(info);
                AdReporter.report(mAdTrackingInfo, "impression", "fail", error != null ? error.toString() : "");
                if (mAdTrackingInfo != null) {
                    mAdTrackingInfo.setAdError(error);
                    handleAfterShowFail(mAdTrackingInfo);
                }
            }

            @Override
            public void onClose(final BAdInfo info) {
                // Closing clears mShowing. If the param asks to preload the next ad, load(true)
                // starts a fresh request whose result arrives with preLoad true.
                mShowing = false;
                if (mListener != null) {
                    mListener.onClose(info);
                }
                AdReporter.report(mAdTrackingInfo, "close", "success", "");
                //如果预加载，关闭后去拉取一条
                if (mParam != null && mParam.isPreLoadNext()) {
                    load(true);
                }
            }
        };

        // True only when a manager exists and showAd accepts the bean, which also sets mShowing.
        // Otherwise the listener gets a render-flagged error, code 313 when showAd refuses and 316
        // when there is no manager, and false is returned.
        boolean show = false;
        if (mAdLoadManager != null) {
            show = mAdLoadManager.showAd(activity, nativeShowCallback, contentContainer, nativeBean);
            if (!show) {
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
        } else {
            if (mListener != null) {
                AdError error = AdErrorFactory.createError("316");
                if (error != null){
                    error.setRenderError(true);
                }
                mListener.onFail(error);
            }
        }
        return show;
    }

    /**
     * 关闭当前广告
     */
    @Override
    public void close(Context context) {
        LogUtil.iP(mPlacementId, "SDK", ()->describeCloseSelf());
        // The base close runs first; then the manager closes whatever it is showing. Without a
        // manager only an error is logged.
        super.close(context);

        if (mAdLoadManager == null) {
            LogUtil.eP(mPlacementId, "SDK", ()->describeCloseNoManager());
            return;
        }

        mAdLoadManager.closeShow(context);
    }

    /**
     * 关闭指定对象的广告
     */
    public void close(Context context,AdNativeBean adNativeBean) {
        LogUtil.iP(mPlacementId, "SDK", ()->describeCloseBean());
        // Same order as close(Context), but the manager closes only the given bean instead of the
        // current show.
        super.close(context);

        if (mAdLoadManager == null) {
            LogUtil.eP(mPlacementId, "SDK", ()->describeCloseBeanNoManager());
            return;
        }

        mAdLoadManager.closeNative(context,adNativeBean);
    }


    // region debug describe
    private String describeListener(BNativeListener listener) {
        return "setListener " + (listener != null ? listener.toString(): "") + ","+this;
    }

    /**
     * Lists every value load() checks, so a rejected request shows in the log which one was null.
     */
    private String describeState() {
        return "context:" + mContext + ",adPlacement:" + mAdPlacement + ",param:" + mParam + ",mListener:" + mListener + "," + this;
    }

    private String describeCloseSelf() {
        return "close " + this;
    }

    private String describeCloseBean() {
        return "close adNativeBean " + this;
    }

    private static String describeCloseNoManager() {
        return "close mAdLoadManager is null";
    }

    private static String describeCloseBeanNoManager() {
        return "close adNativeBean mAdLoadManager is null";
    }

}
