/*
 * Turns clicks on a recommended app into actions: downloading, installing an APK that was already
 * fetched, launching, or opening an app market. The download, install, launch and market actions
 * first report a StatsBean with one after-click flag through ReportManager.recordAndSchedule, and
 * then act. Download state is found by building a SystemDownloadBean from the bean's package key,
 * name and URL. That key is looked up in RecordStore, and the record's DownloadManager status and
 * file on disk are checked, so a running download is not queued twice and a finished, parsable APK
 * is installed instead of being fetched again. clickDownload is the entry point driven by a
 * callback: it either reports a state or calls download.
 */
package app.recommend.blacklist;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRApkUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRMarketUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRToastUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DownloadBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsApkData;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsMarketData;
import com.ralbetec.jalnoren.wmrecommend.core.bean.StatsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;

import app.context.AppContextHolder;
import app.util.ApkInstaller;
import app.database.store.RecordStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载App处理类
 */
public class RecommendClickHandler {

    public static RecommendClickHandler instance;

    /**
     * Creates the shared handler on first use under a class lock; the handler keeps no per-call
     * fields, so every caller can share it.
     */
    public static RecommendClickHandler getInstance() {
        if (instance == null) {
            synchronized (RecommendClickHandler.class) {
                if (instance == null) {
                    instance = new RecommendClickHandler();
                }
            }
        }
        return instance;
    }


