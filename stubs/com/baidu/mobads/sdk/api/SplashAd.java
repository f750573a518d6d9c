/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * A splash ad: load() answers from the ad unit id; show(container) puts the placeholder into the
 * container, a tap on it is a click, its "Close" button dismisses it.
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final Context context;
    private final String adUnitId;
    private final SplashInteractionListener listener;
    private String appSid;
    private boolean loaded;
    private View shown;

    public SplashAd(Context context, String adUnitId, SplashInteractionListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void load() {
        loaded = false;
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailed("empty ad unit id");
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        if (!loaded) {
            listener.onAdFailed("ad not loaded");
            return;
        }
        loaded = false;
        shown = Placeholder.make(container.getContext(), "Baidu splash " + adUnitId, listener::onAdClick, () -> {
            Placeholder.detach(shown);
            listener.onAdDismissed();
        });
        container.addView(shown, -1, -1);
        listener.onAdPresent();
    }

    public void destroy() {
        Placeholder.detach(shown);
        shown = null;
    }
}
