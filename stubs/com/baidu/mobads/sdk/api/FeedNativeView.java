/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * The template view of a feed ad: it shows the ad's placeholder.
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.content.Context;
import android.widget.RelativeLayout;

public class FeedNativeView extends RelativeLayout {
    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse response) {
        removeAllViews();
        addView(Placeholder.make(getContext(), response.getTitle(), null, null), -1, -1);
    }
}
