/*
 * Receives the result of one full-screen video request and stores a returned ad on
 * CsjFullVideoHelper. Errors and a null ad become request failures through the helper; a returned
 * ad has its bidding price applied to the helper's ad unit, is stored with videoLoaded set, gets
 * an interaction listener and is reported as loaded. The caching callback that carries the ad
 * reports cached, while the one without an ad does nothing.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class FullVideoLoadListener implements TTAdNative.FullScreenVideoAdListener {
    final CsjFullVideoHelper helper;
    final AdParam.FullVideo video;
    final IAdListener.FullVideoListener listener;

    FullVideoLoadListener(CsjFullVideoHelper helper, AdParam.FullVideo video, IAdListener.FullVideoListener listener) {
        this.helper = helper;
        this.video = video;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String msg) {
        helper.callbackRequestFail(video, listener, code, CsjBiddingUtil.getErrorMessage(code, msg));
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // A null ad is treated as no fill, and the helper's ad fields keep whatever they held
        // before.
        if(ad==null){
            helper.callbackRequestFail(video, listener, CoreErrorCode.nativeNotFill);
            return;
        }

        //设置价格
        CsjBiddingUtil.applyBiddingPrice(helper.getAdUnit(), ad.getMediaExtraInfo());

        // The price is applied before the ad is stored, so it is in place by the time the load
        // callback below fires.
        helper.fullScreenVideoAd = ad;
        helper.videoLoaded = true;
        helper.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new FullVideoInteractionListener(this));
        helper.callbackFullVideoLoad(video, listener);
    }

    /**
     * 广告视频素材加载到本地回调，表示广告视频素材的下载已经完成
     */
    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        // The ad argument is not used; the cached callback reports against the request and
        // listener saved in this listener.
        helper.callbackFullVideoCached(video, listener);
    }
}