    /**
     * 下载
     */
    public void download(final RecommendsBean recommendsBean) {
        WMRLog.i("WMR_点击", "download");
        ReportManager reportManager = ReportManager.getInstance();
        StatsBean statsBean = new StatsBean();
        StatsBean.AfterClick afterClick = new StatsBean.AfterClick();
        afterClick.setDownload(1);
        statsBean.setAfterClick(afterClick);
        // Stats are recorded before the bean is checked, so the click is reported even when the
        // checks below stop the download.
        reportManager.recordAndSchedule(recommendsBean, statsBean, false);

        // A null bean, missing APK data and an empty URL all end here; all three log lines print
        // together because the branch does not tell which check failed.
        if (recommendsBean == null 
                || recommendsBean.getRecommendsApkData() == null 
                || TextUtils.isEmpty(recommendsBean.getRecommendsApkData().getDownloadUrl())) {
            WMRLog.i("WMR_下载App", "无法下载，可能是recommendsBean == null");
            WMRLog.i("WMR_下载App", "无法下载，可能是recommendsBean.getRecommendsApkData() == null");
            WMRLog.i("WMR_下载App", "无法下载，可能是DownloadUrl == null");
            return;
        }
        // install, isDownloaded and clickDownload build this bean from the same three fields, so
        // their RecordStore lookups by type, unique id and URL find the same record; the type is
        // never set in any of them.
        SystemDownloadBean systemDownloadBean = new SystemDownloadBean();
        systemDownloadBean.setUniqueId(recommendsBean.getPackageNameKey());
        systemDownloadBean.setName(recommendsBean.getAppName());
        systemDownloadBean.setUrl(recommendsBean.getRecommendsApkData().getDownloadUrl());
        systemDownloadBean.setShowNotification(true);

        ReportManager.getInstance().addRecommend(recommendsBean);

        // This context comes from the WMRCoreImpl config, while isDownloaded and clickDownload use
        // AppContextHolder.
        Context context = WMRCoreImpl.getInstance().getConfig().getContext();
        DownloadDialogCallback callback = new DownloadDialogCallback(this);

        // When no download is possible the method only logs: nothing is started and the callback
        // is not used.
        if (!ApkInstaller.isDownloadAvailable(context, systemDownloadBean)) {
            WMRLog.i("WMR_下载App", "无法下载");
        } else {
            DownloadBean downloadBean = RecordStore.getInstance().queryDownload(systemDownloadBean.getType(), systemDownloadBean.getUniqueId(), systemDownloadBean.getUrl());
            if (downloadBean != null) {
                int downloadStatus = ApkInstaller.getDownloadStatus(context, downloadBean.downloadId);
                // A running or pending download is not queued again: the user gets a toast, the
                // callback's onConfirm is invoked directly, and the method returns.
                if (downloadStatus == DownloadManager.STATUS_RUNNING || downloadStatus == DownloadManager.STATUS_PENDING) {
                    WMRToastUtil.showToast(context, "下载中...");
                    callback.onConfirm();
                    return;
                } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && (new File(downloadBean.path).exists())) {
                    String path = downloadBean.path;
                    PackageInfo info = AppContextHolder.getContext().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    if (info != null) {
                        ApkInstaller.installApk(context, downloadBean.path);
                        return;
                    }
                }
            }
            // Reached when there is no record, when the status is anything other than running,
            // pending or successful, or when the finished file is missing or cannot be parsed.
            ApkInstaller.startDownload(context, systemDownloadBean, callback, false);
        }
    }


    /**
     * 安装App
     */
    public void install(RecommendsBean recommendsBean) {
        WMRLog.i("WMR_点击", "install");

        ReportManager reportManager = ReportManager.getInstance();
        StatsBean statsBean = new StatsBean();
        StatsBean.AfterClick afterClick = new StatsBean.AfterClick();
        afterClick.setInstall(1);
        statsBean.setAfterClick(afterClick);
        // Like download, this records the click before validation, but sets the install flag
        // instead of the download flag.
        reportManager.recordAndSchedule(recommendsBean, statsBean, false);
        if (recommendsBean == null 
                || recommendsBean.getRecommendsApkData() == null 
                || TextUtils.isEmpty(recommendsBean.getRecommendsApkData().getDownloadUrl())) {
            WMRLog.i("WMR_下载App", "无法下载，可能是recommendsBean == null");
            WMRLog.i("WMR_下载App", "无法下载，可能是recommendsBean.getRecommendsApkData() == null");
            WMRLog.i("WMR_下载App", "无法下载，可能是DownloadUrl == null");
            return;
        }
        SystemDownloadBean systemDownloadBean = new SystemDownloadBean();
        systemDownloadBean.setUniqueId(recommendsBean.getPackageNameKey());
        systemDownloadBean.setName(recommendsBean.getAppName());
        systemDownloadBean.setUrl(recommendsBean.getRecommendsApkData().getDownloadUrl());
        systemDownloadBean.setShowNotification(true);

        ReportManager.getInstance().addRecommend(recommendsBean);

        Context context = WMRCoreImpl.getInstance().getConfig().getContext();

        // Unlike download, nothing is ever fetched: when the download is possible but no finished,
        // parsable APK exists, the method ends silently.
        if (!ApkInstaller.isDownloadAvailable(context, systemDownloadBean)) {
            WMRLog.i("WMR_下载App", "无法下载");
        } else {
            DownloadBean downloadBean = RecordStore.getInstance().queryDownload(systemDownloadBean.getType(), systemDownloadBean.getUniqueId(), systemDownloadBean.getUrl());
            if (downloadBean != null) {
                int downloadStatus = ApkInstaller.getDownloadStatus(context, downloadBean.downloadId);
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && (new File(downloadBean.path).exists())) {
                    String path = downloadBean.path;
                    PackageInfo info = AppContextHolder.getContext().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    if (info != null) {
                        ApkInstaller.installApk(context, downloadBean.path);
                    }
                }
            }
        }
    }

    /**
     * 点击启动App
     */
    public void launch(RecommendsBean recommendsBean) {
        WMRLog.i("WMR_点击", "launch");
        ReportManager reportManager = ReportManager.getInstance();
        StatsBean statsBean = new StatsBean();
        // The launch flag is set both on the StatsBean itself and in its after-click part; the
        // other actions set only the after-click flag.
        statsBean.setLaunch(1);
        StatsBean.AfterClick afterClick = new StatsBean.AfterClick();
        afterClick.setLaunch(1);
        statsBean.setAfterClick(afterClick);
        reportManager.recordAndSchedule(recommendsBean, statsBean, false);

        // Requires a non-null bean, because its package key is read here without a check; the app
        // to launch is found by that key.
        WMRApkUtil.launchApp(AppContextHolder.getContext(), recommendsBean.getPackageNameKey());
    }

    /**
     * 是否已经下载apk
     */
    public final boolean isDownloaded(RecommendsBean recommendsBean) {
        // Requires a non-null bean, because its APK data is read before any check. Unlike
        // download, this records nothing and starts nothing; it is only a lookup.
        RecommendsApkData recommendsApkData = recommendsBean.getRecommendsApkData();
        if (recommendsApkData == null 
                || TextUtils.isEmpty(recommendsBean.getRecommendsApkData().getDownloadUrl())) {
            WMRLog.i("WMR_下载App", "无法下载，可能是recommendsBean == null");
            WMRLog.i("WMR_下载App", "无法下载，可能是recommendsBean.getRecommendsApkData() == null");
            WMRLog.i("WMR_下载App", "无法下载，可能是DownloadUrl == null");
            return false;
        }

        boolean isDownloaded = false;

        SystemDownloadBean systemDownloadBean = new SystemDownloadBean();
        systemDownloadBean.setUniqueId(recommendsBean.getPackageNameKey());
        systemDownloadBean.setName(recommendsBean.getAppName());
        systemDownloadBean.setUrl(recommendsBean.getRecommendsApkData().getDownloadUrl());
        systemDownloadBean.setShowNotification(true);

        Context context = AppContextHolder.getContext();

        if (!ApkInstaller.isDownloadAvailable(context, systemDownloadBean)) {
            WMRLog.i("WMR_下载App", "无法下载");
        } else {
            DownloadBean downloadBean = RecordStore.getInstance().queryDownload(systemDownloadBean.getType(), systemDownloadBean.getUniqueId(), systemDownloadBean.getUrl());
            if (downloadBean != null) {
                int downloadStatus = ApkInstaller.getDownloadStatus(context, downloadBean.downloadId);
                // True only for a successful status with the file present. The APK is not parsed,
                // so a file that download would fetch again because it cannot be parsed still
                // counts as downloaded.
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && (new File(downloadBean.path).exists())) {
                    isDownloaded = true;
                }
            }
        }
        return isDownloaded;
    }

    /**
     * 点击跳转应用市场
     */
    public void jumpMarket(RecommendsBean recommendsBean) {
        WMRLog.i("WMR_点击", "market");
        ReportManager reportManager = ReportManager.getInstance();
        StatsBean statsBean = new StatsBean();
        StatsBean.AfterClick afterClick = new StatsBean.AfterClick();
        afterClick.setMarket(1);
        statsBean.setAfterClick(afterClick);
        reportManager.recordAndSchedule(recommendsBean, statsBean, false);
        jumpMarketAction(recommendsBean);
    }

    private void jumpMarketAction(RecommendsBean recommendsBean) {
        if (recommendsBean == null) {
            WMRLog.i("WMR_跳转市场", "jumpMarketAction params error");
            return;
        }

        // The branch runs when the bean has a market tag or when isDownloadDisabled is false. Only
        // an empty tag together with a stored ban state of 1 takes the else branch; an empty tag
        // with state 0 still enters here and reaches the default case.
        if (!TextUtils.isEmpty(recommendsBean.getMarketTag()) || !MarketConfig.getInstance().isDownloadDisabled()) {
            // pkName is the package passed to every market helper below, and the bean chooses it
            // from its tag.
            final String pkName = recommendsBean.getJumpMarketPackageName(recommendsBean.getMarketTag());

            // 根据市场标识查找市场包名，找不到时使用本应用包名
            MarketConfig marketConfig = MarketConfig.getInstance();
            String marketTag = recommendsBean.getMarketTag();
            String marketName = null;
            boolean found = false;
            // With no tag, marketName is empty. Otherwise the JSON is parsed again on every call,
            // and a parse exception is caught and treated as no match. Example: tag X with an
            // entry whose market code is X gives that entry's pkName.
            if (TextUtils.isEmpty(marketTag)) {
                marketName = "";
            } else {
                if (!TextUtils.isEmpty(marketConfig.marketListJson)) {
                    try {
                        // Gson needs MarketListType's getType() because List<RecommendsMarketData>
                        // cannot be given as a class literal after type erasure.
                        List<RecommendsMarketData> marketList = new Gson().fromJson(marketConfig.marketListJson, new MarketListType(marketConfig).getType());
                        if (!WMRCollectionUtil.isEmpty(marketList)) {
                            for (RecommendsMarketData marketData : marketList) {
                                // An entry without a market code does not match and the scan
                                // goes on to the next entry.
                                if (marketTag.equals(marketData.getMarketCode())) {
                                    marketName = marketData.getPkName();
                                    found = true;
                                    // Stopping at the first match means that when market codes
                                    // repeat, the earliest entry in the JSON wins.
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!found) {
                    marketName = AppContextHolder.getContext().getPackageName();
                }
            }
            WMRLog.i("WMR_跳转市场", "jumpMarketPackageName:" + pkName);

            try {
                // A String switch compares with equals. A null tag throws NullPointerException,
                // and the catch below answers it with the same openOtherMarket(pkName) call as the
                // default case.
                switch (recommendsBean.getMarketTag()) {
                    case "com.huawei.appmarket":
                        // Silent download needs both the bean's support for this tag and the
                        // matching MarketConfig switch; if either is false, false is passed.
                        boolean isDownloadHuawei = recommendsBean.isSupportSilentDownload(recommendsBean.getMarketTag()) && MarketConfig.getInstance().huaweiSilentDownload;
                        RecommendUtils.openHuaweiMarket(isDownloadHuawei, marketName, recommendsBean, pkName);
                        break;
                    case "com.oppo.market":
                        boolean isDownloadOppo = recommendsBean.isSupportSilentDownload(recommendsBean.getMarketTag()) && MarketConfig.getInstance().oppoSilentDownload;
                        RecommendUtils.openOppoMarket(isDownloadOppo, marketName, recommendsBean, pkName);
                        break;
                    case "com.bbk.appstore":
                        // The generic helper gets the resolved marketName, pkName and the case's
                        // own tag string as its last argument; the later generic cases repeat this
                        // pattern.
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.bbk.appstore");
                        break;
                    case "com.xiaomi.market":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.xiaomi.market");
                        break;
                    case "com.eebbk.bbkmiddlemarket":
                        // These dedicated helpers vary: this one still takes marketName, while the
                        // next three are given only pkName.
                        WMRMarketUtil.openBBGMarket(AppContextHolder.getContext(), marketName, pkName);
                        break;
                    case "cn.dream.android.appstore":
                        WMRMarketUtil.openReadBoyMarket(AppContextHolder.getContext(), pkName);
                        break;
                    case "com.noahedu.appdetail.curtainapp":
                        WMRMarketUtil.opeYouXuePai(AppContextHolder.getContext(), pkName);
                        break;
                    case "com.sec.android.app.samsungapps":
                        WMRMarketUtil.openSamsungMarket(AppContextHolder.getContext(), pkName);
                        break;
                    case "com.meizu.mstore":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.meizu.mstore");
                        break;
                    case "com.tencent.android.qqdownloader":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.tencent.android.qqdownloader");
                        break;
                    case "com.qihoo.appstore":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.qihoo.appstore");
                        break;
                    case "com.baidu.appsearch":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.baidu.appsearch");
                        break;
                    case "com.pp.assistant":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.pp.assistant");
                        break;
                    case "com.wandoujia.phoenix2":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.wandoujia.phoenix2");
                        break;
                    case "com.lenovo.leos.appstore":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.lenovo.leos.appstore");
                        break;
                    case "com.sogou.androidtool":
                        WMRMarketUtil.openMarket(AppContextHolder.getContext(), marketName, pkName, "com.sogou.androidtool");
                        break;
                    default:
                        // An unknown tag, including an empty tag that passed the check above, goes
                        // to the generic market opener with pkName.
                        WMRMarketUtil.openOtherMarket(AppContextHolder.getContext(), pkName);
                        break;
                }
            } catch (Exception e) {
                // Any exception thrown inside the switch, whether from a null tag or from a
                // failing helper, falls back to the generic opener with the same pkName.
                e.printStackTrace();
                WMRMarketUtil.openOtherMarket(AppContextHolder.getContext(), pkName);
            }
        } else {
            // With downloads banned and no tag, the market is opened for the bean's package key
            // instead of the pkName derived from the tag.
            WMRMarketUtil.openOtherMarket(AppContextHolder.getContext(), recommendsBean.getPackageNameKey());
        }

    }

    /**
     * 回调状态
     */
    public final void callbackActionState(int state, IClickActionCallback iClickActionCallback, Map<String, String> map) {
        WMRLog.i("WMR_下载App", "callbackActionState，state:" + state);
        WMRLog.i("WMR_下载App", "callbackActionState，map:" + map);
        // A null map is replaced with an empty HashMap, so actionState never receives null; the
        // callback itself must be non-null.
        if (map == null) {
            map = new HashMap<>();
        }
        iClickActionCallback.actionState(state, map);
    }

    public final void clickDownload(RecommendsBean recommendsBean, IClickActionCallback iClickActionCallback) {

        // The bean must be non-null. Invalid APK data returns before the callback check, so no
        // state is reported for it.
        if (recommendsBean.getRecommendsApkData() == null 
                || TextUtils.isEmpty(recommendsBean.getRecommendsApkData().getDownloadUrl())) {
            WMRLog.i("WMR_下载App", "无法下载，可能是recommendsBean == null");
            WMRLog.i("WMR_下载App", "无法下载，可能是recommendsBean.getRecommendsApkData() == null");
            WMRLog.i("WMR_下载App", "无法下载，可能是DownloadUrl == null");
            return;
        }

        // A missing callback ends the call before the click state is changed.
        if (iClickActionCallback == null) {
            return;
        }
        // Set to 4 only after both checks pass, and before the download state is known.
        recommendsBean.setClickState(4);

        SystemDownloadBean systemDownloadBean = new SystemDownloadBean();
        systemDownloadBean.setUniqueId(recommendsBean.getPackageNameKey());
        systemDownloadBean.setName(recommendsBean.getAppName());
        systemDownloadBean.setUrl(recommendsBean.getRecommendsApkData().getDownloadUrl());
        systemDownloadBean.setShowNotification(true);

        // Uses the same lookup key as download, so this check sees the same record that download
        // would act on.
        Context context = AppContextHolder.getContext();
        boolean isDownloading = false;
        // An unavailable download, a missing record, or any status other than running or pending
        // leaves isDownloading false.
        if (!ApkInstaller.isDownloadAvailable(context, systemDownloadBean)) {
            WMRLog.i("WMR_下载App", "无法下载");
        } else {
            DownloadBean downloadBean = RecordStore.getInstance().queryDownload(systemDownloadBean.getType(), systemDownloadBean.getUniqueId(), systemDownloadBean.getUrl());
            if (downloadBean != null) {
                int downloadStatus = ApkInstaller.getDownloadStatus(context, downloadBean.downloadId);
                if (downloadStatus == DownloadManager.STATUS_RUNNING || downloadStatus == DownloadManager.STATUS_PENDING) {
                    isDownloading = true;
                }


            }
        }

        // There are four outcomes. Downloading with filterCallback false reports state 5.
        // Downloading with filterCallback true does nothing. Not downloading with filterCallback
        // true calls download, which records stats and then installs a finished APK or starts a
        // new download. Not downloading with filterCallback false only reports state 4. For
        // example, a successful earlier download with filterCallback true reaches download, which
        // installs it if it can be parsed.
        if (isDownloading) {
            if (!iClickActionCallback.filterCallback()) {
                callbackActionState(5, iClickActionCallback, null);
            }
        } else {
            if (iClickActionCallback.filterCallback()) {
                download(recommendsBean);
            } else {
                callbackActionState(4, iClickActionCallback, null);
            }

        }

    }
}
