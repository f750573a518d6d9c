/*
 * Collects recommendation statistics into per-key reports, stores each report as a JSON row on the
 * database worker thread, and uploads all stored rows when a report is due. recordStats builds or
 * merges a report in an in-memory cache and posts a SaveReportTask or UpdateReportTask. Those
 * tasks call reportIfDue, which calls reportData once the configured interval has passed since the
 * last successful upload. The reporting flag blocks overlapping uploads and, while set, sends new
 * reports to a separate pending cache.
 */
package app.recommend.blacklist;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRNetUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRSPUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ResultDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.StatsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRExitListener;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.NetworkManager;

import app.context.AppContextHolder;
import app.database.store.RecordStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据上报
 */
public class ReportManager {

    /**
     * Supplies the session ID and the debug switch; it is read without a null check, so it must be
     * assigned before recordStats or logDbData runs.
     */
    public WMRConfig config;

    public static ReportManager instance;
    public Gson gson;
    public List<RecommendsBean> recommends;
    //(key-SessionIDPlaceIDMaterialID, value-ReportDataBean)
    public Map<String, ReportDataBean> cache;
    /**
     * Receives new reports while reporting is true; see getActiveCache.
     */
    public Map<String, ReportDataBean> pendingCache;
    /**
     * Set by reportData before the upload task is posted; cleared through setReporting, for
     * example when ReportTask finds no network or no rows.
     */
    public boolean reporting;
    /**
     * Epoch milliseconds of the last successful upload; it stays 0 until one succeeds, so before
     * that reportIfDue sees the whole epoch time as elapsed.
     */
    public long lastReportTime;

