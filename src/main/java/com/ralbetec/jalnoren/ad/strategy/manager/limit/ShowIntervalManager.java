/*
 * Enforces a minimum gap between ad shows, per placement and per ad unit. It stores the last show
 * time in epoch milliseconds through SPUtil, under AdShowInterval_ keys built from the placement
 * id and optionally the unit id. The save methods stamp the current time, and the check methods
 * compare elapsed time with the interval. No state is held, so the context is passed on each call.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;

public class ShowIntervalManager {

    private static ShowIntervalManager instance;

    public static ShowIntervalManager getInstance() {
        if (instance == null) {
            instance = new ShowIntervalManager();
        }
        return instance;
    }

    public void saveShowTime(Context context, String placementId) {
        SPUtil.putLong(context, "babybusadsdk", "AdShowInterval_" + placementId, System.currentTimeMillis());
    }

    public void saveUnitShowTime(Context context, String placementId, String unitId) {
        SPUtil.putLong(context, "babybusadsdk", "AdShowInterval_" + placementId + "_" + unitId, System.currentTimeMillis());
    }

    public boolean isWithinInterval(Context context, String placementId, long interval) {
        // An interval of zero or less turns the check off.
        if(interval <=0){
            return false;
        }
        // A missing value reads as 0, so elapsed time equals the current epoch time, which is
        // longer than any configured interval, and the check returns false.
        long pastTime = SPUtil.getLong(context, "babybusadsdk", "AdShowInterval_" + placementId, 0L);
        // Negative elapsed time means the stored stamp is later than the clock, for example after
        // the device time was set back. The stamp is reset to now and showing is allowed.
        if (System.currentTimeMillis() - pastTime<0){
            saveShowTime(context,placementId);
            return false;
        }
        // Example: with an interval of 30000, a show 12000 ms ago returns true and one 45000 ms
        // ago returns false.
        return System.currentTimeMillis() - pastTime < interval;
    }

    public boolean isUnitWithinInterval(Context context, String placementId, AdPlacement.AdUnit adUnit) {
        if(adUnit == null){
            return false;
        }
        // The unit's own interval replaces the interval parameter, and zero or less turns the
        // check off.
        if(adUnit.getShowIntervalMs() <=0){
            return false;
        }
        long pastTime = SPUtil.getLong(context, "babybusadsdk", "AdShowInterval_" + placementId

                 + "_" + adUnit.unitId, 0L);
        if (System.currentTimeMillis() - pastTime < 0){
            saveUnitShowTime(context,placementId,adUnit.unitId);
            return false;
        }
        return System.currentTimeMillis() - pastTime < adUnit.getShowIntervalMs();

    }

}
