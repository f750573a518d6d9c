/*
 * Wraps one banner placement: load() sends a request through a BannerLoadManager and passes the
 * outcome to a BBannerListener on the UI thread, and show() asks the same manager to render into a
 * container, wiring a ShowCallback that reports impression, click and close events. The state they
 * use is inherited: mContext, mAdPlacement, mParam, mAdLoadManager and mShowing. setListener must
 * come before load, because load refuses to start while the listener is null. A close can start a
 * preload of the next ad, which goes through the same load path.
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
import com.ralbetec.jalnoren.ad.strategy.manager.banner.BannerLoadManager;
import com.ralbetec.jalnoren.ad.strategy.manager.banner.ShowCallback;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;

import java.util.List;

public class BBanner extends BBaseAd<BannerLoadManager, AdParam.Banner> implements IBaseAd {
    /**
     * Receives every load, show, click and close result; load ends with error "401" while it is
     * null.
     */
    private BBannerListener mListener;

    public BBanner(Context context) {
        super(context);
    }

    /**
     * 获取AdLoadManager的实例
     *
     * @return BannerLoadManager
     */
    @Override
    public BannerLoadManager getAdLoadManager(Context context, String placementId, String platformId) {
        // Supplies the base class with a banner-specific manager built from the placement and
        // platform ids.
        return BannerLoadManager.create(context, placementId, platformId);
    }

    /**
     * 加载广告
     */
    public void load() {
        load(false);
    }

    /**
     * @param isPreload true：预加载  false：正常加载
     */
    private void load(boolean isPreload) {
        // Reported before validation, so a request start is recorded even when the call ends with
        // "401" below.
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "request", "start", isPreload, this);
        // Any missing piece of state ends the request. With a null listener the failure reaches no
        // one.
        if (mContext == null || mAdPlacement == null || mParam == null || mListener == null) {
            LogUtil.e(this::describeState);
            //外部有可能没有设置错误监听，此处未尝试回调时的判断监听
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

        // Bridges the manager's results back to the app; both paths hand the callback to the UI
        // thread.
        AdLoadListener loadListener = new AdLoadListener() {
            @Override
            public void onLoad(AdParam.Base requestParam, final AdPlacement.AdUnit adUnit, List<AdNativeBean> adObjectList) {
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            // Built from the unit that actually filled and tagged with isPreload,
                            // so the listener can tell a close-triggered preload from an
                            // app-requested load.
                            BAdInfo bAdInfo = new BAdInfo(adUnit);
                            bAdInfo.setPreLoad(isPreload);
                            mListener.onLoad(bAdInfo);
                        }
                    }
                });
            }

            @Override
            public void onFail(final AdError error) {
                // The manager is told of the error synchronously, before the posted listener
                // callback runs.
                if (mAdLoadManager != null) {
                    ((BannerLoadManager) mAdLoadManager).onLoadError(error);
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

        // With no manager, the request ends here and no callback fires.
        if (mAdLoadManager != null) {
            // Resets the show-callback state before each new request.
            setShowHasCallback(false);
            ((BannerLoadManager) mAdLoadManager).loadAd(mContext, mAdPlacement, mParam, loadListener, isPreload);
        }
    }

    /**
     * 设置监听
     */
    public void setListener(BBannerListener bBannerListener) {
        LogUtil.iP(mPlacementId, "SDK", () -> describeListener(bBannerListener));
        mListener = bBannerListener;
    }

    private String describeListener(BBannerListener bBannerListener) {
        return "setListener " + (bBannerListener != null ? bBannerListener.toString() : "") + "," + this;
    }

    /**
     * 展示横幅广告
     */
    public boolean show(final Activity activity, final ViewGroup container) {
        // Runs tryShow through swichToMainThread and returns the boolean it produces.
        return swichToMainThread(() -> tryShow(activity, container));
    }

    private boolean tryShow(final Activity activity, final ViewGroup container) {
        return showInMainThread(activity, container);
    }

    private boolean showInMainThread(final Activity activity, final ViewGroup container) {
        AdReporter.report(mPlacementId, AdFormat.getFormatName(mAdPlacement), "impression", "start", this);
        // When the limit check fails, show returns false; the check is given mListener, so any
        // failure callback is decided there.
        if (!checkMeetShowLimit(activity, container, mListener)) {
            return false;
        }
        // The container is stored in the params before the manager renders into it.
        mParam.setContainer(container);

        ShowCallback showCallback = new ShowCallback() {
            // Set by onShow or onRenderFail; onClose and onClick report with whatever value it
            // holds, which is null if neither ran first.
            AdTrackInfo mAdTrackingInfo = null;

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
                        handleAfterShow(mAdTrackingInfo);
                    }
                });
            }

            @Override
            public void onRenderFail(BAdInfo bAdInfo, AdError adError) {
                // mShowing is cleared on a render failure and on close, and set only when the
                // manager's show returns true.
                mShowing = false;
                if (mListener != null) {
                    // Marked as a render error so the listener can tell it apart from a load
                    // failure delivered through the same onFail.
                    if (adError != null) {
                        adError.setRenderError(true);
                    }
                    mListener.onFail(adError);
                }

                mAdTrackingInfo = getAdTrackInfo(bAdInfo);
                AdReporter.report(mAdTrackingInfo, "impression", "fail", adError != null ? adError.toString() : "");
                if (mAdTrackingInfo != null) {
                    mAdTrackingInfo.setAdError(adError);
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
                // With preload-next enabled, each close issues load(true), so the next BAdInfo
                // arrives with the preload flag set.
                if (mParam != null && mParam.isPreLoadNext()) {
                    load(true);
                }
            }

            @Override
            public void onClick(BAdInfo bAdInfo) {
                if (mListener != null) {
                    mListener.onClick(bAdInfo);
                }
                AdReporter.report(mAdTrackingInfo, "click", "success", "");

                // Records the click in the tracker using the SDK-wide context rather than the
                // activity.
                AdTracker.getInstance(JalnoRenAd.getInstance().getContext()).track(6, mAdTrackingInfo);
            }
        };

        boolean showSuccess = false;
        if (mAdLoadManager != null) {
            // Three outcomes: true sets mShowing; false reports "313"; a missing manager reports
            // "316". Both errors are flagged as render errors, and createError's result is
            // null-checked first.
            showSuccess = mAdLoadManager.show(activity, container, showCallback);
            if (!showSuccess) {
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
        } else {
            if (mListener != null) {
                AdError adError = AdErrorFactory.createError("316");
                if (adError != null) {
                    adError.setRenderError(true);
                }
                mListener.onFail(adError);
            }
        }

        // This is the manager's synchronous answer, not proof that onShow has fired.
        return showSuccess;
    }

    /**
     * 关闭广告
     *
     * @param context activity
     */
    @Override
    public void close(Context context) {
        LogUtil.iP(mPlacementId, "SDK", () -> describeClose());
        // The base class closes first; only then is the manager asked to remove the shown ad, or
        // the call is just logged if there is none.
        super.close(context);
        if (mAdLoadManager == null) {
            LogUtil.eP(mPlacementId, "SDK", () -> closeWithoutManager());
            return;
        }
        mAdLoadManager.closeShow(context);
    }

    private String describeClose() {
        return "close " + this;
    }

    private static String closeWithoutManager() {
        return "close mAdLoadManager is null";
    }

    private String describeState() {
        // Lists the four values that load checks before it starts a request.
        return "context:" + mContext + ",adPlacement:" + mAdPlacement + ",param:" + mParam + ",mListener:" + mListener + "," + this;
    }
}
