/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 */
package com.baidu.mobads.sdk.api;

public class AdSettings {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
