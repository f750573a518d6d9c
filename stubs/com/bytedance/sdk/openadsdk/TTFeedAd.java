/*
 * Stand-in for the CSJ (Pangle) ad SDK (an ad service; not served by any reachable registry).
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface TTFeedAd extends TTNativeAd, TTClientBidding {
    int getImageMode();

    String getTitle();

    String getDescription();

    String getSource();

    TTImage getIcon();

    List<TTImage> getImageList();

    Map<String, Object> getMediaExtraInfo();

    String getButtonText();

    int getInteractionType();

    double getVideoDuration();

    View getAdView();

    int getAdViewWidth();

    int getAdViewHeight();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    TTNativeAd.AdInteractionListener listener);
}
