/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * The video view of a feed ad: render() shows the ad's placeholder (no video plays).
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * render() reports onError when no item is set, otherwise shows the placeholder, sends its tap to
 * the click listener and reports onRenderingStart; the mute and download-frame settings are kept
 * but never applied, unlike the SDK's view.
 */
public class XNativeView extends RelativeLayout {
    private NativeResponse item;
    private boolean mute;
    private boolean useDownloadFrame;
    private INativeViewClickListener clickListener;
    private INativeVideoListener videoListener;

    public XNativeView(Context context) {
        super(context);
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public void setNativeItem(NativeResponse item) {
        this.item = item;
    }

    public void setUseDownloadFrame(boolean useDownloadFrame) {
        this.useDownloadFrame = useDownloadFrame;
    }

    public void setNativeViewClickListener(INativeViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.videoListener = listener;
    }

    public void render() {
        removeAllViews();
        if (item == null) {
            if (videoListener != null) {
                videoListener.onError();
            }
            return;
        }
        addView(Placeholder.make(getContext(), item.getTitle(), () -> {
            if (clickListener != null) {
                clickListener.onNativeViewClick(this);
            }
        }, null), -1, -1);
        if (videoListener != null) {
            videoListener.onRenderingStart();
        }
    }

    public interface INativeViewClickListener {
        void onNativeViewClick(XNativeView view);
    }
}
