package com.ralbetec.jalnoren.ad.csj.adapter;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Forwards full-screen video events to the helper, using the param and listener captured by the
 * load listener. Video completion is not reported.
 */
public class FullVideoInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final FullVideoLoadListener loadListener;

    FullVideoInteractionListener(FullVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdShow() {
        loadListener.helper.callbackFullVideoShow(loadListener.video, loadListener.listener);
    }

    @Override
    public void onAdVideoBarClick() {
        loadListener.helper.callbackFullVideoClick(loadListener.video, loadListener.listener);
    }

    @Override
    public void onAdClose() {
        loadListener.helper.callbackFullVideoClose(loadListener.video, loadListener.listener);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkippedVideo() {
        loadListener.helper.callbackFullVideoSkip(loadListener.video, loadListener.listener);
    }
}
