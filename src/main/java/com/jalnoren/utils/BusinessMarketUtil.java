package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalnoren.app.App;

/**
 * 应用市场
 */
public class BusinessMarketUtil {

    private static Intent marketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** 下载走应用市场：设备上有能打开应用详情的市场 */
    public static boolean checkDownloadMarket() {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
        // startActivity needs.
        return !App.get().getPackageManager()
                .queryIntentActivities(marketIntent("android.browser"), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** 打开应用市场的详情页，有多个市场时由系统选择 */
    public static boolean openMarketWithWeight(String packageName) {
        try {
            // With no store installed, startActivity throws ActivityNotFoundException; the catch
            // turns that into false.
            App.get().startActivity(marketIntent(packageName));
            return true;
        } catch (Exception e) {
            BBLogUtil.e("openMarket", "no market for " + packageName);
            return false;
        }
    }
}
