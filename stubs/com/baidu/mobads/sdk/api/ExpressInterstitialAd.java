/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * An interstitial ad: load() answers from the ad unit id; show(Activity) puts the placeholder over
 * the Activity, a tap on it is a click, its "Close" button closes it.
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class ExpressInterstitialAd {
    private final Context context;
    private final String adUnitId;
    private ExpressInterstitialListener listener;
    private boolean ready;
    private View shown;

    public ExpressInterstitialAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = false;
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onNoAd(-1, "empty ad unit id");
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            listener.onADExposureFailed();
            return;
        }
        ready = false;
        ViewGroup screen = activity.findViewById(android.R.id.content);
        shown = Placeholder.make(activity, "Baidu interstitial " + adUnitId, listener::onAdClick, () -> {
            Placeholder.detach(shown);
            listener.onAdClose();
        });
        screen.addView(shown, -1, -1);
        listener.onADExposed();
    }

    public void destroy() {
        Placeholder.detach(shown);
        shown = null;
        ready = false;
    }
}
