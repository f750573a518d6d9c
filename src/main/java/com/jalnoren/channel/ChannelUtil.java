/*
 * True when BBAppHelper.getChannel() equals one fixed name, ignoring case; a null channel gives
 * false.
 */
package com.jalnoren.channel;

import com.ralbetec.jalnoren.baseservice.BBAppHelper;

/**
 * 渠道
 */
public class ChannelUtil {
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(BBAppHelper.getChannel());
    }
}
