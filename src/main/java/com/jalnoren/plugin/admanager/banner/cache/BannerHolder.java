/*
 * Pairs a banner's container layout with its ad view for one named banner.
 */
package com.jalnoren.plugin.admanager.banner.cache;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Banner 容器
 */

public class BannerHolder {

    public RelativeLayout container;

    public View adView;

    /**
     * Hides the container and drops its children, but both fields keep their references.
     */
    public void destroy() {
        if (container != null) {
            container.setVisibility(View.GONE);
            container.removeAllViews();
            container.destroyDrawingCache();
        }
    }
}
