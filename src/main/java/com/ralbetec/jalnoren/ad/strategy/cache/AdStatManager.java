/*
 * Collects ad statistics in one in-memory AdStatBean, saves it to a local database and uploads it.
 * countRequest, recordEvent and recordTrack raise counters on per-placement and per-source entries
 * found by key, then call scheduleSend. scheduleSend delays a database write by 3 seconds on the
 * UI thread and flushes once the send interval has passed; a counted click writes at once and
 * flushes 8 seconds later. sendAll and sendAllAfter run SendAllTask on a work thread, which saves
 * the current bean, merges every stored row into one upload and deletes the rows afterwards. The
 * volatile sending flag is checked by both flushStat and SendAllTask, and sendAll callers that
 * arrive during a send are queued in pendingCallbacks for finishCallbacks.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.ralbetec.android.util.NetworkUtils;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdEventBean;
import com.ralbetec.jalnoren.ad.core.bean.AdMediaBean;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.AdErrorStatDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.AdStatDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.EncryptUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.api.ISendDataCallback;
import com.ralbetec.jalnoren.ad.strategy.net.AdNetManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告统计处理类
 */
public class AdStatManager {
    /**
     * Created on first getInstance call; the constructor is public, so other instances can also be
     * built.
     */
    private static AdStatManager instance;

    /**
     * Minutes that must pass since lastSendTime before a delayed save also uploads; with 10 the
     * limit is 10 * 60 * 1000 = 600000 ms.
     */
    private float intervalMinutes = 10f;
    /**
     * Set at construction, so the first interval-driven flush can come only one interval after the
     * manager is created; flushStat resets it whenever it finds data.
     */
    private long lastSendTime = System.currentTimeMillis();
    /**
     * True while SendAllTask owns an upload; its early returns, the exception path, a failure
     * without deletion and both delete tasks set it back to false.
     */
    volatile boolean sending = false;
    //已展示的广告源，展示过才统计点击
    private Set<String> clickKeys = new HashSet<>();
    /**
     * Holds callbacks of sends that found sending already true; guarded by synchronizing on the
     * list itself and drained by finishCallbacks.
     */
    List<ISendDataCallback> pendingCallbacks = new ArrayList<>();

    public float getIntervalMinutes() {
        return intervalMinutes;
    }

    /**
     * No range check: with 0 or less, any positive elapsed time exceeds the limit, so every
     * delayed save also flushes.
     */
    public void setIntervalMinutes(float intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    //待发送数据
    protected AdStatBean stat = new AdStatBean();

    public AdStatManager() {
        LogUtil.i("Send", this::describeId);
    }

    private String describeId() {
        return "AdStatManager id : " + stat.id;
    }

    /**
     * synchronized so two threads calling this first cannot each create an instance.
     */
    public static synchronized AdStatManager getInstance() {
        if (instance == null) {
            instance = new AdStatManager();
        }
        return instance;
    }

    /**
     * 请求次数
     * 成功次数
     * 失败次数
     */
    public void countRequest(int type) {
        // 0 counts a request, 1 a success and 2 a failure; any other value changes no counter but
        // still schedules a delayed save.
        if (type == 0) {
            stat.requestCount++;
        } else if (type == 1) {
            stat.requestSuccessCount++;
        } else if (type == 2) {
            stat.requestFailCount++;
        }
        scheduleSend(false);
    }

    /**
     * Without a context or network the callback runs at once on the calling thread and nothing is
     * saved or sent.
     */
    public void sendAll(Context context, ISendDataCallback callback) {
        if (context == null || !NetworkUtils.isConnected(context)) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        // One-element array so the anonymous timer and the later send task share one mutable flag;
        // whichever sets it first does the callback.
        final boolean[] finished = new boolean[]{false};
        //添加一个超时计时器，3秒后兜底回调
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                // The timer calls back only if the send has not, and sets the flag so a later
                // finishCallbacks with the same array returns early.
                if (!finished[0]) {
                    finished[0] = true;
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        }, 3000);
        LogUtil.i("Send", AdStatManager::exitTag);
        // Sends with the SDK-wide context, no delay, deleteOnFail false and fromStart false, so
        // the current bean is always saved and stored rows survive a failed upload.
        sendAllAfter(JalnoRenAd.getInstance().getContext(), false, 0, callback, finished, false);
    }

    /**
     * @param context      context
     * @param deleteOnFail 失败后是否删除数据库中的数据
     * @param delay        执行延时
     * @param callback     回调
     * @param finished     是否回调过
     * @param fromStart    数据库中没有数据时是否直接结束
     */
    public void sendAllAfter(Context context, boolean deleteOnFail, long delay, ISendDataCallback callback, boolean[] finished, boolean fromStart) {
        // All arguments are forwarded to SendAllTask; deleteOnFail goes into the constructor
        // parameter named onFinish.
        ThreadHelper.postWorkThread(new SendAllTask(context, callback, fromStart, finished, deleteOnFail), delay);
    }

