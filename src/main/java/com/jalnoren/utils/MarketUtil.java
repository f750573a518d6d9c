/*
 * Tries three ways to open a recommended app, in order, stopping at the first that works. It
 * launches the app if installed, otherwise opens its store page, otherwise opens its download url.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;

/**
 * 推荐应用：已安装则打开，否则去市场，没有市场时打开下载链接
 */
public class MarketUtil {
    public static void openRecommendApp(OpenAppBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.appKey)) {
            return;
        }
        // An installed app whose launch fails still falls through to the store.
        if (ApkUtil.isInstalled(bean.appKey) && ApkUtil.launchApp(bean.appKey, false)) {
            return;
        }
        if (BusinessMarketUtil.openMarketWithWeight(bean.appKey)) {
            return;
        }
        // Reached only when no store activity could be started. An empty url ends here without any
        // action.
        if (!TextUtils.isEmpty(bean.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                App.get().startActivity(intent);
            } catch (Exception e) {
                BBLogUtil.e("openRecommendApp", "cannot open " + bean.url);
            }
        }
    }
}
