package com.ralbetec.jalnoren.ad.strategy.statistics;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

/**
 * Statistics hook of the strategy layer: waterfall requests, fills, failures, show requests,
 * interstitial closes and splash skips are handed to the host's analytics recorder
 * (AdConfig.getAnalyticsEventRecorder) as (event, placement id, detail). Without a recorder
 * nothing is recorded. getInstance never returns null.
 */
public class AdStatistics {
    private static volatile AdStatistics instance;

    private final Tracker tracker = new Tracker();
    private final Listener listener = new Listener();

    private AdStatistics() {
    }

    public static void init() {
        getInstance();
    }

    public static AdStatistics getInstance() {
        if (instance == null) {
            synchronized (AdStatistics.class) {
                if (instance == null) {
                    instance = new AdStatistics();
                }
            }
        }
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public Listener getListener() {
        return listener;
    }

    private static void record(String event, String placementId, String detail) {
        try {
            IAnalyticsEventRecorder recorder = JalnoRenAd.getInstance().getAnalyticsEventRecorder();
            if (recorder != null) {
                recorder.recordEvent(event, placementId != null ? placementId : "", detail != null ? detail : "");
            }
        } catch (Exception e) {
            // Statistics never break an ad flow (no config yet, recorder failure).
            e.printStackTrace();
        }
    }

    private static String placementOf(AdParam.Base param) {
        return param != null ? param.getPlacementId() : null;
    }

    private static String unitOf(AdPlacement.AdUnit adUnit) {
        if (adUnit == null) {
            return "";
        }
        return (adUnit.getAdProviderType() != null ? adUnit.getAdProviderType().name() : "") + "_" + adUnit.getUnitId();
    }

    /**
     * Steps of a request and of a show.
     */
    public static class Tracker {
        public void waterFallRequest(String placementId) {
            record("waterfall_load", placementId, "");
        }

        public void interstitialClose(AdParam.Base param) {
            record("interstitial_close", placementOf(param), "");
        }

        public void splashSkip(AdParam.Base param, AdPlacement.AdUnit adUnit) {
            record("splash_skip", placementOf(param), unitOf(adUnit));
        }
    }

    /**
     * Results of the ad sources.
     */
    public static class Listener {
        /**
         * @param type 0 failed, 1 timed out, 2 ended by destroy
         */
        public void fail(AdParam.Base param, AdPlacement.AdUnit adUnit, int type, String msg, long costMs) {
            record("load_fail", placementOf(param), unitOf(adUnit) + "," + type + "," + costMs + "," + msg);
        }

        public void fill(AdParam.Base param, AdPlacement.AdUnit adUnit, long costMs) {
            record("load_success", placementOf(param), unitOf(adUnit) + "," + costMs);
        }

        public void requestShow(AdParam.Base param, AdPlacement.AdUnit adUnit) {
            record("request_show", placementOf(param), unitOf(adUnit));
        }
    }
}
