/*
 * Runs one ad slot's load flow, identified by a module and a position: checks the network, fills
 * the parameters, applies placement- and unit-level limits, then hands the surviving units to a
 * strategy built by the subclass. startLoad posts the work to a worker thread, and failures reach
 * the listener through the UI thread. Each accepted request gets a new requestId and a new
 * strategy, which become currentStrategy and the only entry in strategyMap. The loading flag and
 * the strategy's finished state together block overlapping loads, and onLoadError or reset clear
 * the flag. Close callbacks go to afterShowStrategy, which is separate from the strategy of any
 * later load.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.android.util.NetworkUtils;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.PlacementImpressionBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.limit.OwnAdLimitManager;
import com.ralbetec.jalnoren.ad.core.internal.util.DebugUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.strategy.bean.AdCacheBean;
import com.ralbetec.jalnoren.ad.strategy.cache.AdCacheManager;
import com.ralbetec.jalnoren.ad.strategy.cache.AdEventReporter;
import com.ralbetec.jalnoren.ad.strategy.cache.AdTracker;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.tracking.AdReporter;
import com.ralbetec.jalnoren.ad.strategy.tracking.IdUtils;
import com.ralbetec.jalnoren.ad.strategy.tracking.TrackInfoFiller;
import com.ralbetec.jalnoren.ad.strategy.statistics.AdStatistics;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoader;
import com.ralbetec.jalnoren.ad.strategy.util.AdStrategyException;
import com.ralbetec.jalnoren.ad.strategy.net.config.ConfigParser;
import com.ralbetec.jalnoren.ad.strategy.net.config.InterstitialConfig;
import com.ralbetec.jalnoren.ad.strategy.net.config.SplashConfig;
import com.ralbetec.jalnoren.ad.strategy.net.config.VideoPatchConfig;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.ShowIntervalManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdLoadManager<T extends AdParam.Base> {

  /**
   * Holds the application context when an Activity is passed in, so the manager keeps no reference
   * to the Activity.
   */
  protected Context context;
  /**
   * 广告模块或者广告label
   */
  protected String adModule;
  /**
   * Used with adModule as the key for every BaseAdManager and AdCacheManager entry this manager
   * adds or removes.
   */
  protected String adPosition;

  /**
   * 当前策略
   */
  protected BaseAdStrategy currentStrategy;
  /**
   * Set only through setAfterShowStrategy, so a later load that replaces currentStrategy does not
   * change which strategy receives close callbacks.
   */
  private BaseAdStrategy afterShowStrategy;
  /**
   * 是否正在加载中
   */
  protected boolean loading;

  /**
   * 当前requestId
   */
  protected String requestId = "";
  /**
   * requestId-策略
   */
  protected ConcurrentHashMap<String, BaseAdStrategy> strategyMap = new ConcurrentHashMap<>(5);

  /**
   * Keeps only the identifying keys; no placement, strategy or cache is created until a load
   * starts.
   */
  public AdLoadManager(Context context, String adModule, String adPosition) {
    this.context = context instanceof Activity ? context.getApplicationContext() : context;
    this.adModule = adModule;
    this.adPosition = adPosition;
  }

  /**
   * Called once per request that passes every check in requestPlacement; the returned strategy
   * becomes currentStrategy and the only value in strategyMap.
   */
  public abstract BaseAdStrategy createStrategy(AdLoader adLoader);

  /**
   * Drops only the cache entry for this module and position; the strategies and the registered
   * placement stay.
   */
  public void clearCache() {
    AdCacheManager.getInstance().removeCacheForPlacement(adModule, adPosition);
  }

  /**
   * 暂停当前策略的展示
   */
  public void pauseShow(Activity activity) {
    // Nothing is paused before the first accepted request, because currentStrategy is only
    // assigned there.
    if (currentStrategy == null) {
      return;
    }
    currentStrategy.pauseShow(activity);
  }

  /**
   * 广告关闭时调用
   */
  public void closeShow(Context context) {
    // A close that arrives before any strategy was registered with setAfterShowStrategy is logged
    // and ignored.
    if (afterShowStrategy == null) {
      LogUtil.eP(adModule, "SDK", () -> buildAfterShowNullMessage());
      return;
    }
    afterShowStrategy.closeShow(context);
  }

  /**
   * 原生广告关闭时调用
   */
  public void closeNative(Context context, AdNativeBean adNativeBean) {
    // Same guard as closeShow, but forwards the native bean so the strategy can close that
    // specific ad.
    if (afterShowStrategy == null) {
      LogUtil.eP(adModule, "SDK", () -> buildNativeAfterShowNullMessage());
      return;
    }
    afterShowStrategy.closeNativeBean(context, adNativeBean);
  }

  public void loadAd(
      Context context, AdPlacement placement, T paramBase, AdLoadListener loadListener,
      boolean useDemoId) {
    // The loader bundles all per-request inputs so the rest of the flow passes one object; a null
    // context falls back to the stored one.
    AdLoader adLoader = new AdLoader(context, placement, paramBase, loadListener, useDemoId);
    startLoad(context == null ? this.context : context, adLoader);
  }

  @SuppressWarnings("unchecked")
  public void startLoad(Context context, AdLoader adLoader) {
    // The network check runs on the calling thread, and the failure callback is posted to the UI
    // thread so the listener is always called there.
    if (!NetworkUtils.isConnected(context)) {
      ThreadHelper.postUiThread(new Runnable() {
        @Override
        public void run() {
          AdError adError = AdErrorFactory.createError("201");
          notifyListener(adLoader, adError);
        }
      });
      return;
    }
    // Everything after the network check runs on a worker thread, including the limit checks,
    // which read several managers.
    ThreadHelper.postWorkThread(new Runnable() {
      @Override
      public void run() {
        // 1. 生成本次请求的 requestId
        String requestId = IdUtils.generateUuid();
        AdPlacement placement = adLoader.getPlacement();
        // With no placement or module there is nothing to check, so a track info is still built
        // for reporting and the "401" error is returned.
        if (placement == null || adModule == null) {
          AdTrackInfo trackInfo = TrackInfoFiller.createPreLoadTrackInfo(requestId, adModule, placement, false, adLoader.isUseDemoId());
          AdError error = AdErrorFactory.createError("401");
          trackInfo.setReason(AdTrackInfo.REASON_PLACEMENT_EMPTY);
          reportThrowable(trackInfo, new AdStrategyException(error), adLoader);
          return;
        }
        LogUtil.iP(adModule, "SDK", () -> buildLoadMessage(placement));
        // 2. 填充广告参数

        AdParam.Base mBaseParam = adLoader.getAdParam();
        // Each load starts with a new synchronized list, so entries from an earlier load are not
        // carried over and concurrent writers do not corrupt it.
        mBaseParam.setDestParamList(Collections.synchronizedList(new ArrayList<>()));
        applyPlacementConfig(mBaseParam, placement);
        // 3. 缓存状态（一次）
        BaseAdManager.getInstance().putPlacement(adModule, adPosition, placement);
        // Placement and params are registered before the loading check, so even a request that is
        // then blocked replaces the stored placement that isCacheLimited reads later.
        BaseAdManager.getInstance().putParam(adModule, adPosition, mBaseParam);

        // 通知请求开始
        onRequestStart(requestId);
        // This single track info is shared by every later check and is changed by them (reason,
        // load flag, unit fields).
        AdTrackInfo trackInfo = TrackInfoFiller.createPreLoadTrackInfo(requestId, adModule, placement, false,adLoader.isUseDemoId());

        // 4. 全局 loading 拦截（统一）
        if (isLoadingBlocked()) {
          // A blocked request reports "305" and leaves the running strategy and the requestId
          // field unchanged.
          AdError error = AdErrorFactory.createError("305");
          trackInfo.setReason(AdTrackInfo.REASON_PLACEMENT_LOADING);
          reportThrowable(trackInfo, new AdStrategyException(error), adLoader);
          return;
        }

        // ========== 清理旧策略：统一 cancelReturnResult ==========
        for (BaseAdStrategy strategy : strategyMap.values()) {
          LogUtil.iP(adModule, "SDK", () -> buildStrategyMessage(strategy));
          // Stale strategies are told to drop their results before the new request starts; they
          // stay in strategyMap until step 5 clears it and are not destroyed here.
          strategy.cancelReturnResult();
        }
        // 5.统一限制、过滤、拆分 AdUnit
        requestPlacement(context, adModule, requestId, placement, trackInfo, adLoader);
      }

    });

  }

  /**
   * Checks limits, splits the available units by bidding type and starts the new strategy; any
   * early return leaves currentStrategy and requestId from the previous request.
   */
  private void requestPlacement(
      Context context, String adModule, String requestId, AdPlacement placement,
      AdTrackInfo trackInfo, AdLoader adLoader) {
    List<AdPlacement.AdUnit> originUnits = placement.getAdUnitList();
    PlacementImpressionBean placementImpInfo = null;
    FailBean failBean = null;
    List<AdPlacement.AdUnit> availableUnitList;
    try {
      // 1. 校验 adUnitList 是否存在
      checkUnitsNotEmpty(originUnits, trackInfo);
      placementImpInfo = AdLimitManager.getInstance(context)
          .getPlacementImpressionInfo(adModule);
      failBean = FailLimitManager.getInstance(context).getPlacementFailBean(adModule);
      // Passed as isFromCache, so the placement interval check here depends only on whether the
      // track info is marked as preload.
      boolean isRetry = false;
      checkPlacementLimits(adModule, placement, placementImpInfo, failBean, trackInfo, isRetry);

      // ========== 2. 筛选可用 & 被限制的 AdUnit（被限制的单元会上报结果） ==========
      availableUnitList = new ArrayList<>();
      List<AdPlacement.AdUnit> limitedUnitList = new ArrayList<>();
      // Limited units are reported inside isUnitLimited and only collected into limitedUnitList,
      // which is not used further here.
      filterUnitsByLimit(
          placement, originUnits, availableUnitList, limitedUnitList, placementImpInfo, trackInfo);
    } catch (AdStrategyException e) {
      // Counts default to 0 when the lookup failed before assigning a bean; for example, an empty
      // unit list throws before placementImpInfo is fetched, so all three counts report 0.
      int capsByHour = (placementImpInfo != null) ? placementImpInfo.hourShowCount : 0;
      int capsByDay = (placementImpInfo != null) ? placementImpInfo.dayShowCount : 0;
      int requestFailureCheckCountLimitByHour = (failBean != null)
          ? failBean.hourPlacementRequestCount : 0;
      //设置Placement限制原因并上报
      AdReporter.reportPlacementLimit(
          adModule, trackInfo, trackInfo.getReason(), placement, capsByHour, capsByDay,
          requestFailureCheckCountLimitByHour);
      // The reason already set on trackInfo by the failing check is both the limit report's reason
      // and part of the failure event.
      reportThrowable(trackInfo, e, adLoader);
      return;
    } catch (Throwable e) {
      // Any other exception, such as a null from a manager, is wrapped by reportThrowable into a
      // "100" error with its stack trace.
      reportThrowable(trackInfo, e, adLoader);
      return;
    }

    // 可用为空：所有单元都被限制/不可用 -> 上报失败并回调错误
    if (availableUnitList.size() == 0) {
      // Reached when every unit was limited or failed the provider and unit id gate, so each unit
      // was already reported one by one.
      AdError error = AdErrorFactory.createError("505");
      trackInfo.setReason(AdTrackInfo.REASON_NO_VAIL_ADSOURCE);
      reportLoadFail(trackInfo, error, adLoader);
      return;
    }

    // ========== 3. 真实 Placement 请求上报（可请求才上报） ==========
    trackInfo.setLoad(true);
    // The load flag and the tracked event are only set once at least one unit can actually be
    // requested.
    AdTracker.getInstance(this.context).track(101, trackInfo);

    // ========== 4. 按 biddingType 拆分 可用 AdUnit ==========
    List<AdPlacement.AdUnit> waterfallUnits = new ArrayList<>();
    List<AdPlacement.AdUnit> bidUnitList = new ArrayList<>();

    // Null units are skipped, and a biddingType other than 0, 1 or 2 puts the unit in neither
    // list, so it is never requested.
    for (AdPlacement.AdUnit unit : availableUnitList) {
      if (unit == null) {
        continue;
      }
      // Win flags are reset on every load because the same unit objects come from the placement
      // and may carry state from an earlier request.
      if (unit.getBiddingType() == 1 || unit.getBiddingType() == 0) {
        /* biddingType 0/1 走瀑布流 */
        unit.setBiddingWin(false);
        waterfallUnits.add(unit);
      } else if (unit.getBiddingType() == 2) {
        /* biddingType 2 走头部竞价 */
        // 初始化 转客户端竞价结果
        unit.setHasSendBiddingResult(false);
        unit.setBiddingWin(false);
        bidUnitList.add(unit);
      }
    }

    // ========== 5. 生成新策略 & 统一替换缓存（入口管理） ==========
    currentStrategy = createStrategy(adLoader);
    // The field only changes here, after every check passed, so isLoadingBlocked always looks at
    // the strategy of the last accepted request.
    this.requestId = requestId;
    // Clearing first keeps strategyMap at one entry per manager; removing old entries does not
    // destroy them.
    strategyMap.clear();
    strategyMap.put(requestId, currentStrategy);
    LogUtil.iP(this.adModule, "SDK", () -> buildRequestIdMessage(requestId));
    AdStatistics.getInstance().getTracker().waterFallRequest(placement.getPlacementId());

    // ========== 6. 初始化策略 ==========
    currentStrategy.setPlacementInfo(adModule, requestId, placement, adLoader.isUseDemoId(), adPosition);
    // ========== 7. 启动头部竞价 ==========
    if (!bidUnitList.isEmpty()) {
      // A non-zero debug delay sleeps the worker thread before bidding starts; an interruption is
      // printed and the flow continues.
      if (DebugUtil.delayBidding != 0) {
        try {
          Thread.sleep(DebugUtil.delayBidding);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // The waterfall list is passed too, so the strategy can combine bid results with the
      // waterfall units.
      currentStrategy.startHbRequest(adModule, requestId, placement, bidUnitList, waterfallUnits);
    }
    // ========== 8. 启动瀑布流 ==========
    if (!waterfallUnits.isEmpty()) {
      // loading is set only when a waterfall starts; a bid-only request leaves it false, and
      // isLoadingBlocked then relies on the strategy's finished state.
      this.loading = true;
      currentStrategy.startRequest(adModule, requestId, placement, waterfallUnits);
    }
  }

  /**
   * Sets the empty-source reason before throwing, so the catch in requestPlacement reports the
   * right reason.
   */
  private void checkUnitsNotEmpty(List units, AdTrackInfo trackInfo) {
    if (units == null || units.size() == 0) {
      String tag = adModule;
      LogUtil.iP(tag, "SDK", () -> buildNullUnitListMessage());
      trackInfo.setReason(AdTrackInfo.REASON_EMPY_SOURCE);
      throw new AdStrategyException(
          AdErrorFactory.createError(
              "504"));
    }
  }

  private static String buildNullUnitListMessage() {
    return "unit list is null";
  }

  /**
   * Checks run in a fixed order (day cap, hour cap, hourly request failures, then show interval)
   * and the first one that fails throws, so only one reason is recorded. A limit of 0 or less
   * turns that check off.
   */
  private void checkPlacementLimits(
      String adModule, AdPlacement placement, PlacementImpressionBean placementImpInfo,
      FailBean placementFailInfo, AdTrackInfo trackInfo, boolean isFromCache) {
    // 1. 获取配置与统计数据
    int capsByDay = placement.getCapsByDay();
    // Missing impression or fail beans count as zero use, so a placement with no history always
    // passes the count checks.
    int capsByHour = placement.getCapsByHour();
    int requestFailureLimitHour = placement.getRequestFailureLimitHour();
    int currentHourShow = (placementImpInfo != null) ? placementImpInfo.hourShowCount : 0;
    int currentDayShow = (placementImpInfo != null) ? placementImpInfo.dayShowCount : 0;
    int currentHourRequestFail =
        (placementFailInfo != null) ? placementFailInfo.hourPlacementRequestCount : 0;
    String errorMsg;
    int reasonCode;
    // 2. 校验日限额
    if (capsByDay > 0 && currentDayShow >= capsByDay) {
      // Example: capsByDay 10 and dayShowCount 10 fails here with "303", even if the hour cap
      // would also have failed.
      LogUtil.e(() -> buildPlacementDayCapMessage());
      reasonCode = AdTrackInfo.REASON_PLACEMENT_CAPS_BYDAY;
      errorMsg = "placement show day cap error";
      trackInfo.setReason(reasonCode);
      throw new AdStrategyException(AdErrorFactory.createError("303", errorMsg));
    }

    // 3. 校验时限额
    if (capsByHour > 0 && currentHourShow >= capsByHour) {
      LogUtil.e(() -> buildPlacementHourCapMessage());
      reasonCode = AdTrackInfo.REASON_PLACEMENT_CAPS_BYHOUR;
      errorMsg = "placement show hour cap error";
      trackInfo.setReason(reasonCode);
      throw new AdStrategyException(AdErrorFactory.createError("303", errorMsg));
    }

    // Uses the placement-level hourly failure count, unlike isUnitLimited, which reads the count
    // for each source.
    if (requestFailureLimitHour > 0 && currentHourRequestFail >= requestFailureLimitHour) {
      LogUtil.e(() -> buildPlacementRequestFailMessage());
      reasonCode = AdTrackInfo.REASON_PLACEMENT_REQUEST_FAIL_CAPS_BYHOUR;
      errorMsg = "placement requestFail hour cap error";
      trackInfo.setReason(reasonCode);
      throw new AdStrategyException(AdErrorFactory.createError("303", errorMsg));
    }
    // 来自缓存或预加载时校验展示间隔
    boolean isCheckInterval = (isFromCache || trackInfo.isPreLoad());
    // The interval only matters for cached or preloaded ads; a normal live request from
    // requestPlacement skips it unless its track info is marked preload.
    if (isCheckInterval && ShowIntervalManager.getInstance()
        .isWithinInterval(
            context, adModule, placement.getShowIntervalLimitMs())) {
      LogUtil.e(() -> buildPlacementIntervalMessage());
      reasonCode = AdTrackInfo.REASON_PLACEMENT_IN_SHOWINTERVAL;
      errorMsg = "placement showInterval error";
      trackInfo.setReason(reasonCode);
      throw new AdStrategyException(AdErrorFactory.createError("304", errorMsg));
    }
  }

  /**
   * Each unit lands in exactly one of the two output lists, and the order from the placement is
   * kept.
   */
  private void filterUnitsByLimit(
      AdPlacement placement,
      List<AdPlacement.AdUnit> sourceUnits,
      List<AdPlacement.AdUnit> availableList,
      List<AdPlacement.AdUnit> limitedList,
      PlacementImpressionBean impressInfo,
      AdTrackInfo pTrackInfo) {
    // The module used for limit lookups comes from the track info's placement id, not from the
    // field of the same name.
    String adModule = pTrackInfo.getPlacementId();
    for (AdPlacement.AdUnit unit : sourceUnits) {
      if (isUnitLimited(placement, adModule, pTrackInfo, impressInfo, unit)) {
        limitedList.add(unit);
      } else {
        availableList.add(unit);
      }
    }
  }

  /**
   * Returns true when the unit must not be requested, after reporting both the specific limit and
   * a unit event. OWN and WEMEDIA units pass the first gate even without a unit id, but any unit
   * needs a non-null provider type.
   */
  private boolean isUnitLimited(
      AdPlacement placement, String adModule, AdTrackInfo pTrackInfo,
      PlacementImpressionBean impressInfo, AdPlacement.AdUnit unit) {
    int reason;
    String errMsg;
    AdError adError;
    // 1. 首先填充基础追踪信息
    TrackInfoFiller.fillTrackInfoForUnit(placement, pTrackInfo, unit);

    // 2. 获取核心数据对象
    FailBean failInfo = FailLimitManager.getInstance(JalnoRenAd.getInstance().getContext())
        .getSourceFailBean(adModule, unit.getUnitId());

    // A unit with no impression record for its id counts as zero shows.
    PlacementImpressionBean.AdSourceImpressionInfo adSourceImpressInfo =
        (impressInfo != null) ? impressInfo.getAdSourceImpressInfo(unit.unitId) : null;

    // 3. 安全提取统计数据
    int hourShowCount =
        (adSourceImpressInfo != null) ? adSourceImpressInfo.hourShowCount : 0;
    int dayShowCount =
        (adSourceImpressInfo != null) ? adSourceImpressInfo.dayShowCount : 0;
    int hourSourceRequestCount = (failInfo != null) ? failInfo.hourSourceRequestCount : 0;
    int hourSourceShowCount = (failInfo != null) ? failInfo.hourSourceShowCount : 0;

    // 4. 限制判断
    //校验adProviderType是否为空
    if (unit.getAdProviderType() != null && ((unit.getAdProviderType() == AdProviderType.OWN ||
        unit.getAdProviderType() == AdProviderType.WEMEDIA)
        || !TextUtils.isEmpty(
        unit.getUnitId()))) { //unit id不为空，可以继续请求
      //校验AdUnit 是否超过一天 展示 限制
      if (unit.capsByDay > 0 && dayShowCount >= unit.capsByDay) {
        // The checks below form one chain where the first match wins: day cap, hour cap, request
        // failures, show failures, interval, own-ad show limit, own-ad click limit. Each sets its
        // error and reason and reports the unit limit.
        errMsg = "AdUnit Out of capsByDay";
        adError = AdErrorFactory.createError("303", "adUnit Out of capsByDay");
        reason = AdTrackInfo.REASON_CAPS_BYDAY;
        AdReporter.reportUnitLimit(
            adModule, pTrackInfo, errMsg, unit, hourShowCount, dayShowCount,
            hourSourceRequestCount, hourSourceShowCount);
      }//校验AdUnit 是否超过一小时展示限制
      else if (unit.capsByHour > 0 && hourShowCount >= unit.capsByHour) {
        // Example: capsByDay 0 (off) and capsByHour 3 with hourShowCount 3 skips the day check and
        // is limited here with the hour-cap reason.
        errMsg = "AdUnit Out of capsByHour";
        adError = AdErrorFactory.createError("303", "adUnit Out of capsByHour");
        reason = AdTrackInfo.REASON_CAPS_BYHOUR;
        AdReporter.reportUnitLimit(
            adModule, pTrackInfo, errMsg, unit, hourShowCount, dayShowCount,
            hourSourceRequestCount, hourSourceShowCount);
      }//校验AdUnit 请求失败限制
      else if (unit.requestFailureLimitHour > 0
          && hourSourceRequestCount >= unit.requestFailureLimitHour) {
        errMsg = "AdUnit Out of capsByHour RequestFailure";
        adError = AdErrorFactory.createError("303", "adUnit Out of capsByHour RequestFailure");
        reason = AdTrackInfo.REASON_REQUEST_FAIL_CAPS_BYHOUR;
        AdReporter.reportUnitLimit(
            adModule, pTrackInfo, errMsg, unit, hourShowCount, dayShowCount,
            hourSourceRequestCount, hourSourceShowCount);
      }
      //校验AdUnit 展示失败限制
      else if (unit.showFailureLimitHour > 0
          && hourSourceShowCount >= unit.showFailureLimitHour) {
        errMsg = "AdUnit Out of capsByHour ShowFailure";
        adError = AdErrorFactory.createError("303", "adUnit Out of capsByHour ShowFailure");
        reason = AdTrackInfo.REASON_SHOW_FAIL_CAPS_BYHOUR;
        AdReporter.reportUnitLimit(
            adModule, pTrackInfo, errMsg, unit, hourShowCount, dayShowCount,
            hourSourceRequestCount, hourSourceShowCount);
      }
      //校验AdUnit 在频率控制内
      else if (!pTrackInfo.isPreLoad() && ShowIntervalManager.getInstance()
          .isUnitWithinInterval(context, adModule, unit)) {
        // Opposite of the placement-level rule: the unit interval only applies when the request is
        // not a preload.
        errMsg = "AdUnit In ShowInterval";
        adError = AdErrorFactory.createError("304", errMsg);
        reason = AdTrackInfo.REASON_IN_SHOWINTERVAL;
        AdReporter.reportUnitLimit(
            adModule, pTrackInfo, errMsg, unit, hourShowCount, dayShowCount,
            hourSourceRequestCount, hourSourceShowCount);
      }
      //校验自有广告是否 在限制内
      else if (AdProviderType.OWN.equals(unit.getAdProviderType()) && OwnAdLimitManager.getInstance()
          .isOwnAdInShowLimit(context, adModule, unit)) {
        // Only units whose provider type is OWN reach the two own-ad checks.
        errMsg = "OwnAdLimitManager Out of ShowInLimit";
        adError = AdErrorFactory.createError("303", errMsg);
        reason = AdTrackInfo.REASON_OWN_DATA_LIMIT;
        AdReporter.reportUnitLimit(
            adModule, pTrackInfo, errMsg, unit, hourShowCount,
            dayShowCount, hourSourceRequestCount, hourSourceShowCount);
      }
      //校验自有广告是否 在限制内
      else if (AdProviderType.OWN.equals(unit.getAdProviderType())
          && OwnAdLimitManager.getInstance().isOwnAdInClickLimit(context, adModule, unit)) {
        errMsg = "OwnAdLimitManager Out of ClickInLimit";
        adError = AdErrorFactory.createError("303", errMsg);
        reason = AdTrackInfo.REASON_OWN_DATA_LIMIT;
        AdReporter.reportUnitLimit(
            adModule, pTrackInfo, errMsg, unit, hourShowCount, dayShowCount,
            hourSourceRequestCount, hourSourceShowCount);
      } else {
        // 如果是自有广告，那么轮流出请求
        if (AdProviderType.OWN.equals(unit.getAdProviderType())) {
          // Only reached for OWN units that passed every limit; the choice is recorded here, while
          // the unit is kept.
          OwnAdLimitManager.getInstance().chooseOwnAdInRecommend(context, adModule, unit);
        }
        // Available units return before the final event report, so only limited units produce a
        // unit event.
        return false;
      }
    } else {
      // Covers a null provider type, or a non-own, non-wemedia unit with an empty unit id; the
      // shows and failures read above are still included in the report.
      errMsg = "adProviderType or unitId is null";
      reason = AdTrackInfo.REASON_UNITID_NULL;
      adError = AdErrorFactory.createError("300");
      AdReporter.reportUnitLimit(
          adModule, pTrackInfo, errMsg, unit, hourShowCount,
          dayShowCount, hourSourceRequestCount, hourSourceShowCount);
    }
    // Shared final report for every limited branch, using -1 and zero duration together with the
    // branch's reason and error.
    AdEventReporter.reportUnit(pTrackInfo, unit, -1, reason, adError, 0L);
    return true; // 被限制
  }

  /**
   * Hook for subclasses, called on the worker thread after placement and params are stored and
   * before the loading check, so it also runs for requests that are then blocked.
   */
  public void onRequestStart(String requestId) {

  }

  /**
   * Strategy exceptions keep the error they carry; anything else becomes a "100" error that holds
   * the stack trace text.
   */
  private void reportThrowable(
      AdTrackInfo adTrackInfo, Throwable throwable, AdLoader adLoader) {
    AdError adError = null;
    if (throwable instanceof AdStrategyException) {
      adError = ((AdStrategyException) throwable).error;
    } else {
      adError = AdErrorFactory.createError(
          "100", "100",
          StackTraceUtil.ex2String(throwable));
    }
    reportLoadFail(adTrackInfo, adError, adLoader);
  }

  /**
   * 请求失败上报
   */
  private void reportLoadFail(AdTrackInfo adTrackInfo, AdError adError, AdLoader adLoader) {
    // The listener call is posted to the UI thread, while the load flag reset and error report run
    // at once on the calling thread, so they usually happen before the callback.
    StackTraceUtil.printStack(adModule);
    ThreadHelper.postUiThread(new Runnable() {
      @Override
      public void run() {
        notifyListener(adLoader, adError);
      }
    });
    adTrackInfo.setLoad(false);
    AdEventReporter.reportError(adTrackInfo, adError);
  }

  /**
   * The listener is optional; with none set, failures are only reported and logged.
   */
  public void notifyListener(AdLoader adLoader, AdError adError) {
    if (adLoader.getListener() != null) {
      adLoader.getListener().onFail(adError);
    }
  }

  private static String buildPlacementDayCapMessage() {
    return "placement show day cap error";
  }

  /**
   * Placement 小时限额日志
   */
  private static String buildPlacementHourCapMessage() {
    return "placement show hour cap error";
  }

  private static String buildPlacementRequestFailMessage() {
    return "placement requestFail hour cap error";
  }

  /**
   * Placement 展示间隔日志
   */
  private static String buildPlacementIntervalMessage() {
    return "placement showInterval error";
  }

  private void applyPlacementConfig(AdParam.Base paramBase, AdPlacement placement) {
    // Both null checks guard the direct call; startLoad has already returned when the placement is
    // null.
    if (paramBase == null || placement == null) {
      return;
    }
    // Placement preload only applies when the caller did not give its own preload setting priority
    // through the API.
    if (!paramBase.isPreLoadNextApiPriority()) {
      paramBase.setPreLoadNext(placement.isPreLoad());
    }
    paramBase.setShowLogo(placement.isShowLogo());
    applyFormatConfig(paramBase, placement);
  }

  /**
   * The format chooses which AdParam subtype paramBase is cast to, so the caller's parameters must
   * match the placement's format or a ClassCastException is thrown. No catch around this call on
   * the startLoad path handles it.
   */
  private void applyFormatConfig(AdParam.Base paramBase, AdPlacement placement) {
    switch (placement.getFormat()) {
      case 0:
        // For a banner, a config that parses is enough; refresh is turned on only by a positive
        // auto-refresh interval on the placement itself.
        if (ConfigParser.parseBannerConfig(placement.getConfigValue()) != null) {
          ((AdParam.Banner) paramBase).setRefresh(placement.getAutoRefreshIntervalMs() > 0);
        }
        break;
      case 1:
        SplashConfig splashConfig = ConfigParser.parseSplashConfig(placement.getConfigValue());
        if (splashConfig != null) {
          // Config times are in seconds and are turned into milliseconds, for example timeOut 5
          // becomes 5000; zero or negative values keep the existing timeout.
          int splashTimeOut = splashConfig.timeOut * 1000;
          if (splashTimeOut > 0) {
            ((AdParam.Splash) paramBase).setTimeOut(splashTimeOut);
          }
          ((AdParam.Splash) paramBase).setHuaweiNativeFullScreenClick(
              splashConfig.huaweiNativeFullScreenClick == 1);
        }
        break;
      case 2:
        InterstitialConfig interstitialConfig = ConfigParser.parseInterstitialConfig(placement.getConfigValue());
        if (interstitialConfig != null) {
          // Same seconds-to-milliseconds rule as splash; flag fields count as true only when they
          // equal 1.
          if (interstitialConfig.timeOut > 0) {
            ((AdParam.Interstitial) paramBase).setTimeOut(interstitialConfig.timeOut * 1000);
          }
          ((AdParam.Interstitial) paramBase).setAutoClose(interstitialConfig.autoClose == 1);
          ((AdParam.Interstitial) paramBase).setHuaweiNativeFullScreenClick(
              interstitialConfig.huaweiNativeFullScreenClick == 1);
        }
        break;
      case 3:
        ConfigParser.parseFullVideoConfig(placement.getConfigValue());
        break;
      case 4:
        ConfigParser.parseRewardVideoConfig(placement.getConfigValue());
        break;
      case 5:
        ConfigParser.parseNativeConfig(placement.getConfigValue());
        break;
      case 6:
        VideoPatchConfig videoPatchConfig = ConfigParser.parseVideoPatchConfig(placement.getConfigValue());
        if (videoPatchConfig != null) {
          // Picture and video show times are only applied when positive, but skipShowTime is
          // always set, so a 0 in the config sets 0 ms.
          if (videoPatchConfig.picShowTime > 0) {
            ((AdParam.VideoPatch) paramBase).setPicShowTime(videoPatchConfig.picShowTime * 1000);
          }
          ((AdParam.VideoPatch) paramBase).setPicIsSkip(videoPatchConfig.picIsSkip == 1);
          if (videoPatchConfig.videoShowTime > 0) {
            ((AdParam.VideoPatch) paramBase).setVideoShowTime(videoPatchConfig.videoShowTime * 1000);
          }
          ((AdParam.VideoPatch) paramBase).setVideoIsSkip(videoPatchConfig.videoIsSkip == 1);
          ((AdParam.VideoPatch) paramBase).setMute(videoPatchConfig.mute == 1);
          ((AdParam.VideoPatch) paramBase).setSkipShowTime(videoPatchConfig.skipShowTime * 1000);
          ((AdParam.VideoPatch) paramBase).setHuaweiNativeFullScreenClick(
              videoPatchConfig.huaweiNativeFullScreenClick == 1);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Logs the identity hash of the new strategy so it can be matched with the stale-strategy lines
   * in the log.
   */
  private String buildRequestIdMessage(String requestId) {
    return "BaseAdManager requestId:" + requestId + ",BaseMediationManager:" + System.identityHashCode(
            currentStrategy);
  }

  private static String buildAfterShowNullMessage() {
    return "close mMediaionGroupManagerAfterShow is null";
  }

  private static String buildNativeAfterShowNullMessage() {
    return "close adNativeBean mMediaionManagerAfterShow is null";
  }

  // 原始 load 日志内容
  private static String buildLoadMessage(AdPlacement placement) {
    return "loadAd:\n" + JsonUtil.getJsonFormatString(placement.toJson().toString());
  }

  // mediationManager 信息内容
  private static String buildStrategyMessage(BaseAdStrategy strategy) {
    return "BaseAdManager loadAd mHistoryMediationManager mediationManager:"
        + System.identityHashCode(strategy);
  }

  /**
   * 设置展示后用于关闭回调的策略
   */
  public void setAfterShowStrategy(BaseAdStrategy strategy) {
    // Called by whatever shows the ad; this class never sets it on its own.
    afterShowStrategy = strategy;
  }

  /**
   * Returns false before any accepted load. A cache that breaks placement limits is reported with
   * "315" and event 105 only when force is true; otherwise the strategy decides.
   */
  public boolean hasCachedAd(boolean force) {
    if (currentStrategy == null) {
      return false;
    }
    AdCacheBean cacheFromManager =
        AdCacheManager.getInstance().getCache(adModule, adPosition);
    if (isCacheLimited(cacheFromManager)) {
      // 上报缓存限制事件
      if (force) {
        AdTrackInfo trackInfo = null;
        if (cacheFromManager != null && cacheFromManager.getBaseHelper() != null && cacheFromManager.getBaseHelper().getTrackingInfo() != null) {
          trackInfo = cacheFromManager.getBaseHelper().getTrackingInfo();
          trackInfo.setAdError(AdErrorFactory.createError("315"));
        }
        AdTracker.getInstance(context)
            .track(105, trackInfo);
      }
      return false;
    }
    return currentStrategy.hasCachedParam(force);
  }

  /**
   * Checks the cached ad against placement limits using cached counters, with isFromCache true so
   * the show interval is always checked. On a limit it reports the error, removes the cache for
   * this slot and returns true.
   */
  public boolean isCacheLimited(AdCacheBean bean) {
    if (bean == null || bean.getBaseHelper() == null || bean.getBaseHelper().getTrackingInfo() == null) {
      return false;
    }
    // 从缓存方获取 placement 和统计信息
    AdTrackInfo adTrackInfo = bean.getBaseHelper().getTrackingInfo();
    try {
      // 同步检查placement限制是否合法
      AdPlacement placement = BaseAdManager.getInstance().getPlacement(adModule, adPosition);
      PlacementImpressionBean impInfo = AdLimitManager.getInstance(context)
          .getPlacementImpressionInfoFromCache(adModule);
      FailBean failInfo = FailLimitManager.getInstance(context)
          .getCachedFailBean(adModule);
      // The failing check writes its reason into the cached ad's own track info, which is then
      // reported with the error.
      checkPlacementLimits(adModule, placement, impInfo, failInfo, adTrackInfo, true);
      return false;
    } catch (AdStrategyException e) {
      // 如果被限制，上报事件
      AdEventReporter.reportError(adTrackInfo, e.error);
      AdCacheManager.getInstance().removeCacheForPlacement(adModule, adPosition);
      return true;
    } catch (Throwable e) {
      // Any unexpected failure counts as limited, but unlike a real limit it neither reports nor
      // removes the cache.
      return true;
    }
  }

  /**
   * Null until the first accepted load assigns currentStrategy.
   */
  public BAdInfo getAdInfo() {
    if (currentStrategy == null) {
      return null;
    }
    return currentStrategy.getAdInfo();
  }

  /**
   * 恢复当前策略的展示
   */
  public void resumeShow(Activity activity) {
    if (currentStrategy == null) {
      return;
    }
    currentStrategy.resumeShow(activity);
  }

  /**
   * 清理缓存并销毁所有策略
   */
  public void destroy(Context context) {
    // Registry and cache entries are removed before the strategies are destroyed, so a later
    // lookup does not find a placement or cache for a manager that is shutting down.
    BaseAdManager.getInstance().removePlacement(adModule, adPosition);
    BaseAdManager.getInstance().removeParam(adModule, adPosition);
    BaseAdManager.getInstance().removeLoadManager(adModule, adPosition);
    AdCacheManager.getInstance().removeCacheForPlacement(adModule, adPosition);
    try {
      if (currentStrategy != null) {
        currentStrategy.destroy(context);
      }
      // The current strategy is removed from the map after being destroyed, so the loop below does
      // not destroy it a second time.
      if (strategyMap.containsKey(requestId)) {
        strategyMap.remove(requestId);
      }
      for (BaseAdStrategy strategy : strategyMap.values()) {
        if (strategy == null) {
          continue;
        }
        strategy.destroy(context);
      }
      // Exceptions from a strategy's destroy are printed and swallowed, and skip this clear, so
      // later strategies in the map may also not be destroyed.
      strategyMap.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Drops the entry without destroying it; removing the current requestId makes isLoadingBlocked
   * stop blocking on that strategy.
   */
  public void removeStrategy(String requestId) {
    strategyMap.remove(requestId);
  }

  /**
   * Blocks a new load while a waterfall is marked loading, or while the strategy of the last
   * accepted request exists and is not finished. An empty requestId means no request was ever
   * accepted.
   */
  public boolean isLoadingBlocked() {
    String tag = adModule;
    if (loading) {
      LogUtil.iP(tag, "SDK", () -> buildLoadingMessage());
      return true;
    }
    if (TextUtils.isEmpty(requestId)) {
      return false;
    }
    BaseAdStrategy strategy = strategyMap.get(requestId);
    if (strategy == null) {
      return false;
    }
    // A finished strategy no longer blocks, even if loading was never cleared for a bid-only
    // request.
    if (strategy.isFinished()) {
      return false;
    }
    LogUtil.iP(tag, "SDK", () -> buildNotFinishedMessage());
    return true;
  }


  private static String buildLoadingMessage() {
    return "isLoading mIsLoading true";
  }

  private String buildNotFinishedMessage() {
    return "isLoading mediationManager.hasFinishLoad() false, mRequestId:" + requestId;
  }

  /**
   * Clears both flags without touching strategies, so a strategy that is still unfinished can
   * still block through isLoadingBlocked.
   */
  public void reset() {
    placementLoaded = false;
    loading = false;
  }


  /**
   * Set once by the first onLoadError that finds a registered placement; only reset clears it.
   */
  private boolean placementLoaded;

  /**
   * Always clears loading so the next startLoad is not blocked by the flag; placementLoaded is
   * only set when a placement is registered for this slot.
   */
  public void onLoadError(AdError adError) {
    AdPlacement placement = BaseAdManager.getInstance()
        .getPlacement(adModule, adPosition);
    // 首次加载结束时标记状态
    if (!placementLoaded) {
      if (placement != null) {
        placementLoaded = true;
        System.currentTimeMillis();
      }
    }
    loading = false;
  }
}
