/*
 * Reads the display cutout from an activity window's insets to tell whether there is a notch and
 * how wide it is in layout units. A context that is not an activity, or a window with no root
 * insets yet, yields null. That counts as no notch and width 0.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.superdo.magina.autolayout.AutoLayout;

/**
 * 刘海屏：从页面窗口的 DisplayCutout 读取
 */
public class NotchScreenUtil {

    private static DisplayCutout cutout(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasNotch(Context context) {
        return cutout(context) != null;
    }

    /** 刘海占用的宽度（屏幕单位），横屏取左右较大者，竖屏取顶部 */
    public static int getNotchUnitSize(Context context) {
        DisplayCutout cutout = cutout(context);
        if (cutout == null) {
            return 0;
        }
        // In landscape the cutout may sit on either side, so the larger of the two side insets is
        // used.
        int px = ScreenUtil.isOrientationLandscape()
                ? Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight())
                : cutout.getSafeInsetTop();
        // Pixels are divided by the unit size; for example, 90 px at a unit of 0.75 gives 120
        // units.
        return Math.round(px / AutoLayout.getUnitSize());
    }
}
