/*
 * Holds one stats batch: top-level request counts, plus per-placement and per-source counters with
 * lists of value and count entries. Each placement or source entry is named by a composite key
 * string built from its identity fields. Each value class bases equals and hashCode on its value
 * alone. List lookups such as indexOf therefore find the entry whose count should grow. Gson
 * writes and reads the whole object.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * One batch of ad stats for the stats upload (Gson body), kept in the stats table by its id until
 * the upload succeeds.
 */
public class AdStatBean {
    /**
     * Every new instance gets a random id. Gson replaces it with the stored id when a batch is
     * read back, so AdStatDao can still find and delete that row.
     */
    public String id = UUID.randomUUID().toString();
    public int requestCount;
    public int requestSuccessCount;
    public int requestFailCount;
    public List<AdPlacementStat> adPlaces = new ArrayList<>();
    public List<AdSourceStat> adSources = new ArrayList<>();
    public List<String> errorMessage = new ArrayList<>();

    /**
     * Counts of one placement.
     */
    public static class AdPlacementStat {
        public String adPlaceID;
        public int trafficGroupID;
        public int trafficPlatFormID;
        public int showLimitDayCount;
        public int showLimitHourCount;
        public int showIntervalCount;
        public int requestFailureLimitHourCount;
        public int showCount;
        public int clickCount;
        public int trafficRequestCount;
        public int trafficFillCount;
        public int requestFailCount;
        public int showRequestCount;
        public List<FillTime> trafficTimes = new ArrayList<>();
        public List<ErrorInfo> errorInfo = new ArrayList<>();

        /**
         * Only the three identity fields are copied, and every count starts at zero.
         */
        public AdPlacementStat(AdTrackInfo adTrackInfo) {
            adPlaceID = adTrackInfo.getPlacementId();
            trafficGroupID = adTrackInfo.trafficGroupID;
            trafficPlatFormID = adTrackInfo.trafficPlatFormID;
        }

        /**
         * Placement "p1", group 3 and platform 7 give "p1_3_7". A null placement id shows up as
         * "null" in the key.
         */
        public String getStatPlacementKey() {
            return adPlaceID + "_" + trafficGroupID + "_" + trafficPlatFormID;
        }
    }

    /**
     * Counts of one ad source (unit) of a placement.
     */
    public static class AdSourceStat {
        public String adPlaceID;
        public int adVertiserID;
        public String adAppID;
        public int adID;
        public String objectType;
        public String objectID;
        public String objectTwoID;
        public int showLimitDayCount;
        public int showLimitHourCount;
        public int showIntervalCount;
        public int requestFailureLimitHourCount;
        public int showFailureLimitHourCount;
        public int adVertiserErrorCount;
        public int requestCount;
        public int fillCount;
        public int requestFailCount;
        public int showRequestCount;
        public int showCount;
        public int showLevel;
        public int clickCount;
        public int showFailCount;
        public int winCount;
        public int lossCount;
        public int showAfterWinCount;
        public List<FillTime> fillTimes = new ArrayList<>();
        public List<FillStatus> fillStatus = new ArrayList<>();
        public List<PriceInfo> priceInfo = new ArrayList<>();
        public List<PriceInfo> winPriceInfo = new ArrayList<>();
        public List<PriceInfo> lossPriceInfo = new ArrayList<>();
        public List<ErrorInfo> errorInfo = new ArrayList<>();
        public List<LossReasonInfo> lossReasonInfo = new ArrayList<>();

        /**
         * objectType and objectTwoID are not set here and stay null.
         */
        public AdSourceStat(AdTrackInfo adTrackInfo) {
            adPlaceID = adTrackInfo.getPlacementId();
            adVertiserID = adTrackInfo.adVertiserID;
            adAppID = adTrackInfo.adAppID;
            adID = adTrackInfo.adID;
            objectID = adTrackInfo.getAdUnitId();
        }

        /**
         * objectType is not part of the key. Placement "p1", advertiser 12, app "a", ad 5 and unit
         * "u9" give "p1_12_a_5_u9".
         */
        public String getStatSourceKey() {
            return adPlaceID + "_" + adVertiserID + "_" + adAppID + "_" + adID + "_" + objectID;
        }
    }

    /**
     * Count of fills that took this long (ms).
     */
    public static class FillTime {
        public long time;
        public int count;

        public FillTime(long time) {
            this.time = time;
        }

        /**
         * Only the time counts for equality, so two fills of the same duration share one entry.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof FillTime && ((FillTime) o).time == time;
        }

        @Override
        public int hashCode() {
            // The hash matches equals, so entries with equal times hash the same.
            return Long.hashCode(time);
        }
    }

    /**
     * One count per fill status value, equal by status alone.
     */
    public static class FillStatus {
        public int status;
        public int count;

        public FillStatus(int status) {
            this.status = status;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FillStatus && ((FillStatus) o).status == status;
        }

        @Override
        public int hashCode() {
            return status;
        }
    }

    /**
     * One count per price, equal by price alone.
     */
    public static class PriceInfo {
        public float price;
        public int count;

        public PriceInfo(float price) {
            this.price = price;
        }

        @Override
        public boolean equals(Object o) {
            // Float.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, unlike ==,
            // and Float.hashCode agrees with it.
            return o instanceof PriceInfo && Float.compare(((PriceInfo) o).price, price) == 0;
        }

        @Override
        public int hashCode() {
            return Float.hashCode(price);
        }
    }

    /**
     * One count per error key. Objects.equals lets a null key match another null key.
     */
    public static class ErrorInfo {
        public String key;
        public int count;

        public ErrorInfo(String key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ErrorInfo && Objects.equals(((ErrorInfo) o).key, key);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(key);
        }
    }

    /**
     * One count per loss reason, equal by reason alone.
     */
    public static class LossReasonInfo {
        public int reason;
        public int count;

        public LossReasonInfo(int reason) {
            this.reason = reason;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LossReasonInfo && ((LossReasonInfo) o).reason == reason;
        }

        @Override
        public int hashCode() {
            return reason;
        }
    }
}
