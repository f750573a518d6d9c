/*
 * Static facade over the ad SDK that sets up the core singleton, database, statistics and limit
 * stores at startup. It fetches placement configs either fresh through AdConfigManager or from
 * memory, saved data or assets, and delivers them to a BAdConfigsListener on the UI thread.
 * Request counts and statistics uploads happen only in the main process. Background, foreground
 * and exit events are forwarded to the config flag, the WEMEDIA provider and AdStatManager.
 * Download records are read and written through DownloadDao on the caller's thread. Every method
 * reads the context and config that init stores in JalnoRenAd.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.IWeMediaProvider;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ProcessUtils;
import com.ralbetec.jalnoren.ad.strategy.statistics.AdStatistics;
import com.ralbetec.jalnoren.ad.strategy.cache.AdConfigManager;
import com.ralbetec.jalnoren.ad.strategy.cache.AdStatManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.net.AdApiProvider;
import com.ralbetec.jalnoren.ad.strategy.net.AdNetManager;
import com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static entry points for the ad strategy layer. Call init first: later methods read the context
 * and config from JalnoRenAd.getInstance() without null checks.
 */
public class JalnoRenAdStrategy {

    /**
     * 初始化
     *
     * @param application application
     * @param config  adConfig 配置
     */
    public synchronized static void init(final Application application, final AdConfig config) {
        // Both Exception and Error are caught and logged, so init never throws to the caller, but
        // a failure in any step skips every step after it.
        try {
            // Stores the application and config that later methods read back through
            // JalnoRenAd.getInstance(), so this must run before the rest of init.
            JalnoRenAd.getInstance().init(application, config);
            AdHeader.setProductID(config.getProductId());

            if (config.isDemoMode()) {
                //初始化BBModuleManager
                BBModuleManager.init(application);
            }

            // The demo header is added only when the configured string is non-empty, whether or
            // not demo mode is on.
            if (!TextUtils.isEmpty(config.getHeadInDemoMode())) {
                AdHeader.addDemoHeader(config.getHeadInDemoMode());
            }
            // The database helper is created on a worker thread. An exception there is printed
            // inside the runnable and never reaches init's catch blocks, because it happens after
            // init returns.
            ThreadHelper.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        BaseDBHelper.getInstance(application);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //初始化统计
            AdStatistics.init();

            //非主进程不发送数据
            if (ProcessUtils.isMainProcess(application)) {
                //清除过期的限制数据
                AdLimitManager.getInstance(application).cleanUseLessData(7000L);
                // Both limit stores are cleaned with the same argument, and only in the main
                // process, together with the delayed statistics upload below.
                FailLimitManager.getInstance(application).cleanUselessFailData(7000L);
                AdStatManager.getInstance().sendAllAfter(application, true, 10000L, null, null, true);
            }
            // The returned value is discarded; the call is made only for what it does during init.
            AdApiProvider.getApi();
            // Registers the URL-ping bridge for the other areas.
            AdNetManager.getInstance();
        } catch (Exception e) {
            // The tag is supplied through a lambda. Exceptions and Errors are logged with the same
            // tag text.
            LogUtil.e(() -> getInitLogTag(), e);
        } catch (Error e) {
            LogUtil.e(() -> getInitErrorLogTag(), e);
        }
    }

