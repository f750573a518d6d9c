/*
 * Holds the web bus icon state in memory only; it starts at "0" until setState changes it. The
 * icon path and the last click time live in SpUtil.
 */
package com.jalnoren.plugin.magicview.callback;

import com.jalnoren.utils.SpUtil;

/**
 * 网页巴士入口图标：本地图标路径与状态（"0" 没有可用图标，"" 图标可用），点击时间
 */
public class AdLoadManager {
    public static final String KEY_ICON_PATH = "magic_view_web_bus_icon_path";
    private static final String KEY_LAST_CLICK = "magic_view_web_bus_last_click";
    private static final AdLoadManager INSTANCE = new AdLoadManager();
    private String state = "0";

    public static AdLoadManager getInstance() {
        return INSTANCE;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIconPath() {
        return SpUtil.getString(KEY_ICON_PATH, "");
    }

    public void markClicked() {
        // Stores the click moment in epoch milliseconds.
        SpUtil.putLong(KEY_LAST_CLICK, System.currentTimeMillis());
    }
}
