/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Declares the feed ad data and view registration that XAdNativeResponse supplies, with no
 * behavior of its own.
 */
public interface NativeResponse {
    String getImageUrl();

    String getVideoUrl();

    List<String> getMultiPicUrls();

    String getTitle();

    String getDesc();

    String getAdLogoUrl();

    String getBaiduLogoUrl();

    String getIconUrl();

    int getMainPicWidth();

    int getMainPicHeight();

    boolean isNeedDownloadApp();

    String getBrandName();

    int getDuration();

    boolean isAdAvailable(Context context);

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdUnionClick();

        void onADExposed();

        void onADExposureFailed(int code);

        void onADStatusChanged();

        void onAdClick();
    }
}
