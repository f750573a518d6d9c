/*
 * Enforces per-device show and click caps on own ads, with one integer counter per placement, ad
 * id and kind in a SharedPreferences file reached through SPUtil. The save methods increment a
 * counter, the single-ad checks compare it with the configured limit, and the unit methods apply
 * those checks across the unit's own ad list. chooseOwnAdInRecommend writes the filtered list back
 * to the unit. No method in this class resets the counters.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.limit;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-device show and click limits of own ads, counted per placement and ad id and kept in
 * SharedPreferences. A limit of 0 or less means no limit.
 */
public class OwnAdLimitManager {
    private static final String SP_FILE = "jalnoren_own_ad_limit";
    /**
     * Eager singleton, created when the class loads, so getInstance needs no lock.
     */
    private static final OwnAdLimitManager INSTANCE = new OwnAdLimitManager();

    private OwnAdLimitManager() {
    }

    public static OwnAdLimitManager getInstance() {
        return INSTANCE;
    }

    private static String showKey(String placementId, int adID) {
        // Placement "p1" and ad 7 give "show_p1_7"; a null placement id concatenates as "null".
        return "show_" + placementId + "_" + adID;
    }

    private static String clickKey(String placementId, int adID) {
        return "click_" + placementId + "_" + adID;
    }

    public boolean isOwnAdShowInLimit(Context context, String placementId, int adID, int deviceViewCount) {
        // With a limit of 3 and a stored count of 3 the result is true; a limit of 0 returns false
        // before the stored count is read.
        return deviceViewCount > 0 && SPUtil.getInt(context, SP_FILE, showKey(placementId, adID), 0) >= deviceViewCount;
    }

    public boolean isOwnAdClickInLimit(Context context, String placementId, int adID, int deviceClickCount) {
        return deviceClickCount > 0 && SPUtil.getInt(context, SP_FILE, clickKey(placementId, adID), 0) >= deviceClickCount;
    }

    /**
     * The read and the write happen under the instance lock, so two saves through this class
     * cannot both read the same count and lose an increment.
     */
    public synchronized void saveOwnAdShow(Context context, String placementId, int adID) {
        String key = showKey(placementId, adID);
        SPUtil.putInt(context, SP_FILE, key, SPUtil.getInt(context, SP_FILE, key, 0) + 1);
    }

    public synchronized void saveOwnAdClick(Context context, String placementId, int adID) {
        String key = clickKey(placementId, adID);
        SPUtil.putInt(context, SP_FILE, key, SPUtil.getInt(context, SP_FILE, key, 0) + 1);
    }

    /**
     * True when every own ad of the unit has reached its show limit.
     */
    public boolean isOwnAdInShowLimit(Context context, String placementId, AdPlacement.AdUnit adUnit) {
        // A missing unit or empty own ad list counts as not limited.
        List<AdPlacement.AdUnit.AdOwnData> list = adUnit == null ? null : adUnit.getAdOwnDatatList();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (AdPlacement.AdUnit.AdOwnData data : list) {
            // Null entries are skipped, so a list holding only nulls reports true.
            if (data != null && !isOwnAdShowInLimit(context, placementId, data.adID, data.deviceViewCount)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every own ad of the unit has reached its click limit.
     */
    public boolean isOwnAdInClickLimit(Context context, String placementId, AdPlacement.AdUnit adUnit) {
        // A missing unit or empty own ad list counts as not limited; null entries are skipped as
        // in the show check.
        List<AdPlacement.AdUnit.AdOwnData> list = adUnit == null ? null : adUnit.getAdOwnDatatList();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (AdPlacement.AdUnit.AdOwnData data : list) {
            if (data != null && !isOwnAdClickInLimit(context, placementId, data.adID, data.deviceClickCount)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Leaves on the unit, for its next load, only the own ads still within both limits.
     */
    public void chooseOwnAdInRecommend(Context context, String placementId, AdPlacement.AdUnit adUnit) {
        List<AdPlacement.AdUnit.AdOwnData> list = adUnit == null ? null : adUnit.getAdOwnDatatList();
        // A null list leaves the unit's filtered list as it was; an empty list sets an empty one.
        if (list == null) {
            return;
        }
        List<AdPlacement.AdUnit.AdOwnData> chosen = new ArrayList<>();
        for (AdPlacement.AdUnit.AdOwnData data : list) {
            // An ad is kept only when it is below both its show limit and its click limit.
            if (data != null && !isOwnAdShowInLimit(context, placementId, data.adID, data.deviceViewCount)
                    && !isOwnAdClickInLimit(context, placementId, data.adID, data.deviceClickCount)) {
                chosen.add(data);
            }
        }
        adUnit.setFilterAdOwnDatatList(chosen);
    }
}
