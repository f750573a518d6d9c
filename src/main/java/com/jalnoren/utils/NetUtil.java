/*
 * Reports network state. The connectivity and mobile-data checks delegate to the other NetUtil,
 * while Wi-Fi is read directly from ConnectivityManager. getNetString combines them into a label.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * 网络状态：联网与流量判断同 com.ralbetec.jalnoren.utils.NetUtil
 */
public class NetUtil {

    public static boolean isNetActive() {
        return com.ralbetec.jalnoren.utils.NetUtil.isNetActive();
    }

    /** 正在使用移动数据（流量） */
    public static boolean isUseTraffic() {
        return com.ralbetec.jalnoren.utils.NetUtil.isUseTraffic();
    }

    public static boolean isWiFiActive() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 网络类型名称，用于统计 */
    public static String getNetString() {
        // Wi-Fi is checked before mobile data. The last step tells some other connection apart
        // from none.
        if (isWiFiActive()) {
            return "WIFI";
        }
        if (isUseTraffic()) {
            return "流量";
        }
        return isNetActive() ? "其他网络" : "无网络";
    }
}
