/*
 * Connects the SDK's UnifiedBannerView to the shared banner helper contract. load checks the unit
 * id and, when needed, the container. It then builds the view with a listener that forwards each
 * SDK event to a base-class callback, and either attaches the view at once or leaves that to show.
 * The loaded and received flags are shared between load, the listener and addBannerToContainer, so
 * isLoaded is true only between onADReceive and the moment the view goes into a container.
 * destroyAd releases the view and clears the field.
 */
package com.ralbetec.jalnoren.ad.gdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.ExtraConfig;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ScreenUtil;
import com.ralbetec.jalnoren.ad.gdt.bidding.GdtBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * 广点通（GDT）Banner 帮助类
 */
public class GdtBannerHelper extends BaseBannerHelper {

    /**
     * Rebuilt on each load that has an Activity context; null before that and after destroyAd.
     */
    private UnifiedBannerView bannerView;

    /**
     * 广告是否加载成功
     */
    private boolean loaded;

    /**
     * 记录请求广告是否成功，onADReceive 方法可以认为广告请求成功，onNoAD 方法的回调有两种情况：请求成功但是没有广告返回或广告渲染失败
     */
    private boolean received;

    public GdtBannerHelper(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        super.load(context, param, listener);

        String adUnitId = param.getAdUnitId();
        ViewGroup container = param.getContainer();
        // Immediate display needs a container as well as a unit id; otherwise only the unit id is
        // checked, because show supplies the container later.
        if (param.isShowAfterLoaded()) {
            if (adUnitId == null || container == null) {
                callbackRequestFail(param, listener, CoreErrorCode.adIdOrContainerIsNull);
                return;
            }
        } else if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }

        // Both flags are reset before the request so state from an earlier load does not carry
        // into the new listener's callbacks.
        this.loaded = false;
        this.received = false;
        callbackRequest(param, listener);

        // The view is built only from an Activity; any other Context fails with
        // contextIsNotActivity after callbackRequest has already fired.
        if (context instanceof Activity) {
            bannerView = new UnifiedBannerView((Activity) context, adUnitId, new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    // The price is taken from the view's eCPM before the load callback, so it is
                    // set by the time listeners hear of the load.
                    GdtBiddingUtil.setPriceFromEcpm(getAdUnit(), bannerView);//上报竞价结果
                    GdtBannerHelper.this.loaded = true;
                    received = true;
                    callbackBannerLoad(param, listener);
                }

                @Override
                public void onADExposure() {
                    received = false;//走到展示阶段，标记 received 为 false，避免走到渲染失败回调
                    runWhenShowOrRenderFailNotInvokedCallback(() -> {
                        runBannerShow(param, listener);
                    });
                }

                private void runBannerShow(AdParam.Banner param, IAdListener.BannerListener listener) {
                    callbackBannerShow(param, listener);
                }

                @Override
                public void onADClosed() {
                    callbackBannerClose(param, listener);
                }

                @Override
                public void onNoAD(AdError adError) {
                    // onNoAD is split by received: after onADReceive it is reported as a render
                    // failure, otherwise as a request failure. A null AdError gives code 0 and an
                    // empty message.
                    if (received) {
                        callbackRenderFail(param, listener, adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMsg() : "");
                    } else {
                        callbackRequestFail(param, listener, adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMsg() : "");
                    }
                }

                @Override
                public void onADClicked() {
                    callbackBannerClick(param, listener);
                }

                @Override
                public void onADLeftApplication() {}
            });
            bannerView.setRefresh(0); // 设置广告轮播时间，0 表示不自动轮播
            // When showAfterLoaded is set, the view is put into the container straight after
            // loadAD, without waiting for onADReceive.
            bannerView.loadAD();
            if (param.isShowAfterLoaded()) {
                addBannerToContainer(context, param, container);
            }
        } else {
            callbackRequestFail(param, listener, CoreErrorCode.contextIsNotActivity);
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean bean) {
        // A true result from the base-class limit check blocks the show, so nothing is attached
        // and false is returned.
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, bean)) {
            return false;
        }
        addBannerToContainer(activity, mParam, container);
        return true;
    }



    /**
     * Removes existing children first so the banner is the container's only child.
     */
    private void addBannerToContainer(Context context, AdParam.Banner param, ViewGroup container) {
        container.removeAllViews();

        if (ExtraConfig.Gdt.enableResizeOrginBanner) {// 是否重新适配原始 Banner 宽高，这里重新设置其宽高
            int width = param.getSpecialWidth();
            int height = param.getSpecialHeight();
            LogUtil.i(() -> buildLoadLog(width, height));
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // Only existing LayoutParams are resized; a container without them keeps its size. The
            // special width and height are treated as dp and converted to px.
            if (layoutParams != null) {
                layoutParams.width = ScreenUtil.dip2px(context, width);
                layoutParams.height = ScreenUtil.dip2px(context, height);
                container.setLayoutParams(layoutParams);
            }
        }

        container.addView(bannerView);

        // Once attached, loaded is cleared so isLoaded reports false and the same ad is not
        // offered as ready again; then the base-class show timeout is posted.
        this.loaded = false;//这里先将banner设置为未加载成功
        postShowTimeout();
    }

    private static String buildLoadLog(int width, int height) {
        return "GdtBannerHelper load widthDp:" + width + ",heigthDp:" + height;
    }

    @Override
    public boolean isLoaded() {
        // True only while a view exists and onADReceive has fired since the last load or attach.
        return bannerView != null && loaded;
    }

    @Override
    public void setBiddingResult(AdBiddingResult result) {
        // Sends the bidding outcome to the current view, which is null before the first load.
        GdtBiddingUtil.sendBiddingResult(result, bannerView);//上报竞价结果
    }

}
