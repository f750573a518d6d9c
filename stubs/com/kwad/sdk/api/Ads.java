/*
 * Stand-in for the KS (Kuaishou) ad SDK (an ad service; not served by any reachable registry).
 * The load manager and the ad objects: a load answers the count of ads its scene asks for, made
 * from the position id (a failure for a position id that is not positive); each ad shows the plain
 * placeholder, reports show, click on a tap, close on its "Close" button, and records the bidding
 * calls it gets.
 */
package com.kwad.sdk.api;

import adsdk.Placeholder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every ad here answers getECPM with 0 and isAdEnable with true, where the SDK gives the ad's own
 * price and whether it is still valid. setBidEcpm and reportAdExposureFailed only store and log
 * their values rather than reporting the outcome to the ad service. A scene asking for fewer than
 * one ad still gets one, so adNum 0 yields a list of size 1. No media plays: a full-screen video
 * reports its play end only when its cover is closed, while a reward video posts play end and
 * onRewardVerify right after showing, so the reward needs no watching. A splash view reports its
 * show start once attached and turns its close button into onSkippedAd. A native ad is always an
 * image ad with interaction type 2, an empty icon URL and one image of width and height 0; its
 * video view fires ready and start on attach and never reports an end or error.
 */
final class Ads {
    private Ads() {
    }

    interface ErrorSink {
        void onError(int code, String message);
    }

    static class Loader implements KsLoadManager {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        private static boolean failed(KsScene scene, ErrorSink sink) {
            if (scene == null || scene.posId <= 0) {
                Placeholder.post(() -> sink.onError(40003, "invalid position id"));
                return true;
            }
            return false;
        }

        private static int count(KsScene scene) {
            return Math.max(1, scene.adNum);
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            if (failed(scene, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                List<KsFullScreenVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    ads.add(new FullScreenAd(scene.posId, i));
                }
                listener.onFullScreenVideoResult(ads);
                listener.onFullScreenVideoAdLoad(ads);
            });
        }

        @Override
        public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
            if (failed(scene, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                List<KsInterstitialAd> ads = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    ads.add(new InterstitialAd(scene.posId, i));
                }
                listener.onRequestResult(ads.size());
                listener.onInterstitialAdLoad(ads);
            });
        }

        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            if (failed(scene, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    ads.add(new NativeAd(scene.posId, i));
                }
                listener.onNativeAdLoad(ads);
            });
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            if (failed(scene, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    ads.add(new RewardAd(scene.posId, i));
                }
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            });
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            if (failed(scene, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new SplashAd(scene.posId));
            });
        }
    }

    /** Bidding shared by every ad; the calls are recorded and logged. */
    abstract static class Base {
        final long posId;
        final int index;
        int bidEcpm;
        int failedStatus = -1;
        int failedWinEcpm;

        Base(long posId, int index) {
            this.posId = posId;
            this.index = index;
        }

        String title(String format) {
            return "KS " + format + " " + posId + "-" + index;
        }

        public int getECPM() {
            return 0;
        }

        public void setBidEcpm(int ecpm) {
            bidEcpm = ecpm;
            Log.i("KsStandIn", title("ad") + " win " + ecpm);
        }

        public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
            failedStatus = status;
            failedWinEcpm = reason == null ? 0 : reason.winEcpm;
            Log.i("KsStandIn", title("ad") + " loss " + status + " " + failedWinEcpm);
        }

        public boolean isAdEnable() {
            return true;
        }

        /** Puts the placeholder over the Activity; the close button removes it first. */
        View cover(Activity activity, String format, Runnable onClick, Runnable onClose) {
            ViewGroup screen = activity.findViewById(android.R.id.content);
            View[] shown = new View[1];
            shown[0] = Placeholder.make(activity, title(format), onClick, () -> {
                Placeholder.detach(shown[0]);
                onClose.run();
            });
            screen.addView(shown[0], -1, -1);
            return shown[0];
        }
    }

    /** No video plays, so a close ends the video. */
    static class FullScreenAd extends Base implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        FullScreenAd(long posId, int index) {
            super(posId, index);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            cover(activity, "full-screen video", () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, () -> {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onPageDismiss();
                }
            });
            if (listener != null) {
                listener.onVideoPlayStart();
            }
        }
    }

    static class InterstitialAd extends Base implements KsInterstitialAd {
        private AdInteractionListener listener;

        InterstitialAd(long posId, int index) {
            super(posId, index);
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            cover(activity, "interstitial", () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            });
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }

    /** No video plays, so the video counts as watched and rewarded once shown. */
    static class RewardAd extends Base implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;

        RewardAd(long posId, int index) {
            super(posId, index);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            cover(activity, "reward video", () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, () -> {
                if (listener != null) {
                    listener.onPageDismiss();
                }
            });
            if (listener != null) {
                listener.onVideoPlayStart();
                Placeholder.post(() -> {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                });
            }
        }
    }

    static class SplashAd extends Base implements KsSplashScreenAd {
        SplashAd(long posId) {
            super(posId, 0);
        }

        @Override
        public View getView(Context context, SplashScreenAdInteractionListener listener) {
            View view = Placeholder.make(context, title("splash"), listener::onAdClicked, listener::onSkippedAd);
            Placeholder.onAttached(view, listener::onAdShowStart);
            return view;
        }
    }

    /** An image ad (material type 2) showing the stand-in picture. */
    static class NativeAd extends Base implements KsNativeAd {
        private VideoPlayListener videoListener;

        NativeAd(long posId, int index) {
            super(posId, index);
        }

        @Override
        public int getMaterialType() {
            return 2;
        }

        @Override
        public String getAppName() {
            return title("ad");
        }

        @Override
        public String getAdDescription() {
            return "Stand-in ad for position " + posId;
        }

        @Override
        public String getAdSource() {
            return "KS";
        }

        @Override
        public String getAppIconUrl() {
            return "";
        }

        @Override
        public List<KsImage> getImageList() {
            return Collections.singletonList(new KsImage() {
                @Override
                public boolean isValid() {
                    return true;
                }

                @Override
                public String getImageUrl() {
                    return Placeholder.image();
                }

                @Override
                public int getWidth() {
                    return 0;
                }

                @Override
                public int getHeight() {
                    return 0;
                }
            });
        }

        @Override
        public String getAppDownloadCountDes() {
            return "";
        }

        @Override
        public int getInteractionType() {
            return 2;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public View getVideoView(Context context, KsAdVideoPlayConfig config) {
            View view = Placeholder.make(context, title("video"), null, null);
            Placeholder.onAttached(view, () -> {
                if (videoListener != null) {
                    videoListener.onVideoPlayReady();
                    videoListener.onVideoPlayStart();
                }
            });
            return view;
        }

        @Override
        public void setVideoPlayListener(VideoPlayListener listener) {
            this.videoListener = listener;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                               AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
            Placeholder.post(() -> listener.onAdShow(this));
        }
    }
}
