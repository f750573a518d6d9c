/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * A reward video ad: load() answers from the ad unit id; show() puts the placeholder over the
 * resumed Activity (no video plays, so it counts as watched and the reward is verified), a tap on
 * it is a click, its "Close" button closes it.
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class RewardVideoAd {
    private final Context context;
    private final String adUnitId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String adUnitId, RewardVideoAdListener listener) {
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
        shown[0] = Placeholder.make(screen.getContext(), "Baidu reward video " + adUnitId,
                listener::onAdClick, () -> {
                    Placeholder.detach(shown[0]);
                    listener.onAdClose(1f);
                });
        screen.addView(shown[0], -1, -1);
        listener.onAdShow();
        Placeholder.post(() -> {
            listener.playCompletion();
            listener.onRewardVerify(true);
        });
    }

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verify);
    }
}
