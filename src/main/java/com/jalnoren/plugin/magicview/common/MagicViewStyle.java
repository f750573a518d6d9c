/*
 * Resolves the layout style once and caches it in a static field until reset() clears it. Any
 * stored value other than "B", including a missing one, resolves to "A".
 */
package com.jalnoren.plugin.magicview.common;

import com.jalnoren.utils.SpUtil;

/**
 * 左下角的布局样式：A（竖排图标与气泡）或 B（四宫格），后台下发，读一次后缓存到 reset
 */
public class MagicViewStyle {
    public static final String KEY_STYLE = "magic_view_style";
    private static String style;

    private static String style() {
        if (style == null) {
            style = "B".equals(SpUtil.getString(KEY_STYLE, "A")) ? "B" : "A";
        }
        return style;
    }

    public static boolean isLayoutA() {
        return "A".equals(style());
    }

    public static boolean isLayoutB() {
        return "B".equals(style());
    }

    /** 重新读取样式 */
    public static void reset() {
        style = null;
    }

    /** 埋点参数：当前样式 */
    public static String getEventParam() {
        // Returns the same cached letter, reading it first if the cache is empty.
        return style();
    }
}
