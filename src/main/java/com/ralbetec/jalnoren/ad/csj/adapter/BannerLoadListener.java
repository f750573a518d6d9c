/*
 * Receives the result of one banner request and prepares the first returned ad for rendering. It
 * keeps the helper, request, listener, container and context of that load call so the interaction
 * and dislike listeners it creates can reach them. On success it stores the ad on the helper,
 * attaches the interaction listener, applies the bidding price from the ad's media extra info to
 * the helper's ad unit, binds the dislike callback and then calls render, whose outcome arrives in
 * BannerInteractionListener.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;

import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
    final CsjBannerHelper helper;
    final AdParam.Banner banner;
    final IAdListener.BannerListener listener;
    final ViewGroup container;
    final Context context;

    BannerLoadListener(CsjBannerHelper helper, AdParam.Banner banner, IAdListener.BannerListener listener, ViewGroup container, Context context) {
        this.helper = helper;
        this.banner = banner;
        this.listener = listener;
        this.container = container;
        this.context = context;
    }

    @Override
    public void onError(int code, String msg) {
        helper.callbackRequestFail(banner, listener, code, CsjBiddingUtil.getErrorMessage(code, msg));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty list is reported as no fill with a core error code rather than an SDK
        // code.
        if (list == null || list.isEmpty()) {
            helper.callbackRequestFail(banner, listener, CoreErrorCode.nativeNotFill);
            return;
        }

        // The slot requests one ad, so only the first entry is used and any others are ignored.
        helper.expressAd = list.get(0);
        // Attached before render so the render success or failure callbacks reach this request's
        // listener.
        helper.expressAd.setExpressInteractionListener(new BannerInteractionListener(this));
        //设置价格
        CsjBiddingUtil.applyBiddingPrice(helper.getAdUnit(), helper.expressAd.getMediaExtraInfo());
        // The dislike dialog needs an Activity; with any other context no dislike callback is
        // bound and BannerDislikeListener never runs.
        if(context instanceof Activity){
            bindDislikeCallback((Activity) context);
        }

        helper.expressAd.render();
    }

    private void bindDislikeCallback(Activity activity) {
        helper.expressAd.setDislikeCallback(activity, new BannerDislikeListener(this));
    }
}
