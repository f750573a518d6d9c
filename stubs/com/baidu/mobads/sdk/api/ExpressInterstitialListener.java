/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onAdCacheFailed();

    void onAdCacheSuccess();

    void onADExposureFailed();

    void onADExposed();

    void onADLoaded();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String message);

    void onNoAd(int code, String message);

    void onLpClosed();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
