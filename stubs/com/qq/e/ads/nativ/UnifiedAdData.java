/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * One self-render ad made from its position id: a single-image ad (pattern 1) showing the stand-in
 * picture. Binding makes the given views clickable and reports the exposure; a bound media view
 * shows the placeholder (no video plays). The bidding calls are recorded.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import adsdk.Placeholder;

import java.util.ArrayList;
import java.util.List;

class UnifiedAdData implements NativeUnifiedADData {
    private final String posId;
    private final int index;
    private NativeADEventListener eventListener;
    private int winPrice;
    private int lossEcpm;

    UnifiedAdData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    @Override
    public int getAdPatternType() {
        return 1;
    }

    @Override
    public String getTitle() {
        return "GDT ad " + posId + "-" + index;
    }

    @Override
    public String getDesc() {
        return "Stand-in ad for position " + posId;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImgUrl() {
        return Placeholder.image();
    }

    @Override
    public String getCTAText() {
        return "Open";
    }

    @Override
    public List<String> getImgList() {
        return new ArrayList<>();
    }

    @Override
    public int getPictureWidth() {
        return 0;
    }

    @Override
    public int getPictureHeight() {
        return 0;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public int getECPM() {
        return 0;
    }

    /**
     * Empty here, as nothing plays; the SDK pauses the video bound with bindMediaView.
     */
    @Override
    public void pauseVideo() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resumeVideo() {
    }

    @Override
    public void destroy() {
        eventListener = null;
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * The container and logoParams are ignored here, and exposure is reported through
     * Placeholder.post whether or not the views are on screen; the SDK adds its ad logo to the
     * container and reports exposure once the ad is seen.
     */
    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
        Placeholder.post(() -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaView.removeAllViews();
        mediaView.addView(Placeholder.make(mediaView.getContext(), getTitle(), listener::onVideoClicked, null), -1, -1);
        listener.onVideoInit();
        listener.onVideoReady();
    }

    @Override
    public void sendWinNotification(int price) {
        winPrice = price;
        Log.i("GdtStandIn", getTitle() + " win " + price);
    }

    @Override
    public void sendLossNotification(int ecpm, int reason, String adnId) {
        lossEcpm = ecpm;
        Log.i("GdtStandIn", getTitle() + " loss " + ecpm + " " + reason + " " + adnId);
    }
}