    /**
     * Deletes two fixed-name database files on a worker thread, printing any Exception or Error
     * instead of passing it on.
     */
    @Deprecated
    private static void deteleOldDatabase(final Context context) {
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //先删除老版本数据库
                    context.deleteDatabase("advertisement.db");
                    context.deleteDatabase("advertisement2.db");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取广告配置
     *
     * @param context  context
     * @param adConfigsListener 获取广告配置成功、失败的回调接口。返回的结果是在主线程执行。
     */
    public synchronized static void getAds(final Context context, final BAdConfigsListener adConfigsListener) {
        // With a null context the method returns silently, so neither success nor onFail reaches
        // the listener.
        if (context == null) {
            return;
        }
        // The application context is passed to AdConfigManager so a short-lived activity context
        // is not handed to the config manager.
        Context applicationContext = context.getApplicationContext();

        //先获取第三方的统计类
        IThirdAnalyticsEventRecorder thirdAnalyticsEventRecorder = JalnoRenAd.getInstance().getThirdAnalyticsEventRecorder();

        //非主进程不发送数据
        if (ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext())) {
            // Request outcomes are counted with 0 before loading, 1 in success and 2 in fail, each
            // only in the main process.
            AdStatManager.getInstance().countRequest(0);
        }

        AdConfigManager.getInstance(applicationContext).loadPlacements(new AdConfigManager.LoadCallback() {
            @Override
            public void success(final AdAllPlacement placement) {
                //取回来之后，配置广告统计的发送时间间隔的时间
                AdStatManager.getInstance().setIntervalMinutes(placement.getBatchSendInterval());

                //非主进程不发送数据
                if (ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext())) {
                    AdStatManager.getInstance().countRequest(1);
                }

                if (LogUtil.isDebug()) {
                    print(placement);
                }
                // The WEMEDIA provider is told which placements use it before the listener is
                // called. This uses the original context, not the application context.
                handleWeMedia(context, placement);
                // Both maps are built on the callback's thread, and only the finished pair is
                // posted to the UI thread.
                final Pair<Map<Integer, BPlacementConfig>, Map<Integer, AdPlacement>> pair = AdConfigManager.getInstance(applicationContext).buildPlacementMaps(placement);
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adConfigsListener != null) {
                            AdConfig adConfig = JalnoRenAd.getInstance().getAdConfig();
                            // Outside debug mode the listener gets an empty TreeMap as the second
                            // argument, so the raw AdPlacement map is passed on only when debug is
                            // set.
                            if (adConfig.isDebug()) {
                                adConfigsListener.success(pair.first, pair.second);
                            } else {
                                adConfigsListener.success(pair.first, new TreeMap<Integer, AdPlacement>());
                            }
                        }
                    }
                });
            }

            @Override
            public void fail(final AdError errorBean) {
                //非主进程不发送数据
                if (ProcessUtils.isMainProcess(JalnoRenAd.getInstance().getContext())) {
                    AdStatManager.getInstance().countRequest(2);
                }

                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adConfigsListener != null) {
                            adConfigsListener.onFail(errorBean);
                        }
                    }
                });
            }

            // This callback is ignored: a result arriving through overTimeSuccess is never passed
            // to the listener.
            @Override
            public void overTimeSuccess(AdAllPlacement placement) {}
        }, thirdAnalyticsEventRecorder);
    }

    /**
     * 获取上一次配置文件
     * @param context
     * @param adConfigsListener
     */
    public static void getLastAds(final Context context, final BAdConfigsListener adConfigsListener) {

        // Runs on a new thread for each call and, unlike getAds, is not synchronized. Its result
        // always reaches the listener through the UI thread, even when nothing was found.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, BPlacementConfig> placementArray = new HashMap<>();

                //查看内存里面是否有数据，若无，则要获取一下上一次保存的本地数据
                if (AdConfigManager.getInstance(context).getPlacements().isEmpty()
                        && AdConfigManager.getInstance(context).loadSavedPlacements() == null) {
                    // Because of the short-circuit, saved placements are loaded only when memory
                    // is empty, and the asset config is loaded only when loadSavedPlacements also
                    // returns null.
                    AdConfigManager.getInstance(context).loadAssetConfig();
                }

                List<Integer> weMediaList = new ArrayList<>();
                ConcurrentHashMap<String, AdPlacement> placements = AdConfigManager.getInstance(context).getPlacements();
                if (placements != null && !placements.isEmpty()) {
                    Set<String> keys = placements.keySet();
                    String idStr;
                    for (String key : keys) {
                        idStr = key;
                        // Keys that are empty or map to null are skipped. A key such as "12"
                        // becomes 12, while a non-numeric key such as "abc" throws
                        // NumberFormatException, which is caught and skips that entry.
                        if (TextUtils.isEmpty(idStr) || placements.get(idStr) == null) {
                            continue;
                        }
                        try {
                            int idInt = Integer.parseInt(idStr);
                            placementArray.put(idInt, new BPlacementConfig(placements.get(idStr)));
                            getWemediaId(weMediaList, placements.get(idStr));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                //记录自媒体广告的请求
                if (!weMediaList.isEmpty()) {
                    // Placements from stored config go to setLastRequestList, while freshly
                    // fetched ones in handleWeMedia go to setRequestList. Neither is called when
                    // no placement uses WEMEDIA.
                    IWeMediaProvider weMediaProvider = getWeMediaProvider(context);
                    if (weMediaProvider != null) {
                        weMediaProvider.setLastRequestList(weMediaList);
                    }
                }

                // Here the second map is always an empty TreeMap, whatever the debug flag.
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adConfigsListener != null) {
                            adConfigsListener.success(placementArray, new TreeMap<Integer, AdPlacement>());
                        }
                    }
                });
            }

        }).start();
    }

    public static String getVersion() {
        return JalnoRenAd.getInstance().getVersion();
    }

    /**
     * 更新个人信息，用于广告定向投放
     *
     * @param context        context
     * @param personalTarget personalTarget true 启用个性化广告
     *                       false 禁用个性化广告
     */
    public static void updatePersonalData(Context context, boolean personalTarget) {
        if (context == null) {
            return;
        }
        // A null context is ignored, and the personalisation flag is left unchanged.
        JalnoRenAd.getInstance().updatePersonalData(context, personalTarget);
    }

    /**
     * 应用进入后台，在切换到后台的时候可以手动调用一次
     */
    public static void onBackground() {
        // Only the background flag is set here. onForeground clears it but sends nothing and does
        // not notify the WEMEDIA provider.
        JalnoRenAd.getInstance().getAdConfig().setInBackground(true);

        IWeMediaProvider weMediaProvider = getWeMediaProvider(JalnoRenAd.getInstance().getContext());
        // The WEMEDIA provider is told about the background switch only if it reports having made
        // a request.
        if (weMediaProvider != null && weMediaProvider.isHasRequest()) {
            weMediaProvider.intoBackground();
        }

        //应用进入后台的时候发送数据
        sendDataOnBackground(JalnoRenAd.getInstance().getContext());
    }

    /**
     * 应用进入前台，在切换到前台的时候可以手动调用一次
     */
    public static void onForeground() {
        JalnoRenAd.getInstance().getAdConfig().setInBackground(false);
    }

    /**
     * 删除下载数据
     *
     * @param context context
     * @param type
     * @param id
     */
    public static void deleteDownloadBean(final Context context, final int type, final long id) {
        if (context == null) {
            return;
        }
        // Each download call runs the database work on the caller's thread and returns without
        // acting when the context is null.
        DownloadDao.getInstance(BaseDBHelper.getInstance(context)).delete(type, id);
    }

    /**
     * 更新下载数据
     *
     * @param context     context
     * @param downloadId
     * @param contentValues
     */
    public static void updateAdDownloadBean(Context context, long downloadId, ContentValues contentValues) {
        if (context == null) {
            return;
        }
        DownloadDao.getInstance(BaseDBHelper.getInstance(context)).updateAdDownloadBean(downloadId, contentValues);
    }

    /**
     * 插入下载数据
     *
     * @param context      context
     * @param type
     * @param adUnitId
     * @param downloadId
     * @param fileUrl
     * @param adLabel
     * @param downloadBean
     */
    public static long insertDownloadBean(final Context context, final int type, final String adUnitId, final long downloadId, final String fileUrl, final String adLabel, SystemDownloadBean downloadBean) {
        if (context == null) {
            // With no context, -1 is returned; otherwise the DAO's insert result is returned
            // unchanged.
            return -1;
        }
        return DownloadDao.getInstance(BaseDBHelper.getInstance(context)).insert(type, adUnitId, downloadId, fileUrl, adLabel, downloadBean);
    }

    /**
     * 返回当前的下载广告内容
     *
     * @return
     */
    public static AdDownloadBean queryAdDownloadBean(final Context context, final int type, final String adUnitId, final String adLabel) {
        if (context == null) {
            // A null context gives null here, but an empty list from queryAllDownloadBean, so
            // callers must check these two differently.
            return null;
        }
        return DownloadDao.getInstance(BaseDBHelper.getInstance(context)).queryAdDownloadBean(type, adUnitId, adLabel);
    }

    /**
     * 返回所有的下载广告内容
     *
     * @return
     */
    public static List<AdDownloadBean> queryAllDownloadBean(final Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        return DownloadDao.getInstance(BaseDBHelper.getInstance(context)).queryAll();
    }

    /**
     * 该函数内部做切换后台的统一处理
     * @param context
     */
    public static void sendDataOnBackground(Context context) {
        //非主进程不发送数据
        if (ProcessUtils.isMainProcess(context)) {
            // Statistics are sent with no completion callback, and only from the main process.
            AdStatManager.getInstance().sendAll(context, null);
        }
    }

    /**
     * 宿主App退出时触发此方法
     */
    public static void sendDataWhenExit(Context context, final ISendDataCallback sendDataCallback) {

        //非主进程不发送数据
        if (!ProcessUtils.isMainProcess(context)) {
            // In any other process the callback fires at once, so callers waiting on exit are not
            // left hanging.
            if (sendDataCallback != null) {
                sendDataCallback.onFinish();
            }
            return;
        }

        IWeMediaProvider weMediaProvider = getWeMediaProvider(JalnoRenAd.getInstance().getContext());
        //自媒体单独处理，两边都完成后再回调
        if (weMediaProvider != null && weMediaProvider.isHasRequest()) {
            // A one-element array acts as a counter shared by both anonymous callbacks. The
            // caller's callback fires when the count reaches 2, which happens only after both the
            // WEMEDIA exit and the statistics send have reported back. If either never calls back,
            // the caller's callback never fires.
            final int [] isFinishCount = new int[1];
            weMediaProvider.exit(new Runnable() {
                @Override
                public void run() {
                    isFinishCount[0]++;
                    if (isFinishCount[0] == 2) {
                        if(sendDataCallback != null){
                            sendDataCallback.onFinish();
                        }
                    }
                }
            });
            AdStatManager.getInstance().sendAll(context, new ISendDataCallback() {
                @Override
                public void onFinish() {
                    isFinishCount[0]++;
                    if(isFinishCount[0] == 2){
                        if(sendDataCallback != null){
                            sendDataCallback.onFinish();
                        }
                    }
                }
            });
        } else {
            // With no pending WEMEDIA request, the caller's callback is handed straight to
            // sendAll.
            AdStatManager.getInstance().sendAll(context, sendDataCallback);
        }
    }

    /**
     * The init and init-error tags return identical text.
     */
    private static String getInitLogTag() {
        return "BaybusAdStrategy init";
    }

    private static String getWeMediaLogTag() {
        return "BaybusAdStrategy handleWeMedia";
    }

    private static String getInitErrorLogTag() {
        return "BaybusAdStrategy init";
    }

    /**
     * Collects the ids of placements that have a WEMEDIA ad unit and passes them to the provider
     * only when there is at least one. A null place list or any other exception is caught and
     * logged, so getAds carries on.
     */
    private static void handleWeMedia(Context context, AdAllPlacement placement) {
        try {
            IWeMediaProvider weMediaProvider = getWeMediaProvider(context);
            if (weMediaProvider == null) {
                return;
            }
            Iterator<AdPlacement> iterator = placement.getPlaces().iterator();
            AdPlacement p;
            List<Integer> weMediaList = new ArrayList<>();
            while (iterator.hasNext()) {
                p = iterator.next();
                getWemediaId(weMediaList, p);
            }
            if (!weMediaList.isEmpty()) {
                weMediaProvider.setRequestList(weMediaList);
            }
        } catch (Exception e) {
            LogUtil.e(() -> getWeMediaLogTag(), e);
        }
    }

    /**
     * Adds the placement's id once for each WEMEDIA unit it has, so a placement "5" with two
     * WEMEDIA units adds 5 twice. A non-numeric id is printed and left out. Null placements, null
     * unit lists and units with no provider type add nothing.
     */
    private static void getWemediaId(List<Integer> weMediaList, AdPlacement p) {
        if (p == null
                || p.getAdUnitList() == null
                || p.getAdUnitList().isEmpty()) {
            return;
        }
        for (AdPlacement.AdUnit adUnit : p.getAdUnitList()) {
            if (adUnit == null
                    || adUnit.getAdProviderType() == null) {
                continue;
            }
            if (adUnit.getAdProviderType() == AdProviderType.WEMEDIA) {
                try {
                    weMediaList.add(Integer.valueOf(p.getPlacementId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the loaded WEMEDIA provider only if it implements IWeMediaProvider, and null
     * otherwise. Every caller checks for null before using it.
     */
    private static IWeMediaProvider getWeMediaProvider(Context context) {
        BaseAdProvider contentAdProvider = AdProviderLoader.loadAdProvider(context, AdProviderType.WEMEDIA);
        if (contentAdProvider instanceof IWeMediaProvider) {
            return (IWeMediaProvider) contentAdProvider;
        }
        return null;
    }

    /**
     * 排序打印结果，方便查询
     */
    private static void print(AdAllPlacement placement) {
        // Runs only in debug mode. It sorts the fetched lists in place, so handleWeMedia and
        // buildPlacementMaps then see the placements and units in this sorted order.
        if (placement == null || placement.getPlaces() == null) {
            return;
        }

        try {
            // Placements are ordered by ascending numeric id. A non-numeric id makes the
            // comparator return 0 for that pair.
            Collections.sort(placement.getPlaces(), new Comparator<AdPlacement>() {

                @Override
                public int compare(AdPlacement o1, AdPlacement o2) {
                    try {
                        return Integer.parseInt(o1.getPlacementId()) - Integer.parseInt(o2.getPlacementId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });

            List<AdPlacement.AdUnit> adUnitList;
            for (AdPlacement p : placement.getPlaces()) {
                if (p == null) {
                    continue;
                }
                adUnitList = p.getAdUnitList();
                if (adUnitList == null || adUnitList.isEmpty()) {
                    continue;
                }

                // Units with bidding type 2 come first. Within each group units are ordered by
                // descending price, which is scaled by 1000 and truncated to int. For example,
                // prices 1.5 and 2.0 give 2000 - 1500 = 500, putting 2.0 first, while prices less
                // than 0.001 apart compare as equal.
                Collections.sort(adUnitList, new Comparator<AdPlacement.AdUnit>() {
                    @Override
                    public int compare(AdPlacement.AdUnit o1, AdPlacement.AdUnit o2) {
                        if (o1 == null || o2 == null) {
                            return 0;
                        }
                        if (o1.getBiddingType() == 2 && o2.getBiddingType() == 2) {
                            return (int) (o2.getPrice() * 1000 - o1.getPrice() * 1000);
                        } else if (o1.getBiddingType() == 2) {
                            return -1;
                        } else if (o2.getBiddingType() == 2) {
                            return 1;
                        } else {
                            return (int) (o2.getPrice() * 1000 - o1.getPrice() * 1000);
                        }
                    }
                });
                // The JSON text is built inside a lambda, so formatting is left to LogUtil.
                LogUtil.iP(p.getPlacementId(), "Config", () -> formatPlacementLog(p));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pretty-prints the placement's JSON under a "getAds:" heading for the debug log.
     */
    private static String formatPlacementLog(AdPlacement p) {
        return "getAds:\n" + JsonUtil.getJsonFormatString(p.toJson().toString());
    }
}
