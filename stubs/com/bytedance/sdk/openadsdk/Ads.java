/*
 * Stand-in for the CSJ (Pangle) ad SDK (an ad service; not served by any reachable registry).
 * The loader and the ad objects: a load answers the count of ads its slot asks for, made from the
 * code id and sizes (a failure for an empty code id); each ad shows the plain placeholder, reports
 * show when its view is attached, click on a tap, close on its "Close" button, and records the
 * bidding calls it gets.
 */
package com.bytedance.sdk.openadsdk;

import adsdk.Placeholder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loader checks each slot and builds the ads inside a posted task, so every result arrives after
 * the load call has returned. Each ad extends Base, which holds the code id, index and expiry
 * shared by all formats; no server request or real creative is involved.
 */
final class Ads {
    /**
     * The expiry is a fixed span from construction, so an ad built at time t expires at t +
     * 1,800,000 ms, where the SDK reports each ad's own expiry.
     */
    private static final long LIFETIME_MS = 30 * 60 * 1000L;

    private Ads() {
    }

    static class Loader implements TTAdNative {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        private boolean failed(AdSlot slot, ErrorSink sink) {
            if (slot == null || TextUtils.isEmpty(slot.codeId)) {
                Placeholder.post(() -> sink.onError(40006, "empty code id"));
                return true;
            }
            return false;
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            if (failed(slot, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // This always answers max(1, adCount) ads: a slot asking for 3 gets 3, and one
                // asking for 0 still gets 1. The SDK fills the count from its server instead.
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new ExpressAd(context, slot, i));
                }
                listener.onNativeExpressAdLoad(ads);
            });
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            loadBannerExpressAd(slot, listener);
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            if (failed(slot, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                FullScreenAd ad = new FullScreenAd(slot);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
            if (failed(slot, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new FeedAd(context, slot, i));
                }
                listener.onFeedAdLoad(ads);
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            if (failed(slot, listener::onError)) {
                return;
            }
            Placeholder.post(() -> {
                RewardAd ad = new RewardAd(slot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        }

        /**
         * The timeout argument is ignored, so the listener's timeout callback never fires here as
         * it can in the SDK.
         */
        @Override
        public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
            if (failed(slot, listener::onError)) {
                return;
            }
            Placeholder.post(() -> listener.onSplashAdLoad(new SplashAd(context, slot)));
        }
    }

    interface ErrorSink {
        void onError(int code, String message);
    }

    /** Bidding and extra info shared by every ad; the bidding calls are recorded and logged. */
    abstract static class Base implements TTClientBidding {
        final String codeId;
        final int index;
        final long expiration = System.currentTimeMillis() + LIFETIME_MS;
        Double price;
        Double winPrice;
        Double lossPrice;
        String lossReason;
        String winBidder;

        Base(AdSlot slot, int index) {
            this.codeId = slot.codeId;
            this.index = index;
        }

        String title(String format) {
            return "CSJ " + format + " " + codeId + "-" + index;
        }

        /**
         * This always returns a new empty map, while the SDK fills it with extra info such as the
         * bid price.
         */
        public Map<String, Object> getMediaExtraInfo() {
            return new HashMap<>();
        }

        public long getExpirationTimestamp() {
            return expiration;
        }

        @Override
        public void setPrice(Double price) {
            this.price = price;
        }

        /**
         * The SDK sends win and loss notices to its server; here they only set fields and write a
         * log line.
         */
        @Override
        public void win(Double price) {
            winPrice = price;
            Log.i("CsjStandIn", title("ad") + " win " + price);
        }

        @Override
        public void loss(Double price, String reasonCode, String bidder) {
            lossPrice = price;
            lossReason = reasonCode;
            winBidder = bidder;
            Log.i("CsjStandIn", title("ad") + " loss " + price + " " + reasonCode + " " + bidder);
        }
    }

    /** Its view exists from the start; render() fills it with the placeholder. */
    static class ExpressAd extends Base implements TTNativeExpressAd {
        private final AdSlot slot;
        private final FrameLayout view;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;

        ExpressAd(Context context, AdSlot slot, int index) {
            super(slot, index);
            this.slot = slot;
            this.view = new FrameLayout(context);
            Placeholder.onAttached(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, 2);
                }
            });
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            this.dislike = callback;
        }