    /**
     * Fixed log texts, passed as method references to LogUtil.i.
     */
    private static String exitTag() {
        return "sendAllWhenExit";
    }

    private static String noNetworkLog() {
        return "sendAll context is null or !NetworkUtils.isConnected";
    }

    private static String sendingLog() {
        return "sendAll sending is true";
    }

    private static String enterSendLog() {
        return "sendAll enter send";
    }

    private static String emptyFromStartLog() {
        return "sendAll fromStart queryAll is Empty";
    }

    private static String emptyLog() {
        return "sendAll queryAll is Empty";
    }

    private static String uploadLog() {
        return " NetManager.getInstance().uploadStats";
    }

    /**
     * @param eventBean     本地事件
     * @param eventTackInfo 广告追踪信息
     */
    public void recordEvent(AdEventBean eventBean, AdTrackInfo eventTackInfo) {
        // A null event is ignored; a null track info still reaches the stat constructors and
        // finders.
        if (eventBean == null)
            return;
        int reason = eventBean.reason;
        // The placement entry is found or created for every reason, so a placement row is added
        // even when the reason matches no case below.
        AdStatBean.AdPlacementStat placementStat = findPlacementStat(eventTackInfo);
        if (placementStat == null) {
            placementStat = new AdStatBean.AdPlacementStat(eventTackInfo);
            stat.adPlaces.add(placementStat);
        }
        AdStatBean.AdSourceStat adSourceStat = null;
        // Only reasons below 11 get a source entry; the source-level cases below depend on it
        // being present.
        if (reason < 11) {
            adSourceStat = findSourceStat(eventTackInfo);
            if (adSourceStat == null) {
                adSourceStat = new AdStatBean.AdSourceStat(eventTackInfo);
                stat.adSources.add(adSourceStat);
            }
        }
        // Reasons not listed here still add entries and schedule a save.
        switch (reason) {
            case AdTrackInfo.REASON_CAPS_BYDAY://DayLimit 广告播放到每日次数限制
                adSourceStat.showLimitDayCount++;
                break;
            case AdTrackInfo.REASON_CAPS_BYHOUR://HourLimit 广告播放到每小时次数限制
                adSourceStat.showLimitHourCount++;
                break;
            case AdTrackInfo.REASON_IN_SHOWINTERVAL://Interval 广告播放间隔限制
                adSourceStat.showIntervalCount++;
                break;
            case AdTrackInfo.REASON_REQUEST_FAIL_CAPS_BYHOUR://IsFailedHourLimit 请求失败的每小时次数限制
                adSourceStat.requestFailureLimitHourCount++;
                break;
            case AdTrackInfo.REASON_SHOW_FAIL_CAPS_BYHOUR://播放失败的每小时次数限制
                adSourceStat.showFailureLimitHourCount++;
                break;
            case AdTrackInfo.REASON_PLACEMENT_REQUEST_FAIL_CAPS_BYHOUR://广告位请求失败的每小时次数限制
                placementStat.requestFailureLimitHourCount++;
                break;
            case 5://OnAdError 广告方返回错误数据
                adSourceStat.adVertiserErrorCount++;
                break;
            case AdTrackInfo.REASON_PLACEMENT_CAPS_BYDAY://广告位每日次数限制
                placementStat.showLimitDayCount++;
                break;
            case AdTrackInfo.REASON_PLACEMENT_CAPS_BYHOUR://广告位每小时次数限制
                placementStat.showLimitHourCount++;
                break;
            case AdTrackInfo.REASON_PLACEMENT_IN_SHOWINTERVAL://广告位播放间隔限制
                placementStat.showIntervalCount++;
                break;
        }
        // The message serializes the whole current bean with Gson and pretty-prints it.
        LogUtil.i("Send", () -> describeReason(reason));
        scheduleSend(false);
    }

