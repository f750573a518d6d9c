/*
 * Handles only package-added broadcasts and returns at once for any other action. It adds the new
 * package to the right MarketAppRegistry list, then records an install success for each recommend
 * bean in ReportManager whose package name key matches.
 */
package com.ralbetec.jalnoren.wmrecommend.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.StatsBean;

import app.recommend.blacklist.MarketAppRegistry;
import app.recommend.blacklist.ReportManager;

import java.util.List;

/**
 * 应用安装广播：记点击过的推荐应用安装成功，并更新已安装列表
 */
public class SystemInstallOrRemoveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        // The package name is the scheme-specific part of the broadcast's package: data URI.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        WMRLog.i("WMR_下载App", "安装完成:" + packageName);
        MarketAppRegistry registry = MarketAppRegistry.getInstance();
        // Packages that isJalnoRenPackage accepts go to that app list; other packages are added to
        // installedMarketApps only when they are market candidates. Both adds skip duplicates.
        if (registry.isJalnoRenPackage(packageName)) {
            if (!registry.getJalnoRenApps().contains(packageName)) {
                registry.getJalnoRenApps().add(packageName);
            }
        } else if (registry.marketCandidates.contains(packageName)
                && !registry.installedMarketApps.contains(packageName)) {
            registry.installedMarketApps.add(packageName);
        }
        List<RecommendsBean> recommends = ReportManager.getInstance().recommends;
        if (recommends == null) {
            return;
        }
        // The loop does not stop at the first match, so every bean with that package key gets its
        // own install event.
        for (RecommendsBean bean : recommends) {
            if (bean != null && packageName.equals(bean.getPackageNameKey())) {
                StatsBean statsBean = new StatsBean();
                StatsBean.InstallBean install = new StatsBean.InstallBean();
                install.setSuccess(1);
                statsBean.setInstall(install);
                ReportManager.getInstance().recordAndSchedule(bean, statsBean, false);
            }
        }
    }
}
