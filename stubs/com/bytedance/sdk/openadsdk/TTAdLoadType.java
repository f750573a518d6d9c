/*
 * Stand-in for the CSJ (Pangle) ad SDK (an ad service; not served by any reachable registry).
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
