/*
 * Stand-in for the CSJ (Pangle) ad SDK (an ad service; not served by any reachable registry).
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
