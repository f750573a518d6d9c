/*
 * Turns design sizes into pixels by multiplying them by AutoLayout's unit size.
 */
package com.jalnoren.utils;

import android.util.TypedValue;
import android.widget.TextView;

import com.superdo.magina.autolayout.AutoLayout;

/**
 * 按屏幕单位（短边 1080）设置文字的内边距与字号
 */
public class LayoutUtil {
    public static void initPadding(TextView view, float left, float top, float right, float bottom) {
        float unit = AutoLayout.getUnitSize();
        // Each side is rounded on its own. With a unit of 0.5, a left of 25 gives 12.5, which
        // rounds to 13 px.
        view.setPadding(Math.round(left * unit), Math.round(top * unit), Math.round(right * unit), Math.round(bottom * unit));
    }

    public static void initTs(TextView view, int size) {
        // COMPLEX_UNIT_PX applies the scaled value as raw pixels, with no further density scaling.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * AutoLayout.getUnitSize());
    }
}