        @Override
        public void render() {
            view.removeAllViews();
            view.addView(Placeholder.make(view.getContext(), title("express"), () -> {
                if (listener != null) {
                    listener.onAdClicked(view, 2);
                }
            }, () -> {
                // With a dislike callback, the close button fires onShow and then onSelected(0,
                // "dislike", false) at once, with no dialog for the user to choose from as the SDK
                // shows. Without a callback it just detaches the view.
                if (dislike != null) {
                    dislike.onShow();
                    dislike.onSelected(0, "dislike", false);
                } else {
                    Placeholder.detach(view);
                }
            }), -1, -1);
            Placeholder.post(() -> {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            });
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public void destroy() {
            Placeholder.detach(view);
            view.removeAllViews();
            listener = null;
        }
    }

    /** Shown over the Activity; no video plays, so a close ends the video. */
    static class FullScreenAd extends Base implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;
        private View view;

        FullScreenAd(AdSlot slot) {
            super(slot, 0);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            ViewGroup screen = activity.findViewById(android.R.id.content);
            view = Placeholder.make(activity, title("full-screen video"), () -> {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }, () -> {
                Placeholder.detach(view);
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            });
            screen.addView(view, -1, -1);
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }

    /** Shown over the Activity; no video plays, so the video counts as watched and rewarded. */
    static class RewardAd extends Base implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;
        private View view;

        RewardAd(AdSlot slot) {
            super(slot, 0);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            ViewGroup screen = activity.findViewById(android.R.id.content);
            view = Placeholder.make(activity, title("reward video"), () -> {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }, () -> {
                Placeholder.detach(view);
                if (listener != null) {
                    listener.onAdClose();
                }
            });
            screen.addView(view, -1, -1);
            if (listener != null) {
                listener.onAdShow();
                // The reward is granted in a task posted right after show, before any close, with
                // amount 1 and empty names. The SDK waits until enough of the video is watched.
                Placeholder.post(() -> {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, "", 0, "");
                    listener.onRewardArrived(true, 0, new Bundle());
                });
            }
        }
    }

    static class SplashAd extends Base implements TTSplashAd {
        private final View view;
        private AdInteractionListener listener;
        private boolean sdkCountdown = true;

        SplashAd(Context context, AdSlot slot) {
            super(slot, 0);
            View[] self = new View[1];
            view = Placeholder.make(context, title("splash"), () -> {
                if (listener != null) {
                    listener.onAdClicked(self[0], 2);
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdSkip();
                }
            });
            self[0] = view;
            Placeholder.onAttached(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, 2);
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return 2;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * This only clears a flag that nothing reads, because this splash has no countdown at all;
         * in the SDK it stops the SDK's own skip countdown.
         */
        @Override
        public void setNotAllowSdkCountdown() {
            sdkCountdown = false;
        }
    }

    /** A big-image feed ad (image mode 3) showing the stand-in picture. */
    static class FeedAd extends Base implements TTFeedAd {
        private final Context context;
        private final AdSlot slot;
        private View adView;

        FeedAd(Context context, AdSlot slot, int index) {
            super(slot, index);
            this.context = context;
            this.slot = slot;
        }

        @Override
        public int getImageMode() {
            return 3;
        }

        @Override
        public String getTitle() {
            return title("feed");
        }

        @Override
        public String getDescription() {
            return "Stand-in ad for code " + codeId;
        }

        @Override
        public String getSource() {
            return "CSJ";
        }

        @Override
        public TTImage getIcon() {
            return null;
        }

        @Override
        public List<TTImage> getImageList() {
            // The single image takes the slot's accepted size, so asking for 690x388 gives a
            // 690x388 TTImage, whatever the picture is.
            return Collections.singletonList(new TTImage(slot.imageWidth, slot.imageHeight, Placeholder.image()));
        }

        @Override
        public String getButtonText() {
            return "Open";
        }

        @Override
        public int getInteractionType() {
            return 3;
        }

        @Override
        public double getVideoDuration() {
            return 0;
        }

        @Override
        public View getAdView() {
            if (adView == null) {
                adView = Placeholder.make(context, getTitle(), null, null);
            }
            return adView;
        }

        @Override
        public int getAdViewWidth() {
            return slot.imageWidth;
        }

        @Override
        public int getAdViewHeight() {
            return slot.imageHeight;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                               TTNativeAd.AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
            // onAdShow is posted as soon as the views are registered, not when the ad becomes
            // visible as in the SDK.
            Placeholder.post(() -> listener.onAdShow(this));
        }
    }
}
