package com.ralbetec.jalnoren.ad.apibase.util;

import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bridge.NetManagerBridge;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fires an ad's tracking URLs.
 */
public class ReportUtil {
    /**
     * GET of the tracking URL, through the SDK's network manager when one is registered, else on
     * a worker thread; the answer is ignored. Empty URLs are skipped.
     */
    public static void reportAd(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (NetManagerBridge.getInstance().getNetManager() != null) {
            NetManagerBridge.getInstance().getUrl(url);
            return;
        }
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    LogUtil.i("API", () -> "reportAd " + code + " " + url);
                } catch (Exception e) {
                    LogUtil.e(() -> "reportAd " + url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
