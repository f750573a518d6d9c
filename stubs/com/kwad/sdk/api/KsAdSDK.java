/*
 * Stand-in for the KS (Kuaishou) ad SDK (an ad service; not served by any reachable registry).
 * init records the config (false for an empty app id); the load manager exists only after it.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {
    private static SdkConfig config;
    private static boolean personalRecommend = true;
    private static KsLoadManager loadManager;

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (sdkConfig == null || TextUtils.isEmpty(sdkConfig.appId)) {
            return false;
        }
        config = sdkConfig;
        loadManager = new Ads.Loader(context.getApplicationContext());
        return true;
    }

    public static void setPersonalRecommend(boolean enable) {
        personalRecommend = enable;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