    public void recordTrack(AdTrackInfo eventTackInfo) {
        if (eventTackInfo == null)
            return;
        // Types below 101 are per-source events (1 to 10); 101 and above are placement traffic
        // events (101 to 105).
        int trackType = eventTackInfo.getTrackingType();
        AdStatBean.AdPlacementStat placementStat = findPlacementStat(eventTackInfo);
        if (placementStat == null) {
            placementStat = new AdStatBean.AdPlacementStat(eventTackInfo);
            stat.adPlaces.add(placementStat);
        }
        AdStatBean.AdSourceStat adSourceStat = null;
        if (trackType < 101) {
            adSourceStat = findSourceStat(eventTackInfo);
            if (adSourceStat == null) {
                adSourceStat = new AdStatBean.AdSourceStat(eventTackInfo);
                stat.adSources.add(adSourceStat);
            }
        }
        // Becomes true only when a click is actually counted in case 6.
        boolean sendNow = false;
        switch (trackType) {
            //每个api请求加1   响应加其他字段
            case 1:
                adSourceStat.requestCount++;
                break;
            //广告加载成功
            case 2:
                // Besides the fill counter, three histograms are kept: fill time, load status and,
                // for isFromHB with a positive price, price. Each uses indexOf, which matches
                // through the entry's equals; a new key starts at count 1 and a match is
                // incremented, so two fills with the same fill time give one FillTime with count
                // 2.
                adSourceStat.fillCount++;
                //记录加载成功时间
                AdStatBean.FillTime fillTime = new AdStatBean.FillTime(eventTackInfo.getFillTime());
                int index = adSourceStat.fillTimes.indexOf(fillTime);
                if (index == -1) {
                    fillTime.count = 1;
                    adSourceStat.fillTimes.add(fillTime);
                } else {
                    adSourceStat.fillTimes.get(index).count++;
                }
                //记录加载状态
                AdStatBean.FillStatus fillStatus = new AdStatBean.FillStatus(eventTackInfo.getLoadStatus());
                int fillStatusIndex = adSourceStat.fillStatus.indexOf(fillStatus);
                if (fillStatusIndex == -1) {
                    fillStatus.count = 1;
                    adSourceStat.fillStatus.add(fillStatus);
                } else {
                    adSourceStat.fillStatus.get(fillStatusIndex).count++;
                }
                //记录竞价价格
                if (eventTackInfo.isFromHB() && eventTackInfo.getPrice() > 0) {
                    AdStatBean.PriceInfo priceInfo = new AdStatBean.PriceInfo(eventTackInfo.getPrice());
                    int priceInfoIndex = adSourceStat.priceInfo.indexOf(priceInfo);
                    if (priceInfoIndex == -1) {
                        priceInfo.count = 1;
                        adSourceStat.priceInfo.add(priceInfo);
                    } else {
                        adSourceStat.priceInfo.get(priceInfoIndex).count++;
                    }
                }
                break;
            //广告加载失败
            case 3:
                // When an error is present its key from buildErrorPair is counted in errorInfo,
                // and the text goes to saveErrorMessage, which stores it only once per key.
                adSourceStat.requestFailCount++;
                if (eventTackInfo.getAdError() != null) {
                    Pair<String, String> error = buildErrorPair(eventTackInfo.getAdError());
                    AdStatBean.ErrorInfo errorInfo = new AdStatBean.ErrorInfo(error.first);
                    int errorIndex = adSourceStat.errorInfo.indexOf(errorInfo);
                    if (errorIndex == -1) {
                        errorInfo.count = 1;
                        adSourceStat.errorInfo.add(errorInfo);
                    } else {
                        adSourceStat.errorInfo.get(errorIndex).count++;
                    }
                    saveErrorMessage(errorInfo.key, error.second);
                }
                break;
            case 4:
                adSourceStat.showRequestCount++;
                break;
            //广告展示
            case 5:
                // showLevel is overwritten with the latest hierarchy, not accumulated.
                adSourceStat.showCount++;
                adSourceStat.showLevel = eventTackInfo.getCurrentHierarchy();
                placementStat.showCount++;
                // Registering the source key here is what lets a later click on the same source be
                // counted.
                String sourceKey = buildSourceKey(adSourceStat);
                if (sourceKey != null && !clickKeys.contains(sourceKey)) {
                    clickKeys.add(sourceKey);
                }
                break;
            //广告点击
            case 6:
                // A click counts only if a show with the same key was recorded and not yet
                // consumed; the key is removed afterwards, so show, click, click gives clickCount
                // 1.
                String clickKey = buildSourceKey(adSourceStat);
                if (clickKey != null && clickKeys.contains(clickKey)) {
                    adSourceStat.clickCount++;
                    AdConfig.IApiClickCallBack apiClickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
                    if (apiClickCallBack != null) {
                        // The placement id must parse as an int, otherwise NumberFormatException
                        // leaves recordTrack before the save is scheduled.
                        AdMediaBean mediaBean = apiClickCallBack.getAdMediaBean(Integer.parseInt(eventTackInfo.getPlacementId()));
                        LogUtil.i("Send", () -> describeMediaBean(mediaBean));
                        if (mediaBean != null) {
                            // These fields are overwritten with the values of the most recent
                            // counted click.
                            adSourceStat.objectType = mediaBean.getTypeString();
                            adSourceStat.objectID = mediaBean.getAlbumId();
                            adSourceStat.objectTwoID = mediaBean.getSingleId();
                        }
                    }
                    placementStat.clickCount++;
                    clickKeys.remove(clickKey);
                    // Makes the final scheduleSend write immediately and flush after 8 seconds.
                    sendNow = true;
                }
                break;
            //广告显示失败
            case 7:
                //展示失败
                adSourceStat.showFailCount++;
                // Same error handling as a load failure, but following the showFailCount counter.
                if (eventTackInfo.getAdError() != null) {
                    Pair<String, String> error = buildErrorPair(eventTackInfo.getAdError());
                    AdStatBean.ErrorInfo errorInfo = new AdStatBean.ErrorInfo(error.first);
                    int errorIndex = adSourceStat.errorInfo.indexOf(errorInfo);
                    if (errorIndex == -1) {
                        errorInfo.count = 1;
                        adSourceStat.errorInfo.add(errorInfo);
                    } else {
                        adSourceStat.errorInfo.get(errorIndex).count++;
                    }
                    saveErrorMessage(errorInfo.key, error.second);
                }
                break;
            case 8:
                // Every win is counted; only a positive price adds to winPriceInfo, so a zero
                // price leaves the histogram unchanged.
                adSourceStat.winCount++;
                if (eventTackInfo.getPrice() > 0) {
                    AdStatBean.PriceInfo priceInfo = new AdStatBean.PriceInfo(eventTackInfo.getPrice());
                    int priceInfoIndex = adSourceStat.winPriceInfo.indexOf(priceInfo);
                    if (priceInfoIndex == -1) {
                        priceInfo.count = 1;
                        adSourceStat.winPriceInfo.add(priceInfo);
                    } else {
                        adSourceStat.winPriceInfo.get(priceInfoIndex).count++;
                    }
                }
                break;
            case 9:
                // As for wins, but into lossPriceInfo; the loss reason below is recorded for every
                // loss, with or without a price.
                adSourceStat.lossCount++;
                if (eventTackInfo.getPrice() > 0) {
                    AdStatBean.PriceInfo priceInfo = new AdStatBean.PriceInfo(eventTackInfo.getPrice());
                    int priceInfoIndex = adSourceStat.lossPriceInfo.indexOf(priceInfo);
                    if (priceInfoIndex == -1) {
                        priceInfo.count = 1;
                        adSourceStat.lossPriceInfo.add(priceInfo);
                    } else {
                        adSourceStat.lossPriceInfo.get(priceInfoIndex).count++;
                    }
                }
                //记录竞价失败理由
                AdStatBean.LossReasonInfo lossReasonInfo = new AdStatBean.LossReasonInfo(eventTackInfo.getLossReason());
                int lossReasonIndex = adSourceStat.lossReasonInfo.indexOf(lossReasonInfo);
                if (lossReasonIndex == -1) {
                    lossReasonInfo.count = 1;
                    adSourceStat.lossReasonInfo.add(lossReasonInfo);
                } else {
                    adSourceStat.lossReasonInfo.get(lossReasonIndex).count++;
                }
                break;
            case 10:
                adSourceStat.showAfterWinCount++;
                break;

            //--------以下为广告位流量统计----------

            //流量开始申请
            case 101:
                // Types 101 to 105 touch only the placement entry, since no source entry is made
                // for them.
                placementStat.trafficRequestCount++;
                break;
            //流量申请成功
            case 102:
                // Traffic fill times are kept in their own histogram on the placement, with the
                // same count-1-or-increment rule.
                placementStat.trafficFillCount++;
                //记录加载成功时间
                AdStatBean.FillTime trafficFillTime = new AdStatBean.FillTime(eventTackInfo.getFillTime());
                int trafficFillTimeIndex = placementStat.trafficTimes.indexOf(trafficFillTime);
                if (trafficFillTimeIndex == -1) {
                    trafficFillTime.count = 1;
                    placementStat.trafficTimes.add(trafficFillTime);
                } else {
                    placementStat.trafficTimes.get(trafficFillTimeIndex).count++;
                }
                break;
            case 103:
                // Placement-level failure: counter plus error histogram and one-time error text.
                placementStat.requestFailCount++;
                if (eventTackInfo.getAdError() != null) {
                    Pair<String, String> error = buildErrorPair(eventTackInfo.getAdError());
                    AdStatBean.ErrorInfo errorInfo = new AdStatBean.ErrorInfo(error.first);
                    int errorIndex = placementStat.errorInfo.indexOf(errorInfo);
                    if (errorIndex == -1) {
                        errorInfo.count = 1;
                        placementStat.errorInfo.add(errorInfo);
                    } else {
                        placementStat.errorInfo.get(errorIndex).count++;
                    }
                    saveErrorMessage(errorInfo.key, error.second);
                }
                break;
            case 105:
                // Type 105 records only the error histogram and text, with no counter.
                if (eventTackInfo.getAdError() != null) {
                    Pair<String, String> error = buildErrorPair(eventTackInfo.getAdError());
                    AdStatBean.ErrorInfo errorInfo = new AdStatBean.ErrorInfo(error.first);
                    int errorIndex = placementStat.errorInfo.indexOf(errorInfo);
                    if (errorIndex == -1) {
                        errorInfo.count = 1;
                        placementStat.errorInfo.add(errorInfo);
                    } else {
                        placementStat.errorInfo.get(errorIndex).count++;
                    }
                    saveErrorMessage(errorInfo.key, error.second);
                }
                break;
            case 104:
                placementStat.showRequestCount++;
                break;
        }
        // Only a counted click takes the immediate path; every other event uses the 3-second
        // delayed save.
        scheduleSend(trackType == 6 && sendNow);
    }

