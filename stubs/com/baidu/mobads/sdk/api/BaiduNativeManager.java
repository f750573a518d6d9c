/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * A feed load answers one ad made from the ad unit id, or a failure for an empty id.
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final Context context;
    private final String adUnitId;
    private String appSid;

    public BaiduNativeManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onNativeFail(-1, "empty ad unit id");
                return;
            }
            listener.onNativeLoad(Collections.singletonList(new XAdNativeResponse(adUnitId, 0)));
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
