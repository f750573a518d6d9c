/*
 * Stand-in for the superdo auto-layout library (not served by any reachable registry): sets sizes,
 * margins, paddings and text sizes given in design units, scaled to the screen by AutoLayout.getUnitSize().
 * A width or height of 0 keeps what the layout gave the view.
 */
package com.superdo.magina.autolayout.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.superdo.magina.autolayout.AutoLayout;

public final class LayoutUtil {
    private LayoutUtil() {
    }

    public static float getUnitSize(int units) {
        return units * AutoLayout.getUnitSize();
    }

    public static int float2Int(float units) {
        return Math.round(units * AutoLayout.getUnitSize());
    }

    public static void adapterView4RL(View view, float width, float height) {
        RelativeLayout.LayoutParams lp = relativeParams(view);
        setSize(lp, width, height);
        view.setLayoutParams(lp);
    }

    public static void adapterView4RL(View view, float width, float height, float left, float top, float right,
                                      float bottom) {
        RelativeLayout.LayoutParams lp = relativeParams(view);
        setSize(lp, width, height);
        lp.setMargins(float2Int(left), float2Int(top), float2Int(right), float2Int(bottom));
        view.setLayoutParams(lp);
    }

    public static void adapterView4LL(View view, float width, float height, float left, float top, float right,
                                      float bottom) {
        ViewGroup.LayoutParams current = view.getLayoutParams();
        LinearLayout.LayoutParams lp = current instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) current
                : current == null ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(current);
        setSize(lp, width, height);
        lp.setMargins(float2Int(left), float2Int(top), float2Int(right), float2Int(bottom));
        view.setLayoutParams(lp);
    }

    public static void adapterTextSize(TextView view, int units) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getUnitSize(units));
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(float2Int(left), float2Int(top), float2Int(right), float2Int(bottom));
    }

    private static RelativeLayout.LayoutParams relativeParams(View view) {
        ViewGroup.LayoutParams current = view.getLayoutParams();
        if (current instanceof RelativeLayout.LayoutParams) {
            return (RelativeLayout.LayoutParams) current;
        }
        return current == null ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(current);
    }

    private static void setSize(ViewGroup.LayoutParams lp, float width, float height) {
        if (width != 0) {
            lp.width = float2Int(width);
        }
        if (height != 0) {
            lp.height = float2Int(height);
        }
    }
}
