/*
 * Reads the IMEI, the Wi-Fi MAC address and the Android ID. Each call catches any exception, such
 * as a null context or a SecurityException, and maps null results to an empty string through
 * orEmpty. The first two use the context from BBModuleManager; getAndroidID takes its context from
 * the caller.
 */
package com.ralbetec.jalnoren.network.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralbetec.android.base.BBModuleManager;

/**
 * Device ids for request parameters. Each answers "" when the id can't be read (no permission,
 * no service), never null.
 */
public class DeviceHelper {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            Context context = BBModuleManager.getApplication();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without phone-state permission, and on recent
            // platform versions even with it; the catch turns that into "".
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress() {
        try {
            Context context = BBModuleManager.getApplication();
            // The application context is used so that WifiManager does not hold on to an Activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // Recent platform versions return a fixed placeholder here rather than the hardware
            // address.
            return info == null ? "" : orEmpty(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        try {
            // A null context throws inside the try and so also yields "".
            return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
