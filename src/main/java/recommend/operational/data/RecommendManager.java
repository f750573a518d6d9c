/*
 * Drives the recommendation data for each display place. request or prepareCacheData first records
 * the places to serve and a callback to end with. The online answer arrives through
 * RecommendCallback, and onRequestSuccess applies its global settings to MarketConfig, persists it
 * and dispatches it; failures and error data fall back to the last response from memory or
 * preferences. dispatchData converts each enabled place's recommendations and passes them to that
 * place's task, counting completions so the end callback fires once when every task has finished.
 * Place ids 1, 2, 16, 10001 and 10003 each map to one lazily created task.
 */
package recommend.operational.data;

import app.recommend.blacklist.MarketConfig;
import app.recommend.blacklist.SilentMarketListType;
import app.context.AppContextHolder;
import app.recommend.task.BottomLeftTask;
import app.recommend.task.ExitScreenTask;
import app.recommend.task.InterstitialTask;
import app.recommend.task.MvRecommendTask;
import app.recommend.task.RecommendTask;
import app.recommend.task.SplashTask;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRSPUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.AppInfoBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.GlobalConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlacesInfoBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsMarketSilentData;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ResultDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;
import com.ralbetec.jalnoren.wmrecommend.core.operational.OperationalImpl;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.NetworkManager;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description ：推荐数据管理器
 */
public class RecommendManager {
    public static RecommendManager INSTANCE = new RecommendManager();

    /**
     * Package-private so that SaveResultTask serializes with the same instance.
     */
    Gson gson;
    private List<Integer> placeIds;

