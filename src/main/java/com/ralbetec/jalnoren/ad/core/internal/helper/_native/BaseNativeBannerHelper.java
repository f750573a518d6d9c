/*
 * Presents a banner placement by wrapping a native ad helper. load builds that helper from the
 * subclass factory, converts the banner parameters to native ones, and relays its request and load
 * events as banner callbacks. After a filled load, or on an explicit show, addBannerView renders
 * one native bean into the container. It maps the native view's show, render failure, click and
 * close events back to banner callbacks. Lifecycle and bidding calls are forwarded to the inner
 * helper when it exists.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.UIUtil;

import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * description：原生banner辅助类
 */

public abstract class BaseNativeBannerHelper extends BaseBannerHelper {

    // 信息流广告
    private BaseNativeHelper mHelper;
    // 信息流参数
    private AdParam.Native mNativeParam;

    public BaseNativeBannerHelper(Context context) {
        super(context);
    }

    /**
     * 添加bannerView
     */
    private void addBannerView(Activity activity, ViewGroup bannerContainer, final AdNativeBean adNativeBean) {
        // Both fields are set only in load, so before a load or after destroyAd nothing is
        // rendered and no show timeout is posted.
        if (mHelper != null && mNativeParam != null) {
            mHelper.show(activity, mNativeParam, bannerContainer, adNativeBean, mHelper.getAdNativeBeanList(),
                    new IBaseNativeViewListener() {
                        @Override
                        public void onAdShow() {
                            // Show and render failure both go through the inherited
                            // runWhenShowOrRenderFailNotInvokedCallback.
                            runWhenShowOrRenderFailNotInvokedCallback(() -> notifyBannerShow(adNativeBean));
                        }

                        @Override
                        public void onAdRenderFail(final int code, final String message) {
                            runWhenShowOrRenderFailNotInvokedCallback(() -> notifyRenderFail(code, message, adNativeBean));
                            // The flag is set after the guarded call, so that call still sees the
                            // state from before this failure.
                            mShowOrRenderFailInvokedCallback = true;
                        }

                        @Override
                        public void onAdClick() {
                            callbackBannerClick(mParam, mListener);
                        }

                        @Override
                        public void onAdClose() {
                            callbackBannerClose(mParam, mListener);
                        }

                        @Override
                        public void onEventCallBack(int eventCode) {

                        }

                        private void notifyBannerShow(AdNativeBean adNativeBean) {
                            callbackBannerShow(mParam, mListener, adNativeBean);
                        }

                        private void notifyRenderFail(final int code, final String message, AdNativeBean adNativeBean) {
                            LogUtil.iP(getPlacementId(), () -> "BaseNativeBannerHelper addBannerView onAdRenderFail");
                            callbackRenderFail(mParam, mListener, code, message, adNativeBean);
                        }
                    });
            // Posted right after the bean is handed to the native helper, for that same bean.
            postShowTimeout(adNativeBean);
        }
    }

    @Override
    public void destroyAd() {
        // Clearing mHelper makes isLoaded return false and turns later pause, resume and bidding
        // calls into no-ops.
        super.destroyAd();
        if (mHelper != null) {
            mHelper.destroy();
        }
        mHelper = null;
        mListener = null;
    }

    public abstract BaseNativeHelper getNativeHelper(Context context);

    @Override
    public boolean isLoaded() {
        return mHelper != null && mHelper.isLoaded();
    }

    @Override
    public void load(Context context, final AdParam.Banner param, final IAdListener.BannerListener listener) {
        // The parent load runs before the ad unit check. A null ad unit is then reported as a
        // request failure, and any mHelper from an earlier load stays in place.
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        final ViewGroup bannerContainer = param.getContainer();
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Before it loads, the native helper is given this helper as its parent, along with this
        // helper's placement id and ad unit.
        mHelper = getNativeHelper(context);
        mHelper.setParentHelper(this);
        mHelper.setPlacementId(getPlacementId());
        mHelper.setAdUnit(getAdUnit());
        mNativeParam = AdParam.convertBaseToNative(param);
        mHelper.load(context, mNativeParam, new IAdListener.NativeListener() {
            @Override
            public void onClick(AdProviderType providerType, BAdInfo adInfo) {

            }

            @Override
            public void onClose(AdProviderType providerType, BAdInfo adInfo) {

            }

            @Override
            public void onFail(AdProviderType providerType, int code, String msg) {

            }

            @Override
            public void onLoad(AdProviderType providerType, BAdInfo adInfo) {
                List<AdNativeBean> adNativeBeanList = adInfo.getAdNativeBeanListForLoad();
                // A null or empty bean list counts as no fill and is reported as a request
                // failure, not a load.
                if (adNativeBeanList == null || adNativeBeanList.size() == 0) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                callbackBannerLoad(param, listener, adNativeBeanList);
                // 加载成功后直接展示
                if (param.isShowAfterLoaded()) {
                    // Auto-show uses the first loaded bean, the container taken from param at load
                    // time, and whatever activity UIUtil reports as current.
                    Activity activity = UIUtil.getCurrentActivity();
                    addBannerView(activity, bannerContainer, adNativeBeanList.get(0));
                }
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo adInfo, int code, String msg) {
                // Native render failures are relayed with the param and listener passed to load.
                callbackRenderFail(param, listener, code, msg, adInfo.getAdNativeBean());
            }

            @Override
            public void onRequest(AdProviderType providerType) {
                callbackRequest(param, listener);
            }

            @Override
            public void onRequestFail(AdProviderType providerType, int code, String msg) {
                callbackRequestFail(param, listener, code, msg);
            }

            @Override
            public void onShow(AdProviderType providerType, BAdInfo adInfo) {

            }

            @Override
            public void onFailAll(int code, String msg) {
                // This is the only event null-checked here; the others go through the inherited
                // callback methods.
                if (listener != null) {
                    listener.onFailAll(code, msg);
                }
            }
        });
    }

    @Override
    public void pause() {
        super.pause();
        if (mHelper != null) {
            mHelper.pause();
        }
    }

    @Override
    public void pauseNoDelivery() {
        // Pauses only this helper's own state and, unlike pause, leaves the inner native helper
        // untouched.
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        if (mHelper != null) {
            mHelper.resume();
        }
    }

    @Override
    public void resumeNoDelivery() {
        // Mirrors pauseNoDelivery: the inner native helper is not resumed.
        super.resume();
    }

    @Override
    public void setBiddingPrice(float bidPrice) {
        // Before load there is no inner helper, so the price is dropped.
        if (mHelper != null) {
            mHelper.setBiddingPrice(bidPrice);
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        if (mHelper != null) {
            mHelper.setBiddingResult(result);
        }
    }

    @Override
    public  boolean show(Activity activity, ViewGroup bannerContainer, AdNativeBean nativeBean) {
        // If the limit check returns true, the show is blocked and false is returned.
        if (checkShowLimitWithContainer(activity, mParam, mListener, bannerContainer, nativeBean)) {
            return false;
        }
        // A null bean falls back to the first bean in the inner helper's list, such as the first
        // of three loaded ads. With no list, or an empty one, the null is passed on.
        if (nativeBean == null && mHelper != null && mHelper.getAdNativeBeanList() != null && !mHelper.getAdNativeBeanList().isEmpty()) {
            nativeBean = mHelper.getAdNativeBeanList().get(0);
        }
        // Returns true once the limit check passes, even when addBannerView has no helper to
        // render with.
        addBannerView(activity, bannerContainer, nativeBean);
        return true;
    }
}
