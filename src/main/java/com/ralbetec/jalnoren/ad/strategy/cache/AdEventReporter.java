/*
 * Builds AdEventBean records for two kinds of event: an error (type 0) and a per-unit request
 * result (type 1). Each record is filled from an AdTrackInfo plus the call arguments and sent
 * through dispatch. dispatch logs a formatted JSON dump of the event under its placement id, built
 * by a lambda, then hands the event and the track info to the AdStatManager singleton. reportError
 * and reportUnit catch any Throwable and print it, so a reporting failure does not reach their
 * callers; reportRequest and dispatch have no catch.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.bean.AdEventBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class AdEventReporter {

    /**
     * Called only from inside the log lambda in dispatch, so serializing and pretty-printing
     * happen when that lambda is invoked, not when dispatch runs.
     */
    private static String buildEventMessage(AdEventBean event) {

        return "Event:\n" + JsonUtil.getJsonFormatString(event.toJson().toString()
        );
    }

    public static void reportError(AdTrackInfo adTrackInfo, AdError error) {
        try {
            AdEventBean event = new AdEventBean();
            event.type = 0;
            // The chained assignment fills the event and keeps a local copy, which dispatch uses
            // as the log id.
            String placementId = event.placementId = adTrackInfo.getPlacementId();
            if (error != null) {
                // A null error leaves errorMsg and errorCode at the AdEventBean defaults, but
                // reason is still copied below.
                event.errorMsg = error.printStackTrace();
                event.errorCode = error.getCode();
            }
            event.reason = adTrackInfo.getReason();
            dispatch(placementId, event, adTrackInfo);
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    public static void reportUnit(AdTrackInfo adTrackInfo, AdPlacement.AdUnit unit, int level, int reason, AdError error, long costTime) {
        try {
            // A null adTrackInfo or unit throws here and is caught below.
            reportRequest(adTrackInfo, adTrackInfo.getRequestId(),
                    adTrackInfo.getPlacementId(),
                    unit.unitId,
                    adTrackInfo.getFormat(),
                    level,
                    reason,
                    error, costTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportRequest(AdTrackInfo adTrackInfo, String requestId, String placementId, String unitId, int format, int level, int reason, AdError error, long costTime) {
        AdEventBean event = new AdEventBean();
        event.type = 1;
        event.requestId = requestId;
        event.placementId = placementId;
        event.unitId = unitId;
        event.requestLevel = level;
        event.reason = reason;
        event.format = format;
        // Unlike reportError, this uses the platform message and code, and a null error gives
        // empty strings rather than unset fields.
        event.errorMsg = error != null ? error.getPlatformMSG() : "";
        event.errorCode = error != null ? error.getPlatformCode() : "";
        // costTime is stored only when reason is 0: reason 0 with costTime 1500 gives failTime
        // "1500", while any other reason leaves failTime unset.
        if (reason == 0) {
            event.failTime = String.valueOf(costTime);
        }
        dispatch(placementId, event, adTrackInfo);
    }

    public static void dispatch(String id, AdEventBean event, AdTrackInfo adTrackInfo) {
        LogUtil.iP(id, "Event", () -> buildEventMessage(event), -1);
        AdStatManager.getInstance().recordEvent(event, adTrackInfo);
    }
}
