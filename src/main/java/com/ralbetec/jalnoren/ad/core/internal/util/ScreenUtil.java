/*
 * Converts dp to pixels with the display density, rounding to nearest: 10 dp at 2.75 gives 28.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class ScreenUtil {
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