    /**
     * Starts an upload with no exit listener; recordAndSchedule posts it with a delay.
     */
    public Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            reportData(null);
        }
    };

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty list is replaced by a new list holding just this bean; otherwise the bean is
     * added only if contains finds no equal one.
     */
    public void addRecommend(RecommendsBean bean) {
        if (WMRCollectionUtil.isEmpty(recommends)) {
            recommends = new ArrayList<>();
            recommends.add(bean);
        } else {
            if (!recommends.contains(bean)) {
                recommends.add(bean);
            }
        }
    }

    public void recordAndSchedule(RecommendsBean recommendsBean, StatsBean statsBean, boolean schedule) {
        recordStats(recommendsBean, statsBean);

        if (schedule) {
            // Removing before posting works as a debounce: calls 1 s apart keep pushing the upload
            // back, so it runs 8000 ms after the last scheduling call.
            WMRThreadUtil.removeUiThread(exitRunnable);
            WMRThreadUtil.postUiThread(exitRunnable, 8000L);
        }
    }

    /**
     * Keys join the parts with "_": session "s1", place 2, material 7 gives "s1_2_7". A new key
     * creates a report and inserts a row. A known key merges into the cached report and updates
     * its row.
     */
    public final void recordStats(RecommendsBean recommendsBean, StatsBean bean) {
        String sessionID = config.getIAnalyticsInterface().getSessionId();
        String key = sessionID
                + "_" + recommendsBean.getPlaces() + "_" + recommendsBean.getMaterialID();

        // The lookup uses the active cache, so during an upload a key held only in the main cache
        // counts as new and gets a fresh report in the pending cache.
        if (getActiveCache().isEmpty() || !getActiveCache().containsKey(key)) {
            ReportDataBean reportDataBean = new ReportDataBean();
            reportDataBean.setSessionID(sessionID);
            reportDataBean.setSourceAppID(MarketConfig.getInstance().sourceAppId);
            // For default data, the traffic platform and template IDs stay at whatever
            // ReportDataBean starts with.
            if (!recommendsBean.isDefaultData()) {
                reportDataBean.setTrafficPlatFormID(MarketConfig.getInstance().trafficPlatformId);
                reportDataBean.setTemplateID(MarketConfig.getInstance().templateId);
            }
            reportDataBean.setPlaceID(recommendsBean.getPlaces());
            reportDataBean.setTrafficGroupID(recommendsBean.getTrafficGroupID());
            // Place IDs map to fixed page codes; any other place, such as 5, gets an empty code.
            switch (reportDataBean.getPlaceID()) {
                case 1:
                    reportDataBean.setPageCode("开屏");
                    break;
                case 2:
                    reportDataBean.setPageCode("退屏");
                    break;
                case 16:
                    reportDataBean.setPageCode("家长中心插屏");
                    break;
                case 10003:
                    reportDataBean.setPageCode("MV左侧");
                    break;
                case 10001:
                    reportDataBean.setPageCode("左下角");
                    break;
                default:
                    reportDataBean.setPageCode("");
                    break;
            }
            reportDataBean.setAbGroupNo(recommendsBean.getAbGroupNo());
            reportDataBean.setIsContrast(recommendsBean.getIsContrast());

            StatsBean statsBean = buildStats(recommendsBean, bean);

            List<StatsBean> statsBeans = new ArrayList<>();
            statsBeans.add(statsBean);
            reportDataBean.setStats(statsBeans);

            DBReportDataBean dbReportDataBean = toDbBean(key, reportDataBean);
            // The row write is queued on the database worker thread, but the cache entry is stored
            // at once, so a second call with the same key merges even before the insert has run.
            WMRThreadUtil.postDbWorkThread(new SaveReportTask(this, dbReportDataBean));

            getActiveCache().put(key, reportDataBean);
        } else {
            ReportDataBean reportDataBean = getActiveCache().get(key);
            // A key mapped to null makes the call a no-op, with nothing merged or written.
            if (reportDataBean == null) {
                return;
            }
            List<StatsBean> statsBeans = reportDataBean.getStats();
            boolean exists = false;
            // Stats are matched by the recommendation's stats key. The first match absorbs the new
            // counts through merge; with no match, an entry built by buildStats is appended.
            for (StatsBean statsBean : statsBeans) {
                if (recommendsBean.getStatsKey().equals(statsBean.getKey())) {
                    statsBean.merge(bean);
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                statsBeans.add(buildStats(recommendsBean, bean));
            }

            // The cached report was changed in place, so the whole report is serialized again and
            // its row replaced by identifier.
            DBReportDataBean dbReportDataBean = toDbBean(key, reportDataBean);
            WMRThreadUtil.postDbWorkThread(new UpdateReportTask(this, dbReportDataBean));
        }
    }

    /**
     * Copies the identifying fields of the recommendation into a new StatsBean, then merges the
     * incoming stats into it.
     */
    public final StatsBean buildStats(RecommendsBean recommendsBean, StatsBean bean) {
        StatsBean statsBean = new StatsBean();
        statsBean.setKey(recommendsBean.getStatsKey());
        statsBean.setAppID(recommendsBean.getAppID());
        statsBean.setPackageName(recommendsBean.getPackageNameKey());
        statsBean.setTag(recommendsBean.getTag());
        statsBean.setRecommendID(recommendsBean.getRecommendID());
        statsBean.setAlgorithmID(recommendsBean.getAlgorithmID());
        statsBean.setMaterialID(recommendsBean.getMaterialID());
        statsBean.setAreaCode(recommendsBean.getAreaCode());

        statsBean.merge(bean);
        return statsBean;
    }

    /**
     * The cache key becomes the row identifier that UpdateReportTask matches in its WHERE clause;
     * the Gson instance is created on first use and reused.
     */
    public final DBReportDataBean toDbBean(String key, ReportDataBean reportDataBean) {
        DBReportDataBean dbReportDataBean = new DBReportDataBean();
        if (gson == null) {
            gson = new Gson();
        }
        dbReportDataBean.setData(gson.toJson(reportDataBean));
        dbReportDataBean.setIdentifier(key);
        return dbReportDataBean;
    }

    /**
     * Debug-only dump of every stored row; it reads the store and is called by the save, update
     * and batch tasks after a successful write.
     */
    public static void logDbData(ReportManager reportManager) {
        if (reportManager.config.isDebug()) {
            List<DBReportDataBean> after = RecordStore.getInstance().queryReports();
            if (!after.isEmpty()) {
                for (DBReportDataBean dbReportDataBean : after) {
                    WMRLog.i("WMR_数据库", "after = " + dbReportDataBean.getData());
                }
            } else {
                WMRLog.i("WMR_数据库", "本地无数据");
            }

        }
    }

    /**
     * Returns at once while an upload is in flight. Otherwise the flag is set on the calling
     * thread before the task is posted, so a second call made before ReportTask runs is refused.
     */
    public final void reportData(IWMRExitListener listener) {
        if (reporting) {
            WMRLog.i("WMR_数据库", "正在上报。。。");
            return;
        }
        setReporting(this, true);
        WMRThreadUtil.postDbWorkThread(new ReportTask(this, listener));
    }

    public static void setReporting(ReportManager manager, boolean reporting) {
        manager.reporting = reporting;
        WMRLog.i("WMR_数据上报", "重置状态");
    }

    public static Gson getGson(ReportManager reportManager) {
        if (reportManager.gson == null) {
            reportManager.gson = new Gson();
        }
        return reportManager.gson;
    }

    /**
     * Starts an upload when at least the configured interval has passed since lastReportTime.
     */
    public static void reportIfDue(ReportManager reportManager) {
        long interval = System.currentTimeMillis() - reportManager.lastReportTime;
        MarketConfig marketConfig = MarketConfig.getInstance();
        long reportInterval;
        try {
            // Interval is kept in minutes, defaulting to 5
            if (marketConfig.reportIntervalMinutes <= 0) {
                // A non-positive cached value is reloaded from shared preferences with a default
                // of 5 and cached; a stored 0 gives an interval of 0, so every check is due.
                marketConfig.reportIntervalMinutes = WMRSPUtil.getInt(AppContextHolder.getContext(),
                        "babybuswmrsdk_config", "WMR_REPORT_INTERVAL", 5);
            }
            // Minutes to milliseconds: 5 becomes 5 * 60 * 1000 = 300000, the same figure as the
            // fallback below.
            reportInterval = marketConfig.reportIntervalMinutes * 60L * 1000L;
        } catch (Exception exception) {
            exception.printStackTrace();
            reportInterval = 300000L;
        }
        if (interval >= reportInterval) {
            reportManager.reportData(null);
        }
    }

    /**
     * Picks the pending cache while reporting is true and the main cache otherwise; both are
     * created on first use.
     */
    public final Map<String, ReportDataBean> getActiveCache() {
        return reporting ? getPendingCache() : getCache();
    }

    public Map<String, ReportDataBean> getCache() {
        if (cache == null) {
            cache = new HashMap<>();
        }
        return cache;
    }

    public Map<String, ReportDataBean> getPendingCache() {
        if (pendingCache == null) {
            pendingCache = new HashMap<>();
        }
        return pendingCache;
    }

    /**
     * Runs on the database worker thread: it reads every stored row, decodes each JSON string back
     * into a ReportDataBean, and sends the list to NetworkManager.
     */
    public class ReportTask implements Runnable {

        private final ReportManager manager;
        private final IWMRExitListener listener;

        public ReportTask(ReportManager manager, IWMRExitListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void run() {
            // With no network the rows stay stored, the listener is told to exit, and the flag is
            // cleared so a later call can try again.
            if (!WMRNetUtil.isNetActive()) {
                WMRLog.i("WMR_数据库", "无网络，不上报数据");
                if (listener != null) {
                    listener.onExit();
                }
                setReporting(manager, false);
                return;
            }

            List<DBReportDataBean> dbReportDataBeen = RecordStore.getInstance().queryReports();
            if (dbReportDataBeen.isEmpty()) {
                WMRLog.i("WMR_数据库", "无数据需要上报");
                if (listener != null) {
                    listener.onExit();
                }

                setReporting(manager, false);
                return;
            }

            List<ReportDataBean> reportDataBeans = new ArrayList<>();
            for (DBReportDataBean dbReportDataBean : dbReportDataBeen) {
                ReportDataBean bean = getGson(manager).fromJson(dbReportDataBean.getData(), ReportDataBean.class);
                reportDataBeans.add(bean);
            }
            for (ReportDataBean dataBean : reportDataBeans) {
                // A stored report with sourceAppID 0 gets the current configured ID before upload.
                if (dataBean.getSourceAppID() == 0) {
                    dataBean.setSourceAppID(MarketConfig.getInstance().sourceAppId);
                }
            }

            WMRLog.i("WMR_数据库", "获取数据:" + getGson(manager).toJson(dbReportDataBeen));
            // The upload is asynchronous; on this path run leaves reporting set, and the outcome
            // is handled by the callback below.
            NetworkManager.getInstance().report(reportDataBeans, new ReportCallback(this));
        }

        public class ReportCallback implements IRequestCallback {

            public final ReportTask task;

            public ReportCallback(ReportTask task) {
                this.task = task;
            }

            @Override
            public void success(ResultDataBean result) {
                WMRLog.i("WMR_请求", "上报数据成功");
                // Only success moves lastReportTime, so after a failure the next save or update
                // still finds the interval passed.
                task.manager.lastReportTime = System.currentTimeMillis();
                long ts = System.currentTimeMillis();
                // The flush task receives the outcome flag, the exit listener and the time of the
                // result.
                WMRThreadUtil.postDbWorkThread(new ReportFlushTask(task.manager, true, task.listener, ts));
            }

            @Override
            public void fail(String errorMsg) {
                WMRLog.i("WMR_请求", "上报数据失败:" + errorMsg);
                long ts = System.currentTimeMillis();
                WMRThreadUtil.postDbWorkThread(new ReportFlushTask(task.manager, false, task.listener, ts));
            }
        }
    }
}
