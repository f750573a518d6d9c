/*
 * Reads the bottom-left switches from SpUtil. A missing value defaults to "1", so only an explicit
 * "0" turns a switch off, and both sub-switches also need the overall switch on.
 */
package com.jalnoren.plugin.magicview.common;

import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.SpUtil;

/**
 * 左下角（魔法视图）的开关：整体、滑入的巴士图标、网页巴士与自媒体图标
 */
public class MagicViewCommon {
    /** 后台下发的开关，"0" 为关 */
    public static final String KEY_MAGIC_VIEW = "magic_view_switch";
    public static final String KEY_SLIDE_BUS = "magic_view_slide_bus_switch";

    public static boolean isEnabled() {
        return !"0".equals(SpUtil.getString(KEY_MAGIC_VIEW, "1"));
    }

    public static boolean isSlideBusEnabled() {
        return isEnabled() && !"0".equals(SpUtil.getString(KEY_SLIDE_BUS, "1"));
    }

    /** 网页巴士与自媒体图标：广告管理插件打开了左下角自媒体 */
    public static boolean isWebBusEnabled() {
        return isEnabled() && AdManagerPao.isMediaWelcomReOpen();
    }
}
