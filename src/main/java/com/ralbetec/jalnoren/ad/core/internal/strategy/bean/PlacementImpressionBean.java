/*
 * Holds the day and hour show counts of one placement, with one entry of counts and last show time
 * per unit.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows of a placement today and this hour, with the shows of each of its units.
 */
public class PlacementImpressionBean {
    public String placementId;
    public int dayShowCount;
    public int hourShowCount;
    public List<AdSourceImpressionInfo> adSourceImpressionInfoList = new ArrayList<>();

    /**
     * Scans linearly and returns the first entry with the unit id, or null if there is none.
     * TextUtils.equals lets a null id match an entry whose id is null.
     */
    public AdSourceImpressionInfo getAdSourceImpressInfo(String unitId) {
        for (AdSourceImpressionInfo info : adSourceImpressionInfoList) {
            if (TextUtils.equals(info.unitId, unitId)) {
                return info;
            }
        }
        return null;
    }

    public static class AdSourceImpressionInfo {
        public String unitId;
        public String dateTimeFormat;
        public String hourTimeFormat;
        public int dayShowCount;
        public int hourShowCount;
        public long showTime;
    }
}
