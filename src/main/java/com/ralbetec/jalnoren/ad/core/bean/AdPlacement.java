/*
 * Gson-filled description of one placement and of the ad units that can fill it. The placement
 * carries the limits and timing for the whole request, while each AdUnit carries one network
 * unit's ids, price, caps and bidding state and, for own ads, the list of creatives. Units sort by
 * price with the highest first and are equal by provider, unit id, placement and hybrid type, so
 * they work as hash keys even after price or bidding state change. A few unit fields change after
 * parsing: the bidding flags, the filtered own-ad list and, in demo mode, the app and unit ids.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdIdManager;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One placement of the ad config (Gson bean, element of AdAllPlacement.places): its format, limits
 * and timing, and the ad units that can fill it.
 */
public class AdPlacement {
    private String placementId;
    /**
     * 0 banner, 1 splash, 2 interstitial, 3 full video, 4 reward video, 5 native, 6 video patch.
     */
    private int format;
    /**
     * The placement's own options, a JSON text.
     */
    private String configValue;
    /**
     * Keeps its empty default when the JSON has no unit list, since Gson builds the bean through
     * its no-argument constructor and field initializers run.
     */
    private List<AdUnit> adUnitList = new ArrayList<>();
    private int capsByDay;
    private int capsByHour;
    private int requestFailureLimitHour;
    private int showIntervalLimitMs;
    private int hierarchyLimit;
    private long hierarchyIntervalMs;
    private long totalOverLoadTimeMs;
    private int biddingTotalTimeoutMs;
    /**
     * 2 requests the units in price groups.
     */
    private int requestMode;
    private boolean enableCache;
    private boolean disableCacheInOtherPlacement;
    private boolean disableRequestWhenHasCache;
    private boolean preLoad;
    private boolean showLogo;
    private int autoRefreshIntervalMs;
    private float showAdAfteractivatedMinite;
    private int trafficPlatFormID;
    private int trafficGroupID;
    private int templateID;

    public String getPlacementId() {
        return placementId;
    }

    public int getFormat() {
        return format;
    }

    public String getConfigValue() {
        return configValue;
    }

    public List<AdUnit> getAdUnitList() {
        return adUnitList;
    }

    public int getCapsByDay() {
        return capsByDay;
    }

    public int getCapsByHour() {
        return capsByHour;
    }

    public int getRequestFailureLimitHour() {
        return requestFailureLimitHour;
    }

    public int getShowIntervalLimitMs() {
        return showIntervalLimitMs;
    }

    public int getHierarchyLimit() {
        return hierarchyLimit;
    }

    public long getHierarchyIntervalMs() {
        return hierarchyIntervalMs;
    }

    public long getTotalOverLoadTimeMs() {
        return totalOverLoadTimeMs;
    }

