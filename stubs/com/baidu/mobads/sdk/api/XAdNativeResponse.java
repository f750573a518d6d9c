/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * One feed ad made from its ad unit id: a title and description naming the unit and the stand-in
 * picture (a big-image ad). Registering views makes them clickable and reports the exposure.
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.content.Context;
import android.view.View;

import java.util.List;

public class XAdNativeResponse implements NativeResponse {
    private final String adUnitId;
    private final int index;

    XAdNativeResponse(String adUnitId, int index) {
        this.adUnitId = adUnitId;
        this.index = index;
    }

    @Override
    public String getImageUrl() {
        return Placeholder.image();
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Baidu ad " + adUnitId + "-" + index;
    }

    @Override
    public String getDesc() {
        return "Stand-in ad for unit " + adUnitId;
    }

    @Override
    public String getAdLogoUrl() {
        return "";
    }

    @Override
    public String getBaiduLogoUrl() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public int getMainPicWidth() {
        return 0;
    }

    @Override
    public int getMainPicHeight() {
        return 0;
    }

    @Override
    public boolean isNeedDownloadApp() {
        return false;
    }

    @Override
    public String getBrandName() {
        return "Baidu";
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isAdAvailable(Context context) {
        return true;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        View.OnClickListener click = v -> listener.onAdClick();
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(click);
        }
        Placeholder.post(listener::onADExposed);
    }
}
