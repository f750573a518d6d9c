/*
 * Reports whether the device has a connected network, using the connectivity service of the
 * Application found by reflection; any failure along the way, including a null Application, gives
 * false.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class WMRNetUtil {

    public static boolean isNetActive() {
        try {
            Context context = WMRApplicationUtil.getApplication();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