    public int getBiddingTotalTimeoutMs() {
        return biddingTotalTimeoutMs;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public boolean isDisableCacheInOtherPlacement() {
        return disableCacheInOtherPlacement;
    }

    public boolean isDisableRequestWhenHasCache() {
        return disableRequestWhenHasCache;
    }

    public boolean isPreLoad() {
        return preLoad;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public int getAutoRefreshIntervalMs() {
        return autoRefreshIntervalMs;
    }

    public float getShowAdAfteractivatedMinite() {
        return showAdAfteractivatedMinite;
    }

    public int getTrafficPlatFormID() {
        return trafficPlatFormID;
    }

    /**
     * The only setter on the placement itself; every other placement field has just a getter.
     */
    public void setTrafficPlatFormID(int trafficPlatFormID) {
        this.trafficPlatFormID = trafficPlatFormID;
    }

    public int getTrafficGroupID() {
        return trafficGroupID;
    }

    public int getTemplateID() {
        return templateID;
    }

    /**
     * Round-trips the bean through Gson into an org.json object, so keys are Gson's field names
     * and the nested units are included; on any failure an empty object is returned instead of an
     * exception.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        // Prints only id, format and units; toJson gives the full field set.
        return "AdPlacement{" +
                "placementId='" + placementId + '\'' +
                ", format=" + format +
                ", adUnitList=" + adUnitList +
                '}';
    }

    /**
     * One ad unit of a placement. Natural order is price, highest first; two units are the same
     * unit when provider, unit id, placement and render type match.
     */
    public static class AdUnit implements Comparable<AdUnit>, WeightHelper.IWeight {
        /**
         * The public fields are read and written directly as well as through the getters and
         * setters; Gson fills public and private fields alike.
         */
        public String unitId;
        public int capsByDay;
        public int capsByHour;
        public int requestFailureLimitHour;
        public int showFailureLimitHour;
        /**
         * Own ads: the ad and the material picked for this load.
         */
        public int adID;
        public int materialID;
        private String placementId;
        private AdProviderType adProviderType;
        private int hybridType;
        private float price;
        /**
         * 0 and 1 waterfall, 2 header bidding.
         */
        private int biddingType;
        private boolean biddingWin;
        private boolean hasSendBiddingResult;
        private int showIntervalMs;
        private int unitOverLoadTimeMs;
        private int cacheTimeMs;
        private String appId;
        private String appKey;
        private int adVertiserID;
        private int styleID;
        private int sourceID;
        private int weight;
        /**
         * Every creative of an own-ad unit as parsed; the filtered list below narrows it for a
         * load.
         */
        private List<AdOwnData> adOwnDatatList;
        /**
         * Own ads still within their per-device limits, chosen by OwnAdLimitManager.
         */
        private List<AdOwnData> filterAdOwnDatatList;
        private boolean successForResult;
        private int requestCostTimeMs;

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public AdProviderType getAdProviderType() {
            return adProviderType;
        }

        public void setAdProviderType(AdProviderType adProviderType) {
            this.adProviderType = adProviderType;
        }

        public int getHybridType() {
            return hybridType;
        }

        public void setHybridType(int hybridType) {
            this.hybridType = hybridType;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getBiddingType() {
            return biddingType;
        }

        public void setBiddingWin(boolean biddingWin) {
            this.biddingWin = biddingWin;
        }

        public boolean isHasSendBiddingResult() {
            return hasSendBiddingResult;
        }

        public void setHasSendBiddingResult(boolean hasSendBiddingResult) {
            this.hasSendBiddingResult = hasSendBiddingResult;
        }

        /**
         * Key of this unit's load: provider name and unit id.
         */
        public String getKeyForLoad() {
            // A null provider gives an empty prefix: provider ABC with unit "123" gives "ABC_123",
            // no provider gives "_123", and a null unitId becomes the text "null". Placement and
            // hybrid type are not part of the key, unlike equals, so two units differing only in
            // those share one load key.
            return (adProviderType != null ? adProviderType.name() : "") + "_" + unitId;
        }

        public int getCapsByDay() {
            return capsByDay;
        }

        public int getCapsByHour() {
            return capsByHour;
        }

        public int getShowIntervalMs() {
            return showIntervalMs;
        }

        public int getUnitOverLoadTimeMs() {
            return unitOverLoadTimeMs;
        }

        public int getCacheTimeMs() {
            return cacheTimeMs;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public int getAdVertiserID() {
            return adVertiserID;
        }

        public int getStyleID() {
            return styleID;
        }

        public int getSourceID() {
            return sourceID;
        }

        @Override
        public int getWeight() {
            return weight;
        }

        public List<AdOwnData> getAdOwnDatatList() {
            return adOwnDatatList;
        }

        /**
         * The own ads chosen for the next load, or all of them when none were chosen.
         */
        public List<AdOwnData> getFilterAdOwnDatatList() {
            // Falls back when the filtered list is null or empty, so a unit never filtered, or one
            // whose filter left nothing, loads from the full list; the result is still null when
            // no own ads were parsed.
            return filterAdOwnDatatList != null && !filterAdOwnDatatList.isEmpty() ? filterAdOwnDatatList : adOwnDatatList;
        }

        /**
         * Passing null or an empty list clears the filter, through the getter's fallback.
         */
        public void setFilterAdOwnDatatList(List<AdOwnData> filterAdOwnDatatList) {
            this.filterAdOwnDatatList = filterAdOwnDatatList;
        }

        public boolean isSuccessForResult() {
            return successForResult;
        }

        public int getRequestCostTimeMs() {
            return requestCostTimeMs;
        }

        /**
         * In demo mode, swaps this unit's app id and unit id for the demo ids of its network and
         * the format of the given param.
         */
        public void enableUseDemoId(AdParam.Base adParam) {
            // AdIdManager returns a pair or null; a pair holds the app id at index 0 and the unit
            // id at index 1, and only a non-null pair overwrites them. The change is made on this
            // unit object and stays for its later use.
            String[] pair = AdIdManager.enableUseDemoId(appId, unitId, hybridType, adParam, adProviderType);
            if (pair != null) {
                appId = pair[0];
                unitId = pair[1];
            }
        }

        public JSONObject toJson() {
            try {
                // Same Gson round trip as the placement, with the own-ad creatives serialized too.
                return new JSONObject(new Gson().toJson(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        public int compareTo(AdUnit o) {
            // The arguments are swapped so higher prices come first: for prices 3.0 and 1.5,
            // comparing the 3.0 unit gives Float.compare(1.5, 3.0) = -1, placing it before. Units
            // with the same price compare as 0 even when equals says they differ, so a TreeSet or
            // TreeMap would hold only one of them.
            return Float.compare(o.price, price);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact class, so an instance of a subclass never equals an AdUnit.
            if (o == null || getClass() != o.getClass()) return false;
            AdUnit adUnit = (AdUnit) o;
            // Price, bidding state, app id and the other fields are left out, so a unit keeps its
            // identity and hash while those change.
            return hybridType == adUnit.hybridType &&
                    adProviderType == adUnit.adProviderType &&
                    Objects.equals(unitId, adUnit.unitId) &&
                    Objects.equals(placementId, adUnit.placementId);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the four fields equals compares, keeping equal units in the same
            // bucket.
            return Objects.hash(unitId, placementId, adProviderType, hybridType);
        }

        @Override
        public String toString() {
            // Prints price and bidding type, which equals ignores, so two equal units can print
            // differently.
            return "AdUnit{" +
                    "unitId='" + unitId + '\'' +
                    ", placementId='" + placementId + '\'' +
                    ", adProviderType=" + adProviderType +
                    ", hybridType=" + hybridType +
                    ", adVertiserID=" + adVertiserID +
                    ", styleID=" + styleID +
                    ", sourceID=" + sourceID +
                    ", appId='" + appId + '\'' +
                    ", price=" + price +
                    ", biddingType=" + biddingType +
                    ", adID=" + adID +
                    '}';
        }

        /**
         * One own ad (creative) of an own-ad unit.
         */
        public static class AdOwnData implements WeightHelper.IWeight {
            public int adID;
            public int deviceViewCount;
            public int deviceClickCount;
            public String title;
            public String desc;
            public String icon;
            public String btnText;
            public String btnPic;
            /**
             * OpenWeb, DownLoadApp, OpenExternalApp, Business, NoOperate or OpenProgram.
             */
            public String invokeTypeCode;
            public String adConfig;
            public String selfConfigValue;
            public String materialLandscapeConfig;
            public String materialVerticalConfig;
            public String audioLink;
            public String viewUrl;
            public String clickUrl;
            /**
             * 2 is a video.
             */
            public int materialType;
            /**
             * 1 random, 2 in order, 3 by weight.
             */
            public int showType;
            /**
             * Seconds; below 0 means no audio.
             */
            public float audioDuration;
            public int isShowCheck;
            public int isShowMark;
            public int weight;

            @Override
            public int getWeight() {
                return weight;
            }
        }
    }
}
