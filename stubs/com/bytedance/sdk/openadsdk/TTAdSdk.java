/*
 * Stand-in for the CSJ (Pangle) ad SDK (an ad service; not served by any reachable registry).
 * init answers its callback (a failure for an empty app id); the ad manager makes the loaders.
 */
package com.bytedance.sdk.openadsdk;

import adsdk.Placeholder;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        Placeholder.post(() -> {
            if (adConfig == null || TextUtils.isEmpty(adConfig.appId)) {
                if (callback != null) {
                    callback.fail(4000, "empty app id");
                }
                return;
            }
            config = adConfig;
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config != null && adConfig != null) {
            config.data = adConfig.data;
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
