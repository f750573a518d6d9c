/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * Holds the switches the app sets.
 */
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    private static boolean appList;
    private static boolean readDeviceId;
    private static boolean location;
    private static boolean storage;
    private static boolean limitPersonalAds;

    public static void setPermissionAppList(boolean value) {
        appList = value;
    }

    public static void setPermissionReadDeviceID(boolean value) {
        readDeviceId = value;
    }

    public static void setPermissionLocation(boolean value) {
        location = value;
    }

    public static void setPermissionStorage(boolean value) {
        storage = value;
    }

    public static void setLimitPersonalAds(boolean value) {
        limitPersonalAds = value;
    }

    public static boolean getLimitPersonalAdsStatus() {
        return limitPersonalAds;
    }
}
