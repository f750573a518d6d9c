/*
 * Generates a random UUID string with its hyphens stripped, leaving 32 hex characters.
 */
package com.ralbetec.jalnoren.ad.strategy.tracking;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.PlacementImpressionBean;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;

import java.util.Map;

/**
 * Description : 辅助生成上报统计中间数据 <br>
 */
public class TrackInfoFiller {
    /**
     * Starts a full record for one request. A null provider type is stored as an empty string and
     * skips the version lookup, and a provider that fails to load leaves the version unset.
     * Placement and unit details are copied only when those arguments are non-null.
     */
    @NonNull
    public static AdTrackInfo createTrackInfo(String requestId, String placementId, @Nullable AdPlacement placement,
                                              @Nullable AdProviderType adProviderType, String sessionId, int needAttachCallBack,
                                              boolean isReplace, int hybridType, @Nullable AdPlacement.AdUnit adUnit) {
        AdTrackInfo trackInfo = new AdTrackInfo();
        trackInfo.setAdProviderType(adProviderType == null ? "" : adProviderType.name());
        if (adProviderType != null) {
            BaseAdProvider provider = AdProviderLoader.loadAdProvider(JalnoRenAd.getInstance().getContext(), adProviderType);
            if (provider != null) {
                trackInfo.setAdVersion(provider.getVersion());
            }
        }
        trackInfo.setPlacementId(placementId);
        trackInfo.setRequestId(requestId);
        // The session id goes into the ad-unit-string field, not into the unit id.
        trackInfo.setAdUnitString(sessionId);
        trackInfo.setCurrentHierarchy(needAttachCallBack);
        trackInfo.setRefresh(isReplace);
        trackInfo.setHybridType(hybridType);
        if (placement != null) {
            fillPlacementInfo(trackInfo, placement);
        }
        if (adUnit != null) {
            fillUnitDetails(trackInfo, adUnit);
        }
        return trackInfo;
    }

    /**
     * Preload variant that sets only request identity, the refresh and preload flags and, when
     * given, placement settings. Provider, version, unit and hierarchy fields are left unset.
     */
    public static AdTrackInfo createPreLoadTrackInfo(String requestId, String placementId, @Nullable AdPlacement placement, boolean isReplace, boolean isPreLoad) {
        AdTrackInfo trackInfo = new AdTrackInfo();
        trackInfo.setRequestId(requestId);
        trackInfo.setPlacementId(placementId);
        trackInfo.setRefresh(isReplace);
        trackInfo.setPreLoad(isPreLoad);
        if (placement != null) {
            fillPlacementInfo(trackInfo, placement);
        }
        return trackInfo;
    }

