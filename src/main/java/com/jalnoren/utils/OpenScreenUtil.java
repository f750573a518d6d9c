/*
 * Sizes the skip button's text and padding in layout units. It uses the AutoLayout library's
 * LayoutUtil, not this package's class of the same name.
 */
package com.jalnoren.utils;

import android.widget.TextView;

import com.superdo.magina.autolayout.util.LayoutUtil;

/**
 * 开屏页的适配
 */
public class OpenScreenUtil {
    /** 跳过按钮：字号与内边距按屏幕单位 */
    public static void adapterSkit(TextView skipView) {
        LayoutUtil.adapterTextSize(skipView, 40);
        LayoutUtil.setViewPadding(skipView, 30, 12, 30, 12);
    }
}
