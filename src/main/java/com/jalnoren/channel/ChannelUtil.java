package com.jalnoren.channel;

import com.jalnoren.app.App;

/**
 * 渠道：取自 meta-data "CHANNEL"
 */
public class ChannelUtil {
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(App.getMetaData().getString("CHANNEL"));
    }
}