    /**
     * Builds the error key as code + "$" + lowercase MD5 of the detail text, so one code with
     * different texts gives separate entries. A platform code uses the platform message; with no
     * code at all the pair is "-1$unknown" and "unknown"; an SDK code gets detail "sdk_show:" for
     * 314, 312 or 315 and "sdk:" otherwise, plus the description. For example code "100" with
     * description "timeout" gives detail "sdk:timeout". A null error gives an empty key and
     * "unknown".
     */
    private Pair<String, String> buildErrorPair(AdError error) {
        String key, detail = "unknown";
        if (error != null) {
            if (!TextUtils.isEmpty(error.getPlatformCode())) {
                detail = error.getPlatformMSG();
                key = error.getPlatformCode() + "$" + EncryptUtils.encryptMD5ToString(detail).toLowerCase();
            } else {
                if (TextUtils.isEmpty(error.getCode())) {
                    detail = "unknown";
                    key = "-1$" + detail;
                } else {
                    if ("314".equals(error.getCode()) || "312".equals(error.getCode()) || "315".equals(error.getCode())) {
                        detail = "sdk_show:" + error.getDesc();
                    } else {
                        detail = "sdk:" + error.getDesc();
                    }
                    key = error.getCode() + "$" + EncryptUtils.encryptMD5ToString(detail).toLowerCase();
                }
            }
        } else {
            key = "";
        }
        return new Pair<>(key, detail);
    }

