/*
 * Stand-in for the superdo auto-layout library (not served by any reachable registry): the unit size that
 * scales design sizes to the screen. The design is 1080 units on the short side of the screen (1920 on
 * the long side), so one unit is the short side in pixels / 1080.
 */
package com.superdo.magina.autolayout;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoLayout {
    public static final float DESIGN_SHORT_SIDE = 1080f;

    private AutoLayout() {
    }

    /** Pixels per design unit for the current screen. */
    public static float getUnitSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_SHORT_SIDE;
    }
}
