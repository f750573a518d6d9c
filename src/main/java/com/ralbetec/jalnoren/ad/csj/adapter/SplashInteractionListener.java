package com.ralbetec.jalnoren.ad.csj.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;

/**
 * Forwards splash events to the helper with the param and listener of the load. A skip or the end
 * of the countdown closes the splash.
 */
public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
    final CsjSplashHelper helper;
    final AdParam.Splash splash;
    final IAdListener.SplashListener listener;

    SplashInteractionListener(CsjSplashHelper helper, AdParam.Splash splash, IAdListener.SplashListener listener) {
        this.helper = helper;
        this.splash = splash;
        this.listener = listener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        helper.callbackSplashClick(splash, listener);
    }

    @Override
    public void onAdShow(View view, int type) {
        helper.callbackSplashShow(splash, listener);
    }

    @Override
    public void onAdSkip() {
        helper.callbackSplashSkip(splash, listener);
        helper.callbackSplashClose(splash, listener);
    }

    @Override
    public void onAdTimeOver() {
        helper.callbackSplashTimeOver(splash, listener);
        helper.callbackSplashClose(splash, listener);
    }
}