    /**
     * 查找
     *
     * @param adTrackInfo 广告钩子
     */
    public AdStatBean.AdPlacementStat findPlacementStat(AdTrackInfo adTrackInfo) {
        // The key comes from a throwaway placement stat built from the same track info, so lookup
        // uses the same key rule as stored entries; null entries are skipped and the first match
        // wins.
        String key = new AdStatBean.AdPlacementStat(adTrackInfo).getStatPlacementKey();
        for (AdStatBean.AdPlacementStat adPlacementStat : stat.adPlaces) {
            if (adPlacementStat != null && key.equals(adPlacementStat.getStatPlacementKey()))
                return adPlacementStat;
        }
        return null;
    }

    /**
     * @param adTrackInfo 广告钩子
     */
    public AdStatBean.AdSourceStat findSourceStat(AdTrackInfo adTrackInfo) {
        // Same linear lookup as findPlacementStat, using the source key.
        String key = new AdStatBean.AdSourceStat(adTrackInfo).getStatSourceKey();
        for (AdStatBean.AdSourceStat adSourceStat : stat.adSources) {
            if (adSourceStat != null && key.equals(adSourceStat.getStatSourceKey()))
                return adSourceStat;
        }
        return null;
    }

    /**
     * Returns at once while SendAllTask is sending. Otherwise the bean is swapped for a fresh one
     * before the emptiness check, so even an empty bean is replaced.
     */
    public void flushStat() {
        if (sending) {
            return;
        }
        AdStatBean current = stat;
        stat = new AdStatBean();
        if (!current.adSources.isEmpty() || !current.adPlaces.isEmpty() || !current.errorMessage.isEmpty() ||
                current.requestCount != 0 || current.requestSuccessCount != 0 || current.requestFailCount != 0) {
            // Reset only when the bean had content, so an empty flush does not restart the
            // interval.
            lastSendTime = System.currentTimeMillis();
            //数据库中没有这条数据时不上传
            if (!AdStatDao.getInstance(BaseDBHelper.getInstance(JalnoRenAd.getInstance().getContext())).exists(current.id)) {
                return;
            }
            // On success SentStatCallback deletes this row; on failure the row stays for a later
            // SendAllTask to merge.
            AdNetManager.getInstance().uploadStats(current, new SentStatCallback(current));
        }
    }

