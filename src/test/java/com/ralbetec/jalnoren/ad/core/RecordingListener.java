/*
 * A listener for interstitial and splash ads that turns each callback into a short string appended
 * to events. For failures, the code is part of the string, so tests can compare whole lists such
 * as "requestFail 50022". The message is kept only for request failures, in lastMessage.
 */
package com.ralbetec.jalnoren.ad.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes down the callbacks an ad's listener receives, e.g. "requestFail 50022".
 */
public class RecordingListener implements IAdListener.InterstitialListener, IAdListener.SplashListener {
    /**
     * Filled in call order and never cleared here. Tests clear it between steps.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Package-private, and overwritten by each request failure only. Render failures and failAll
     * leave it as it was.
     */
    String lastMessage;

    @Override
    public void onRequest(AdProviderType providerType) {
        events.add("request");
    }

    @Override
    public void onRequestFail(AdProviderType providerType, int code, String msg) {
        events.add("requestFail " + code);
        lastMessage = msg;
    }

    @Override
    public void onRenderFail(AdProviderType providerType, BAdInfo adInfo, int code, String msg) {
        // The message of a render failure is dropped. Only the code is recorded.
        events.add("renderFail " + code);
    }

    @Override
    public void onFailAll(int code, String msg) {
        events.add("failAll " + code);
    }

    @Override
    public void onLoad(AdProviderType providerType, BAdInfo adInfo) {
        events.add("load");
    }

    @Override
    public void onShow(AdProviderType providerType, BAdInfo adInfo) {
        events.add("show");
    }

    @Override
    public void onClick(AdProviderType providerType, BAdInfo adInfo) {
        events.add("click");
    }

    @Override
    public void onClose(AdProviderType providerType, BAdInfo adInfo) {
        events.add("close");
    }

    @Override
    public void onTimeOver(AdProviderType providerType, BAdInfo adInfo) {
        events.add("timeOver");
    }

    @Override
    public void onSkip(AdProviderType providerType, BAdInfo adInfo) {
        events.add("skip");
    }
}
