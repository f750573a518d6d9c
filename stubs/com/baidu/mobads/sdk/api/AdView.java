/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * A banner view; the code only holds and destroys it.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
