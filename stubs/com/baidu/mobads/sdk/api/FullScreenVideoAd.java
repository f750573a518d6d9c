/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * A full-screen video ad: load() answers from the ad unit id; show() puts the placeholder over the
 * resumed Activity (no video plays), a tap on it is a click, its "Close" button closes it.
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class FullScreenVideoAd {
    private final Context context;
    private final String adUnitId;
    private final FullScreenVideoAdListener listener;
    private boolean ready;

    public FullScreenVideoAd(Context context, String adUnitId, FullScreenVideoAdListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void load() {
        ready = false;
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailed("empty ad unit id");
                return;
            }
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ViewGroup screen = Placeholder.screen();
        if (!ready || screen == null) {
            listener.onAdFailed(ready ? "no activity to show in" : "ad not ready");
            return;
        }
        ready = false;
        View[] shown = new View[1];
        shown[0] = Placeholder.make(screen.getContext(), "Baidu full-screen video " + adUnitId,
                listener::onAdClick, () -> {
                    Placeholder.detach(shown[0]);
                    listener.playCompletion();
                    listener.onAdClose(1f);
                });
        screen.addView(shown[0], -1, -1);
        listener.onAdShow();
    }

    public interface FullScreenVideoAdListener {
        void playCompletion();

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();

        void onAdClose(float playScale);

        void onAdShow();

        void onAdClick();

        void onAdFailed(String message);

        void onAdSkip(float playScale);

        void onAdLoaded();
    }
}
