/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();
}
