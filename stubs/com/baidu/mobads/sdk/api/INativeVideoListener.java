/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 */
package com.baidu.mobads.sdk.api;

public interface INativeVideoListener {
    void onPause();

    void onRenderingStart();

    void onError();

    void onResume();

    void onCompletion();
}