    public static RecommendManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RecommendManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RecommendManager();
                }
            }
        }
        return INSTANCE;
    }

    private RecommendManager() {
        gson = new Gson();
    }

    /**
     * One task per supported place id, each created on first use by its getHandler method.
     */
    private SplashTask handler1;
    private ExitScreenTask handler2;
    private BottomLeftTask handler10001;
    private MvRecommendTask handler10003;
    private InterstitialTask handler16;

    /**
     * Makes the place's task reprocess its local data; ids without a task are ignored.
     */
    public void refreshType(int placeId) {
        RecommendTask task;
        switch (placeId) {
            case 1:
                task = getHandler1();
                break;
            case 2:
                task = getHandler2();
                break;
            case 16:
                task = getHandler16();
                break;
            case 10001:
                task = getHandler10001();
                break;
            case 10003:
                task = getHandler10003();
                break;
            default:
                return;
        }
        task.processLocalData();
    }

    /**
     * Runs in two passes. First it builds the display data for every enabled place present in the
     * response. Then it hands each enabled place its list together with a shared completion
     * counter.
     */
    private void dispatchData(ResultDataBean dataBean) {
        Map<Integer, PlacesInfoBean> placesInfoBeanMap = dataBean.getPlacesInfoBeanMap();
        // 获取应用数据
        Map<Integer, AppInfoBean> appInfoBeanMap = dataBean.getAppInfoBeanMap();

        Map<Integer, List> results = new HashMap<>();
        for (Map.Entry<Integer, PlacesInfoBean> entry : placesInfoBeanMap.entrySet()) {
            if (!enabledPlaceIds.contains(entry.getKey())) {
                continue;
            }
            // Called for each enabled place before its flags and recommendations are read.
            entry.getValue().processUiData();
            // Only place 1 carries the full-screen jump switch into MarketConfig, and only place
            // 10001 carries the single flag.
            if (entry.getKey() == 1) {
                MarketConfig.getInstance().closeFullScreenJump = entry.getValue().isCloseFullScreenJump();
            }
            if (entry.getKey() == 10001) {
                MarketConfig.getInstance().single = entry.getValue().isSingle();
            }
            int placeId = entry.getKey();
            PlacesInfoBean placesInfo = entry.getValue();
            List finalData = new ArrayList<>();
            List<RecommendsBean> recommends = placesInfo.getRecommends();
            // Null entries are skipped. A place with no recommendations still gets an empty list,
            // so its task is called with empty data rather than null.
            if (!WMRCollectionUtil.isEmpty(recommends)) {
                for (RecommendsBean recommend : recommends) {
                    if (recommend == null) {
                        continue;
                    }
                    finalData.add(recommend.getFinalData(placeId, placesInfo, appInfoBeanMap));
                }
            }
            results.put(entry.getKey(), finalData);
        }

        if (WMRCoreManager.getInstance().getConfig().isDebug()) {
            for (Map.Entry<Integer, List> entry : results.entrySet()) {
                WMRLog.i("WMR_运营推荐_自媒体系统", "place:" + entry.getKey());
                WMRLog.i("WMR_运营推荐_自媒体系统", "data:" + gson.toJson(entry.getValue()));
            }
        }
        // Counts completions. With enabled places 1, 2 and 16 it starts at 3, and each task's end
        // lowers it; the third end reaches 0 and fires endCallback. Clearing endCallback stops any
        // later end from firing it again.
        pendingCount = enabledPlaceIds.size();
        for (Integer placeId : enabledPlaceIds) {
            // Null when the response had no entry for this place, in which case its task receives
            // null.
            List dataList = results.get(placeId);
            // 所有广告位处理完成后结束回调
            IProcessData callback = new IProcessData() {
                @Override
                public void end() {
                    if (--pendingCount <= 0) {
                        if (endCallback != null) {
                            endCallback.end();
                            endCallback = null;
                            setLoading(false);
                        }
                    }
                }
            };
            switch (placeId) {
                case 1:
                    getHandler1().processRecommends(dataList, callback);
                    break;
                case 2:
                    getHandler2().processRecommends(dataList, callback);
                    break;
                case 10001:
                    getHandler10001().processRecommends(dataList, callback);
                    break;
                case 10003:
                    getHandler10003().processRecommends(dataList, callback);
                    break;
                case 16:
                    getHandler16().processRecommends(dataList, callback);
                    break;
            }
        }
    }

    /**
     * Falls back to the last good response: the copy held in memory if there is one, otherwise the
     * JSON that SaveResultTask saved in preferences. If it finds something to use, it dispatches
     * it as it would fresh data. Otherwise it stops loading and ends the callback at once.
     */
    void loadCachedData() {
        if (data == null) {
            data = gson.fromJson(WMRSPUtil.getString(OperationalImpl.getInstance().getConfig().getContext(),
                    "babybuswmrsdk",
                    "REQUEST_DATA",
                    ""), ResultDataBean.class);
        }
        if (data != null) {
            dispatchData(data);
        } else {
            setLoading(false);
            if (endCallback != null) {
                endCallback.end();
                endCallback = null;
            }
        }
    }

    /**
     * Last response dispatched, set by onRequestSuccess or restored from preferences; error data
     * never replaces it.
     */
    private ResultDataBean data;
    /**
     * Set by request and prepareCacheData and cleared when a load ends.
     */
    private boolean loading;

    /**
     * Callback supplied to the latest request or prepareCacheData; it is set to null once called,
     * so it fires at most once.
     */
    private IProcessData endCallback;
    private int pendingCount;

    /**
     * Copy of the place ids from the latest request or prepareCacheData; dispatchData ignores
     * response places that are not in it.
     */
    private List<Integer> enabledPlaceIds;

    /**
     * Order matters here. A null bean ends the load and drops the persisted response. Otherwise
     * the source, template and platform ids, the market list, the global config and the
     * silent-download markets go to MarketConfig before the error check. As a result, they apply
     * even when the data is then treated as an error and the cache is used.
     */
    void onRequestSuccess(ResultDataBean bean) {
        WMRLog.i("WMR_运营推荐_自媒体系统", "request SUCCESS");
        if (bean == null) {
            WMRLog.i("WMR_运营推荐_自媒体系统", "bean == null");
            setLoading(false);
            if (endCallback != null) {
                endCallback.end();
                endCallback = null;
            }
            // Removes the saved response, so a later loadCachedData with nothing in memory has
            // nothing to restore.
            OperationalImpl.getInstance().getConfig().getContext()
                    .getSharedPreferences("babybuswmrsdk", Context.MODE_PRIVATE)
                    .edit().remove("REQUEST_DATA").apply();
            return;
        }
        // 处理sourceAppId，缓存到本地
        MarketConfig.getInstance().setSourceAppId(bean.getSourceAppID());
        // The source app id is also written to preferences, so the value outlives this process.
        WMRSPUtil.putInt(AppContextHolder.getContext(),
                "babybuswmrsdk",
                "WMR_SOURCE_APP_ID",
                bean.getSourceAppID());
        MarketConfig.getInstance().setTemplateId(bean.getTemplateID());
        MarketConfig.getInstance().setTrafficPlatFormId(bean.getTrafficPlatFormID());
        WMRLog.i("WMR_源数据", "sourceAppId:" + MarketConfig.getInstance().getSourceAppId());
        WMRLog.i("WMR_源数据", "templateId:" + MarketConfig.getInstance().getTemplateId());
        WMRLog.i("WMR_源数据", "trafficPlatformId:" + MarketConfig.getInstance().getTrafficPlatFormId());
        MarketConfig.getInstance().setMarketListJson(bean.getMarketPackageNameData());
        // 处理全局配置
        String config = bean.getGlobalConfig();
        if (!TextUtils.isEmpty(config)) {
            WMRLog.i("WMR_源数据", "config:" + config);
            GlobalConfig globalConfig = new Gson().fromJson(config, GlobalConfig.class);
            if (globalConfig == null) {
                WMRLog.i("WMR_源数据", "globalConfig == null");
            } else {
                // The report interval is stored in reportIntervalMinutes. A zero or negative value
                // leaves the previous setting unchanged, both in memory and in preferences.
                int interval = globalConfig.getReportInterval();
                // 上报间隔小于等于0时，不进行更新
                if (interval <= 0) {
                    WMRLog.i("WMR_源数据", "上报间隔<=0:" + interval);
                } else {
                    // 设置上报间隔
                    MarketConfig.getInstance().reportIntervalMinutes = interval;
                    WMRSPUtil.putInt(AppContextHolder.getContext(),
                            "babybuswmrsdk_config",
                            "WMR_REPORT_INTERVAL",
                            interval);
                }
                // Zero is a valid state and is stored; only a negative value is rejected, which
                // leaves the previous state in place.
                int disableDownload = globalConfig.getDisableDownload();
                if (disableDownload < 0) {
                    WMRLog.i("WMR_源数据", "禁用下载apk的开关状态异常:" + disableDownload);
                } else {
                    MarketConfig.getInstance().setDisableDownloadState(disableDownload);
                    WMRSPUtil.putInt(AppContextHolder.getContext(),
                            "babybuswmrsdk_config",
                            "WMR_DISABLE_DOWNLOAD",
                            MarketConfig.getInstance().getDisableDownloadState());
                }
            }
        }
        // 解析支持静默下载的应用市场，只解析一次
        String silentData = bean.getMarketSilentData();
        MarketConfig config1 = MarketConfig.getInstance();
        // The parsed flag is set before parsing, so only the first response that carries market
        // data is examined. A market code can only ever switch support on.
        if (!TextUtils.isEmpty(silentData) && !config1.isSilentDataParsed()) {
            config1.setSilentDataParsed(true);
            List<RecommendsMarketSilentData> items = new Gson().fromJson(silentData, new SilentMarketListType(config1).getType());
            for (RecommendsMarketSilentData item : items) {
                if ("com.huawei.appmarket".equals(item.getMarketCode())) {
                    config1.setHuaweiSilentDownload(true);
                } else if ("com.oppo.market".equals(item.getMarketCode())) {
                    config1.setOppoSilentDownload(true);
                }
            }
            WMRLog.i("WMR_源数据", "isSupportHuaweiSilentDownload:" + config1.isSupportHuaweiSilentDownload());
            WMRLog.i("WMR_源数据", "isSupportOppoSilentDownload:" + config1.isSupportOppoSilentDownload());
        }
        // Error data is neither stored nor dispatched; the previous good response is used instead.
        if (bean.isErrorData()) {
            WMRLog.i("WMR_运营推荐_自媒体系统", "错误数据");
            loadCachedData();
            return;
        }
        data = bean;
        // Saving runs on a worker thread while dispatch proceeds here with the same object.
        WMRThreadUtil.postWorkThread(new SaveResultTask(this, data));
        dispatchData(data);
    }

    /**
     * 左下角位本次返回的应用 id，默认数据据此去重
     */
    public void setPlaceIds(List<Integer> placeIds) {
        this.placeIds = placeIds;
    }

    public List<Integer> getPlaceIds() {
        return placeIds;
    }

    /**
     * 请求这些位置的线上数据，全部位置处理完后回调 callback
     */
    public void request(List<Integer> placeIds, IProcessData callback) {
        // The list is copied so that later changes to the caller's list do not alter the places
        // being served.
        enabledPlaceIds = new ArrayList<>(placeIds);
        endCallback = callback;
        setLoading(true);
        NetworkManager.getInstance().request(enabledPlaceIds, new RecommendCallback(this));
    }

    /**
     * 不发请求，用上次的结果处理这些位置
     */
    public void prepareCacheData(List<Integer> placeIds, IProcessData callback) {
        enabledPlaceIds = new ArrayList<>(placeIds);
        endCallback = callback;
        setLoading(true);
        loadCachedData();
    }

    /**
     * Null for a place id without a task; otherwise the task's own loaded data.
     */
    public List<RecommendsData> getDataList(int placeId) {
        RecommendTask task = getTask(placeId);
        return task == null ? null : task.loadRecommendsData();
    }

    /**
     * 按展示位置分组更新各位置的黑名单
     */
    public void updateBlackList(List<RecommendsBean> list) {
        // Groups beans by their place; for example, places 1, 1 and 16 give two groups. Each group
        // then goes to its place's task, and places without a task are dropped.
        Map<Integer, List<RecommendsBean>> groups = new HashMap<>();
        for (RecommendsBean bean : list) {
            if (!groups.containsKey(bean.getPlaces())) {
                groups.put(bean.getPlaces(), new ArrayList<RecommendsBean>());
            }
            groups.get(bean.getPlaces()).add(bean);
        }
        for (Map.Entry<Integer, List<RecommendsBean>> entry : groups.entrySet()) {
            RecommendTask task = getTask(entry.getKey());
            if (task != null) {
                task.updateBlackList(entry.getValue());
            }
        }
    }

    /**
     * Loads the blacklist files off the calling thread; DataCacheManager loads them only on the
     * first call.
     */
    public void prepareBlackListData(final List<Integer> placeIds) {
        WMRThreadUtil.postWorkThread(new Runnable() {
            @Override
            public void run() {
                DataCacheManager.getInstance().prepareBlackList(placeIds);
            }
        });
    }

    /**
     * Same id-to-task mapping as refreshType and dispatchData, returning null for unknown ids.
     */
    private RecommendTask getTask(int placeId) {
        switch (placeId) {
            case 1:
                return getHandler1();
            case 2:
                return getHandler2();
            case 16:
                return getHandler16();
            case 10001:
                return getHandler10001();
            case 10003:
                return getHandler10003();
            default:
                return null;
        }
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private SplashTask getHandler1() {
        if (handler1 == null) {
            handler1 = new SplashTask();
        }
        return handler1;
    }

    private ExitScreenTask getHandler2() {
        if (handler2 == null) {
            handler2 = new ExitScreenTask();
        }
        return handler2;
    }

    private BottomLeftTask getHandler10001() {
        if (handler10001 == null) {
            handler10001 = new BottomLeftTask();
        }
        return handler10001;
    }

    private MvRecommendTask getHandler10003() {
        if (handler10003 == null) {
            handler10003 = new MvRecommendTask();
        }
        return handler10003;
    }

    private InterstitialTask getHandler16() {
        if (handler16 == null) {
            handler16 = new InterstitialTask();
        }
        return handler16;
    }
}
