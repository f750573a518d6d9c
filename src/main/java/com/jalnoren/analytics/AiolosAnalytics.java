/*
 * Eager singleton reached through get(). DeviceCallBack reads its OAID from here, and that value
 * is always empty.
 */
package com.jalnoren.analytics;

/**
 * Aiolos 统计的设备信息
 */
public class AiolosAnalytics {
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    /**
     * 设备的 OAID：本应用没有接入设备标识服务，没有 OAID 时为空串
     */
    public String getOaid() {
        return "";
    }
}
