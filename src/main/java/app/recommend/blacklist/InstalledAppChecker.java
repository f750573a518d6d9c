/*
 * Reads the device's installed packages and fills the lists on a MarketAppRegistry: names that
 * pass isJalnoRenPackage go to jalnoRenApps, and names found among the known market packages go to
 * installedMarketApps. The registry's config must be set before run, because its context is used
 * for the package query. When fewer than two packages come back, the task records an analytics
 * event, sets hasChecked and returns without touching the lists.
 */
package app.recommend.blacklist;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRApkUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Sorts installed packages into jalnoRenApps and installedMarketApps on the registry.
 */
public class InstalledAppChecker implements Runnable {
    public final MarketAppRegistry manager;

    public InstalledAppChecker(MarketAppRegistry manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // 获取所有已安装应用
        List<PackageInfo> packageList = WMRApkUtil.getInstallPackageInfoList(manager.config.getContext());

        // A list of zero or one package is treated as restricted access rather than as a real
        // result, which is what the log line reports.
        if (WMRCollectionUtil.isEmpty(packageList) || packageList.size() < 2) {
            WMRLog.i("WMR_下载App", "获取到的列表数量异常，怀疑是设备限制获取已安装列表！");
            // 上报统计事件
            WMRCoreImpl.getInstance().getConfig().getIAnalyticsInterface().recordEvent("ZACBE20D1_4534_E5CC_18FC_9E4685DD86D4");
            // 标记已安装列表获取受限
            manager.hasChecked = true;
            return;
        }

        // marketCandidates is rebuilt from a clone of the static array on each run, so changes to
        // it never reach marketPackages.
        manager.marketCandidates = Arrays.asList(MarketAppRegistry.marketPackages.clone());

        // 遍历分类已安装应用
        for (PackageInfo packageInfo : packageList) {
            if(packageInfo == null){
                continue;
            }
            String pkgName = packageInfo.packageName;

            // The JalnoRen check wins over the market check. The lists are appended to, not
            // cleared, so a second run adds duplicates.
            if (manager.isJalnoRenPackage(pkgName)) {
                manager.jalnoRenApps.add(pkgName);
            } else if (manager.marketCandidates.contains(pkgName)) {
                manager.installedMarketApps.add(pkgName);
            }
        }

        WMRLog.i("WMR_下载App", "已安装BabyBus的产品:" + new Gson().toJson(manager.jalnoRenApps));
        WMRLog.i("WMR_下载App", "已安装市场有:" + new Gson().toJson(manager.installedMarketApps));
    }
}
