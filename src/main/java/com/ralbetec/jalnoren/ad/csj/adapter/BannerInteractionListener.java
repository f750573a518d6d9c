/*
 * Receives the render and interaction events of one express banner and turns them into callbacks
 * on CsjBannerHelper, reading the request, listener and container saved on the BannerLoadListener
 * that created it. A successful render stores the view on the helper, reports the load and, when
 * the request asks for it, puts the view into the container at once. A render failure sets the
 * helper's show-or-render-fail flag, and the show report goes through
 * runWhenShowOrRenderFailNotInvokedCallback, so the two paths share that flag.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final BannerLoadListener loadListener;

    BannerInteractionListener(BannerLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        loadListener.helper.callbackBannerClick(loadListener.banner, loadListener.listener);
    }

    @Override
    public void onAdShow(View view, int type) {
        loadListener.helper.runWhenShowOrRenderFailNotInvokedCallback(() ->
                notifyBannerShow(loadListener.banner, loadListener.listener)
        );
    }

    private void notifyBannerShow(AdParam.Banner banner, IAdListener.BannerListener listener) {
        loadListener.helper.callbackBannerShow(banner, listener);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        loadListener.helper.callbackRenderFail(loadListener.banner, loadListener.listener, code, CsjBiddingUtil.getErrorMessage(code, msg));
        // The flag is set through the helper's setter because this listener does not extend the
        // base helper; it is set after the failure callback has run.
        loadListener.helper.setShowOrRenderFailInvokedCallback(true);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // A null view is reported as a render failure and bannerView is not assigned, so nothing
        // is shown from this render.
        if (view == null) {
            loadListener.helper.callbackRenderFail(loadListener.banner, loadListener.listener, CoreErrorCode.renderViewIsNull);
            return;
        }
        loadListener.helper.bannerView = view;
        loadListener.helper.callbackBannerLoad(loadListener.banner, loadListener.listener);//加载成功则回调
        // When the request does not show after load, the view waits in bannerView until
        // CsjBannerHelper.show places it.
        if (loadListener.banner.isShowAfterLoaded()) {
            loadListener.helper.showBannerView(view, loadListener.container);
        }
    }
}