    /**
     * Prepares the record for one ad unit and configures eventHelper from it. The hour and day
     * show counts are written on a worker thread, so they may still be unset when this method
     * returns; every other field is written synchronously before it returns.
     */
    public static void fillTrackInfoAsync(Context context, @Nullable AdPlacement placement,
                                          @NonNull BaseHelper eventHelper, @NonNull AdTrackInfo trackInfo,
                                          @NonNull AdPlacement.AdUnit adUnit, int needAttachCallBack,
                                          boolean parseHBAD) {
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                // The placement id is read from the record when the task runs, so it must already
                // be set on the record.
                PlacementImpressionBean.AdSourceImpressionInfo adSourceImpressionInfo =
                        AdLimitManager.getInstance(context).getAdUnitImpressionInfo(trackInfo.getPlacementId(), adUnit.unitId);
                // A unit with no impression data gets 0 for both the hour and day counts.
                trackInfo.setHourShowTime(adSourceImpressionInfo != null ? adSourceImpressionInfo.hourShowCount : 0);
                trackInfo.setDayShowTime(adSourceImpressionInfo != null ? adSourceImpressionInfo.dayShowCount : 0);
            }
        });
        trackInfo.setAdProviderType(adUnit.getAdProviderType() != null ? adUnit.getAdProviderType().name() : "");
        BaseAdProvider provider = AdProviderLoader.loadAdProvider(JalnoRenAd.getInstance().getContext(), adUnit.getAdProviderType());
        if (provider != null) {
            trackInfo.setAdVersion(provider.getVersion());
        }
        trackInfo.setAdUnitId(adUnit.unitId);
        trackInfo.setCurrentHierarchy(needAttachCallBack);
        trackInfo.setHourShowLimit(adUnit.getCapsByHour());
        trackInfo.setDayShowLimit(adUnit.getCapsByDay());
        // Load status is set to 0 each time a unit is filled here.
        trackInfo.setLoadStatus(0);
        trackInfo.setHybridType(adUnit.getHybridType());
        trackInfo.setFromHB(parseHBAD);
        eventHelper.setPlacementId(trackInfo.getPlacementId());
        eventHelper.setAdUnit(adUnit);
        eventHelper.setRefresh(trackInfo.isRefresh());
        eventHelper.setTrackingInfo(trackInfo);
        // Placement settings are copied after the unit details; they include the format that the
        // fail-count and show-count lookups depend on.
        fillUnitDetails(trackInfo, adUnit);
        if (placement != null) {
            fillPlacementInfo(trackInfo, placement);
        }

    }

    /**
     * Looks up the fail entry for this placement and unit within the record's format, so placement
     * "p1" and unit "u2" give the key "p1_u2". A null record is ignored, and a missing map or
     * entry writes 0.
     */
    public static void fillSourceRequestFailTime(Context context, AdTrackInfo trackInfo) {
        if (trackInfo == null) {
            return;
        }
        Map<String, FailBean> failInfoMap = FailLimitManager.getInstance(context).getFailInfoByFormat(trackInfo.getFormat());
        FailBean failBean = null;
        if (failInfoMap != null) {
            failBean = failInfoMap.get(trackInfo.getPlacementId() + "_" + trackInfo.getAdUnitId());
        }
        trackInfo.setSourceHourRequestFailTime(failBean != null ? failBean.hourSourceRequestCount : 0);
    }

    /**
     * Applies the same provider, version, unit id and hybrid type steps as fillTrackInfoAsync, but
     * synchronously and without show counts, caps, hierarchy or an event helper. A null unit skips
     * every unit field.
     */
    public static void fillTrackInfoForUnit(@Nullable AdPlacement placement, @NonNull AdTrackInfo trackInfo, @Nullable AdPlacement.AdUnit adUnit) {
        if (adUnit != null) {
            trackInfo.setAdProviderType(adUnit.getAdProviderType() != null ? adUnit.getAdProviderType().name() : "");
            BaseAdProvider provider = AdProviderLoader.loadAdProvider(JalnoRenAd.getInstance().getContext(), adUnit.getAdProviderType());
            if (provider != null) {
                trackInfo.setAdVersion(provider.getVersion());
            }
            trackInfo.setAdUnitId(adUnit.unitId);
            trackInfo.setHybridType(adUnit.getHybridType());
            fillUnitDetails(trackInfo, adUnit);
        }
        if (placement != null) {
            fillPlacementInfo(trackInfo, placement);
        }
    }

    /**
     * Copies only the unit detail fields, leaving provider type, version and unit id as they were.
     */
    public static void fillUnitInfo(@NonNull AdTrackInfo trackInfo, @Nullable AdPlacement.AdUnit adUnit) {
        if (adUnit != null) {
            fillUnitDetails(trackInfo, adUnit);
        }
    }

    /**
     * Copies placement-level settings; the format set here is the key that the per-format counter
     * lookups use.
     */
    private static void fillPlacementInfo(@NonNull AdTrackInfo trackInfo, @NonNull AdPlacement placement) {
        trackInfo.templateID = placement.getTemplateID();
        trackInfo.trafficPlatFormID = placement.getTrafficPlatFormID();
        trackInfo.trafficGroupID = placement.getTrafficGroupID();
        trackInfo.setFormat(placement.getFormat());
        trackInfo.setHierarchyLimit(placement.getHierarchyLimit());
        trackInfo.setPlacementShowInterval(placement.getShowIntervalLimitMs());
    }

    /**
     * Uses the same format map and "placementId_unitId" key as fillSourceRequestFailTime, but
     * takes the source show-fail count from the entry. A missing entry writes 0.
     */
    public static void fillSourceShowFailTime(Context context, AdTrackInfo trackInfo) {
        if (trackInfo == null) {
            return;
        }
        Map<String, FailBean> failInfoMap = FailLimitManager.getInstance(context).getFailInfoByFormat(trackInfo.getFormat());
        FailBean failBean = null;
        if (failInfoMap != null) {
            failBean = failInfoMap.get(trackInfo.getPlacementId() + "_" + trackInfo.getAdUnitId());
        }
        trackInfo.setSourceHourShowFailTime(failBean != null ? failBean.hourSourceShowCount : 0);
    }

    /**
     * Copies the unit's show interval, ids, app id and key, and price. sceneID is set to 0
     * whatever the unit holds.
     */
    private static void fillUnitDetails(@NonNull AdTrackInfo trackInfo, @NonNull AdPlacement.AdUnit adUnit) {
        trackInfo.setAdUnitShowInterval(adUnit.getShowIntervalMs());
        trackInfo.sourceID = adUnit.getSourceID();
        trackInfo.adVertiserID = adUnit.getAdVertiserID();
        trackInfo.sceneID = 0;
        trackInfo.adAppID = adUnit.getAppId();
        trackInfo.adAppKey = adUnit.getAppKey();
        trackInfo.adID = adUnit.adID;
        trackInfo.materialID = adUnit.materialID;
        trackInfo.setPrice(adUnit.getPrice());
    }

    /**
     * Placement-level entries use the placement id with an empty unit part, so "p1" looks up
     * "p1_", and no unit id is needed. A null record is ignored, and missing data writes 0.
     */
    public static void fillPlacementRequestFailTime(Context context, AdTrackInfo trackInfo) {
        if (trackInfo == null) {
            return;
        }
        Map<String, FailBean> failInfoMap = FailLimitManager.getInstance(context).getFailInfoByFormat(trackInfo.getFormat());
        FailBean failBean = null;
        if (failInfoMap != null) {
            failBean = failInfoMap.get(trackInfo.getPlacementId() + "_");
        }
        trackInfo.setPlacementHourRequestFailTime(failBean != null ? failBean.hourPlacementRequestCount : 0);
    }

    /**
     * Reads the placement's day and hour show counts from the format's map, keyed by placement id
     * alone. A missing map or entry sets both to 0, and trackInfo must not be null.
     */
    public static void fillPlacementShowTime(Context context, AdTrackInfo trackInfo) {
        Map<String, PlacementImpressionBean> showTime = AdLimitManager.getInstance(context).getFormatShowTime(trackInfo.getFormat());
        PlacementImpressionBean placementImpressionBean = null;
        if (showTime != null) {
            placementImpressionBean = showTime.get(trackInfo.getPlacementId());
        }
        trackInfo.setPlacementDayShowTime(placementImpressionBean != null ? placementImpressionBean.dayShowCount : 0);
        trackInfo.setPlacementHourShowTime(placementImpressionBean != null ? placementImpressionBean.hourShowCount : 0);
    }
}
