/*
 * Sets sticky immersive flags on the decor view of a window; a null window is skipped.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.view.View;
import android.view.Window;

/**
 * Hides the navigation keys for a window.
 */
public class VirtualKeyUtil {
    public static void hideVirtualKeyWindow(Window window) {
        if (window == null) {
            return;
        }
        // The two layout flags size the content as if the bar were absent, so it does not shift
        // when a swipe briefly brings the bar back.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