    /**
     * Runs on a work thread: the text is stored in the error table only the first time its key
     * appears, and only then appended to whichever bean stat refers to when the task runs, so each
     * stored key's text is sent at most once while the table keeps it.
     */
    private void saveErrorMessage(String errorKey, String errorMSG) {
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                if (!AdErrorStatDao.getInstance(BaseDBHelper.getInstance(JalnoRenAd.getInstance().getContext())).exists(errorKey)) {
                    AdErrorStatDao.getInstance(BaseDBHelper.getInstance(JalnoRenAd.getInstance().getContext())).insert(errorKey, errorMSG);
                    stat.errorMessage.add(errorMSG);
                }
            }
        });

    }

    /**
     * Posted to the UI thread by scheduleSend, then moved to a work thread for the database write
     * and the optional flush.
     */
    Runnable delayedSendTask = new Runnable() {
        @Override
        public void run() {
            ThreadHelper.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    // Writing before flushStat is what makes the exists check there find the row.
                    // With 10 minutes, a flush follows only if more than 600000 ms have passed
                    // since lastSendTime.
                    AdStatDao.getInstance(BaseDBHelper.getInstance(JalnoRenAd.getInstance().getContext())).insertOrUpdate(stat);
                    if (System.currentTimeMillis() - lastSendTime > getIntervalMinutes() * 60 * 1000L) {
                        LogUtil.i("Send", () -> "saveToDbRunable send >= 10 * 60 * 1000L");
                        flushStat();//超过发送间隔后上传
                    }
                }
            });
        }
    };

    /**
     * Removing the pending task first restarts the 3-second wait on each call, so a burst of
     * events ends in one save 3 seconds after the last. On the immediate path the removal also
     * cancels any pending delayed save; the write is posted before the 8-second flush.
     */
    private void scheduleSend(boolean right_row) {
        ThreadHelper.removeUiThread(delayedSendTask);
        //是否需要立即插入数据库
        if (right_row) {
            //直接插入并且可以全量发送
            ThreadHelper.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    AdStatDao.getInstance(BaseDBHelper.getInstance(JalnoRenAd.getInstance().getContext())).insertOrUpdate(stat);
                }
            });
            ThreadHelper.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    flushStat();//点击后上传
                }
            }, 8000);//延时上传
        } else {
            ThreadHelper.postUiThread(delayedSendTask, 3 * 1000);
        }
    }

    //----------------支持日志打印-----------------
    private static String describeMediaBean(AdMediaBean mediaBean) {
        return "addAdTrackingInfo AD_CLICK_TYPE adMediaBean:" + (mediaBean != null ? mediaBean.toString() : "");
    }

    /**
     * Serializes the entire current bean on every call, so the log grows with the number of
     * entries.
     */
    private String describeReason(int reason) {
        return "reason:" + reason + "\n" + JsonUtil.getJsonFormatString(new Gson().toJson(stat));
    }

    /**
     * 封装发送数据回调，保证回调顺序和次数
     */
    private void finishCallbacks(boolean[] finished, ISendDataCallback cur) {
        // Returns if the array is null or already set, so neither cur nor the pending callbacks
        // run in that case. Otherwise it marks the flag, and on the UI thread calls cur first,
        // then takes a snapshot of the pending list under its lock, clears it and calls each
        // non-null pending callback not equal to cur.
        if (finished == null || finished[0]) {
            return;
        }
        finished[0] = true;
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (cur != null) {
                    cur.onFinish();
                }
                List<ISendDataCallback> pendings;
                synchronized (pendingCallbacks) {
                    pendings = new ArrayList<>(pendingCallbacks);
                    pendingCallbacks.clear();
                }
                for (ISendDataCallback pending : pendings) {
                    if (pending != null && !pending.equals(cur)) {
                        LogUtil.i("Send", AdStatManager::finishLog);
                        pending.onFinish();
                    }
                }
            }
        });
    }

    private static String finishLog() {
        return "mSendDataCallbackList onFinish";
    }

    /**
     * Joins four fields with underscores, for example place 3, advertiser 7, app a and ad b give
     * "3_7_a_b". A null entry yields null, so shows and clicks without a source entry change
     * nothing.
     */
    private String buildSourceKey(AdStatBean.AdSourceStat adSourceStat) {
        if (adSourceStat == null) {
            return null;
        } else {
            return adSourceStat.adPlaceID + "_" + adSourceStat.adVertiserID + "_" + adSourceStat.adAppID + "_" + adSourceStat.adID;
        }
    }

    /**
     * Calls back without consulting any finished flag; used when the task finds no context or
     * network.
     */
    private static class FinishCallbackTask implements Runnable {
        final ISendDataCallback callback;

        FinishCallbackTask(ISendDataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    //后台线程
    private class SendAllTask implements Runnable {
        final Context context;
        final ISendDataCallback callback;
        final boolean fromStart;
        final boolean[] finished;
        final boolean deleteOnFail;

        /**
         * The parameter named onFinish fills deleteOnFail.
         */
        SendAllTask(Context context, ISendDataCallback callback, boolean fromStart, boolean[] finished, boolean onFinish) {
            this.context = context;
            this.callback = callback;
            this.fromStart = fromStart;
            this.finished = finished;
            this.deleteOnFail = onFinish;
        }

        @Override
        public void run() {
            // Checked again here because the network may change during the delay before this task
            // runs.
            if (context == null || !NetworkUtils.isConnected(context)) {
                LogUtil.i("Send", AdStatManager::noNetworkLog);
                ThreadHelper.postUiThread(new FinishCallbackTask(callback));
                return;
            }

            // The callback is queued for the running send, and finished is left untouched, so a
            // sendAll timer can still call it.
            if (sending) {
                LogUtil.i("Send", AdStatManager::sendingLog);
                if (callback != null) {
                    synchronized (pendingCallbacks) {
                        pendingCallbacks.add(callback);
                    }
                }
                return;
            }

            // Set before any database work; every return path below either clears it or leaves it
            // to the upload callbacks.
            sending = true;
            LogUtil.i("Send", AdStatManager::enterSendLog);
            try {
                // With fromStart and an empty table the task stops without saving the in-memory
                // bean and without calling back.
                if (fromStart) {
                    List<AdStatBean> dbStats = AdStatDao.getInstance(BaseDBHelper.getInstance(context)).queryAll();
                    if (dbStats == null || dbStats.isEmpty()) {
                        LogUtil.i("Send", AdStatManager::emptyFromStartLog);
                        sending = false;
                        return;
                    }
                }

                // The in-memory bean is replaced first and then written. The upload below
                // therefore includes events the debounce had not yet saved, and anything recorded
                // meanwhile lands in a fresh bean.
                AdStatBean saved = stat;
                //重新创建一个，当前数据存库
                stat = new AdStatBean();
                AdStatDao.getInstance(BaseDBHelper.getInstance(context)).insertOrUpdate(saved);
                // Queried after the write, so the bean just saved is among the rows.
                List<AdStatBean> dbStats = AdStatDao.getInstance(BaseDBHelper.getInstance(context)).queryAll();

                // Returns without calling back; only a sendAll timer would then notify the caller.
                if (dbStats == null || dbStats.isEmpty()) {
                    LogUtil.i("Send", AdStatManager::emptyLog);
                    sending = false;
                    return;
                }
                for (AdStatBean dbStat : dbStats) {

                }
                AdStatBean current = null;
                // The first row is the base and every later row's lists are appended to it. The
                // lists adPlaces, adSources and errorMessage are appended and the request counters
                // are summed. Every row, including the mutated first one, is
                // still listed for deletion.
                for (AdStatBean dbStat : dbStats) {
                    // The first row object itself is mutated; counters from rows with requestCount
                    // 2, 3 and 0 give 5 in the upload.
                    if (current == null) {
                        current = dbStat;
                    } else {
                        current.adPlaces.addAll(dbStat.adPlaces);
                        //合并数据减少网络请求数量
                        current.adSources.addAll(dbStat.adSources);
                        //合并错误列表
                        current.errorMessage.addAll(dbStat.errorMessage);
                        current.requestCount += dbStat.requestCount;
                        current.requestSuccessCount += dbStat.requestSuccessCount;
                        current.requestFailCount += dbStat.requestFailCount;
                    }
                }
                //---------------检查有数据再发送---------------
                if (current.adPlaces.isEmpty() && current.adSources.isEmpty() && current.errorMessage.isEmpty() &&
                        current.requestCount == 0 && current.requestSuccessCount == 0 && current.requestFailCount == 0) {
                    // Nothing to send: callbacks are finished and sending is cleared here, since
                    // no upload callback will do it.
                    finishCallbacks(finished, callback);
                    sending = false;
                    return;
                }
                //上传合并后的数据
                LogUtil.i("Send", AdStatManager::uploadLog);

                // The callback keeps the full list of rows, so every merged row is deleted after a
                // success; sending stays true until that path clears it.
                AdNetManager.getInstance().uploadStats(current, new UploadResultCallback(dbStats));
            } catch (Exception e) {
                // Clears sending without calling back; a sendAll timer is then the only
                // notification.
                e.printStackTrace();
                sending = false;
            }
        }

        /**
         * Handles the merged upload; finished and callback come from the enclosing task.
         */
        class UploadResultCallback implements AdNetManager.StatsCallback {
            final List<AdStatBean> records;

            UploadResultCallback(List<AdStatBean> records) {
                this.records = records;
            }

            @Override
            public void onStatsSuccess() {
                // Delete the sent records on a work thread
                ThreadHelper.postWorkThread(new DeleteSuccessTask(UploadResultCallback.this));
                // Callbacks run while the deletions may still be in progress, so sending can still
                // be true when callers hear back.
                finishCallbacks(finished, callback);
            }

            @Override
            public void onStatsFailure() {
                // Execute DB-related operations on a background thread (if necessary)
                if (deleteOnFail) {
                    // With deleteOnFail the rows are removed despite the failure; otherwise they
                    // stay for the next attempt and sending is cleared at once.
                    ThreadHelper.postWorkThread(new DeleteFailTask(UploadResultCallback.this));
                } else {
                    sending = false;
                }
                // Notify the callback on the main thread
                finishCallbacks(finished, callback);
            }
        }

        //数据库里删除表数据
        class DeleteSuccessTask implements Runnable {
            /**
             * Deletes every merged row, logging each delete result; in debug mode the table is
             * queried again. sending is cleared only at the end, so no new send starts before the
             * rows are gone.
             */
            final UploadResultCallback uploadCallback;

            DeleteSuccessTask(UploadResultCallback uploadCallback) {
                this.uploadCallback = uploadCallback;
            }

            @Override
            public void run() {
                for (AdStatBean stat : uploadCallback.records) {
                    int result = AdStatDao.getInstance(BaseDBHelper.getInstance(context)).delete(stat);
                    LogUtil.i("Send", () -> deleteSuccessLog(result));
                }

                if (JalnoRenAd.getInstance().getAdConfig().isDebug()) {
                    List<AdStatBean> dbStats = AdStatDao.getInstance(BaseDBHelper.getInstance(context)).queryAll();

                    if (dbStats == null || dbStats.isEmpty()) {
                        LogUtil.i("Send", AdStatManager::emptyAfterSuccessLog);
                    } else {
                        for (AdStatBean stat : dbStats) {

                        }
                    }
                }
                sending = false;
            }
        }

        //数据库里删除表数据
        class DeleteFailTask implements Runnable {
            /**
             * Same deletion as DeleteSuccessTask, used when an upload failed and deleteOnFail was
             * set.
             */
            final UploadResultCallback uploadCallback;

            DeleteFailTask(UploadResultCallback uploadCallback) {
                this.uploadCallback = uploadCallback;
            }

            @Override
            public void run() {
                for (AdStatBean stat : uploadCallback.records) {
                    int result = AdStatDao.getInstance(BaseDBHelper.getInstance(context)).delete(stat);
                    LogUtil.i("Send", () -> deleteFailLog(result));
                }
                if (JalnoRenAd.getInstance().getAdConfig().isDebug()) {
                    List<AdStatBean> dbStats = AdStatDao.getInstance(BaseDBHelper.getInstance(context)).queryAll();

                    if (dbStats == null || dbStats.isEmpty()) {
                        LogUtil.i("Send", AdStatManager::emptyAfterFailLog);
                    } else {
                        for (AdStatBean stat : dbStats) {

                        }
                    }
                }
                sending = false;

            }
        }
    }

    /**
     * Log texts for the delete tasks in SendAllTask.
     */
    private static String emptyAfterSuccessLog() {
        return "sendAll onSuccess after delete query is Empty";
    }

    private static String deleteSuccessLog(int result) {
        return "onSuccess deleteResult :" + result;
    }

    private static String deleteFailLog(int result) {
        return "onFail deleteResult :" + result;
    }

    private static String emptyAfterFailLog() {
        return "sendAll onFail after delete query is Empty";
    }

    /**
     * Used by flushStat for a single bean; its stat field shadows the manager's stat. A failure
     * keeps the row in the database for SendAllTask to merge later.
     */
    class SentStatCallback implements AdNetManager.StatsCallback {
        final AdStatBean stat;

        SentStatCallback(AdStatBean stat) {
            this.stat = stat;
        }

        @Override
        public void onStatsSuccess() {
            // Execute DB operation on a background thread
            ThreadHelper.postWorkThread(new DeleteSentStatTask(this));
        }

        @Override
        public void onStatsFailure() {
            // No need to handle anything for failure case
        }
    }

    // Delete the sent stat from the database
    class DeleteSentStatTask implements Runnable {
        /**
         * Deletes only the one uploaded row; flushStat does not set sending, so this can run
         * alongside a SendAllTask.
         */
        final SentStatCallback callback;

        DeleteSentStatTask(SentStatCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            AdStatDao.getInstance(BaseDBHelper.getInstance(JalnoRenAd.getInstance().getContext())).delete(callback.stat);

            if (JalnoRenAd.getInstance().getAdConfig().isDebug()) {
                List<AdStatBean> dbStats = AdStatDao.getInstance(BaseDBHelper.getInstance(JalnoRenAd.getInstance().getContext())).queryAll();

                if (dbStats != null && !dbStats.isEmpty()) {
                    for (AdStatBean stat : dbStats) {

                    }
                }
            }
        }
    }
}
