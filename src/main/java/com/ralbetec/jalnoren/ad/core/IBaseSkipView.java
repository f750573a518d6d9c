package com.ralbetec.jalnoren.ad.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A countdown skip view put on top of an ad.
 */
public interface IBaseSkipView {
    /**
     * The view to add to the ad container; the same view on every call.
     */
    View getSkipViewLayout(Context context);

    /**
     * Shows the seconds left.
     */
    void handleCountdown(int seconds);

    /**
     * Placement in the given container, or null for the default (top right).
     */
    ViewGroup.LayoutParams getLayoutParams(ViewGroup container);
}
