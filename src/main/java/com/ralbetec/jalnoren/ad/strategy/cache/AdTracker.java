/*
 * Records tracking events: track writes the event type into an AdTrackInfo, logs a description
 * built by a lambda, and passes the info to the AdStatManager singleton. Types 3 and 103 are
 * logged at error level and all other types at info level. The description comes from
 * buildTrackJson. That method first writes a common set of fields (SDK version, timestamps,
 * package name, type, placement and request ids, format, hierarchy values, bidding flag), then
 * adds type-specific fields for types 1, 2, 3, 5, 6, 7, 102, 103, 104 and 105; any other type gets
 * only the common fields. track and trackAgain synchronize on the shared instance that getInstance
 * returns.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdFormat;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.util.ConvertUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.util.AdEventName;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdTracker {

    /**
     * Created lazily by getInstance; once it exists, the Context passed on later calls is ignored.
     */
    private static AdTracker instance = null;

    public AdTracker(Context context) {
        new JSONArray();
        if (context == null) {
            JalnoRenAd.getInstance().getContext();
        } else {
            context.getApplicationContext();
        }
    }

    /**
     * Synchronized so that two threads making the first call at the same time still get one shared
     * instance.
     */
    public static synchronized AdTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AdTracker(context);
        }
        return instance;
    }


    /**
     * Joins the event name and format name from their lookup helpers, the pretty-printed JSON from
     * buildTrackJson and the current time to the second. buildTrackJson reads the clock
     * separately, so its time field can differ slightly from this timestamp.
     */
    private String buildTrackMessage(int type, AdTrackInfo adTrackInfo) {
        return String.format("addAdTrackingInfo: businessType %s, format %s," +
                        "adTrackingInfo：%s, " +
                        "timeStamp:%s",
                AdEventName.getEventName(type),
                AdFormat.getFormatName(adTrackInfo.getFormat()),
                JsonUtil.getJsonFormatString(buildTrackJson(type, adTrackInfo).toString()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
        );
    }

    /**
     * A null info is dropped without logging or recording. The type is written into the caller's
     * AdTrackInfo before logging and recording, so AdStatManager sees it on that same object.
     */
    public synchronized void track(int type, AdTrackInfo adTrackInfo) {
        if (adTrackInfo == null) {
            return;
        }
        adTrackInfo.setTrackingType(type);
        // Both lambdas capture type and adTrackInfo, so the message shows the info's state at the
        // moment the lambda runs.
        if (type != 3 && type != 103) {
            LogUtil.iP(adTrackInfo.getPlacementId(), "Track", () -> buildTrackMessage(type, adTrackInfo));
        } else {
            LogUtil.eP(adTrackInfo.getPlacementId(), "Track", () -> buildTrackMessage(type, adTrackInfo));
        }
        AdStatManager.getInstance().recordTrack(adTrackInfo);
    }

    /**
     * Takes the same path as track; Java monitors are reentrant, so the nested synchronized call
     * does not block.
     */
    public synchronized void trackAgain(int type, AdTrackInfo adTrackInfo) {
        track(type, adTrackInfo);
    }


    /**
     * Does not throw. Any Exception while filling the object is printed, and the partly filled
     * object is returned with the keys put before the failure; for example, a null adTrackInfo
     * still leaves the fields up to "type".
     */
    public JSONObject buildTrackJson(int type, AdTrackInfo adTrackInfo) {
        JSONObject json = new JSONObject();
        try {
            // One clock read feeds both time (epoch millis) and format_time, so both describe the
            // same instant to the millisecond.
            long time = System.currentTimeMillis();
            json.put("sdk_version", "1.4.4");
            json.put("format_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(time));
            json.put("packageName", JalnoRenAd.getInstance().getContext().getPackageName());
            json.put("time", time);
            json.put("type", type);
            json.put("placement_id", adTrackInfo.getPlacementId());
            json.put("request_id", adTrackInfo.getRequestId());
            json.put("format", adTrackInfo.getFormat());
            json.put("h_parallel", adTrackInfo.getHierarchyLimit());
            json.put("h_current", adTrackInfo.getCurrentHierarchy());
            json.put("isbidding", adTrackInfo.isFromHB());

            // Cases 1, 2, 3, 5, 6 and 7 each add the unit group (unit_id, ad_type, ad_version,
            // hybrid_type); the 10x cases skip it. A type with no case is left with only the
            // common fields.
            switch (type) {
                case 1: {
                    json.put("unit_id", adTrackInfo.getAdUnitId());
                    json.put("ad_type", adTrackInfo.getAdProviderType());
                    json.put("ad_version", adTrackInfo.getAdVersion());
                    json.put("hybrid_type", ConvertUtil.getHybridTypeName(adTrackInfo.getHybridType()));
                    break;
                }
                case 2: {
                    json.put("unit_id", adTrackInfo.getAdUnitId());
                    json.put("ad_type", adTrackInfo.getAdProviderType());
                    json.put("ad_version", adTrackInfo.getAdVersion());
                    json.put("hybrid_type", ConvertUtil.getHybridTypeName(adTrackInfo.getHybridType()));
                    json.put("status", adTrackInfo.getLoadStatus());
                    json.put("filledtime", adTrackInfo.getFillTime());
                    // price is written as a string through String.valueOf, here and in cases 5 and
                    // 6.
                    json.put("price", String.valueOf(adTrackInfo.getPrice()));
                    break;
                }
                case 3: {
                    json.put("unit_id", adTrackInfo.getAdUnitId());
                    json.put("ad_type", adTrackInfo.getAdProviderType());
                    json.put("ad_version", adTrackInfo.getAdVersion());
                    json.put("hybrid_type", ConvertUtil.getHybridTypeName(adTrackInfo.getHybridType()));
                    json.put("ad_unit_show_interval", adTrackInfo.getAdUnitShowInterval());
                    json.put("placement_show_interval", adTrackInfo.getPlacementShowInterval());
                    json.put("reason", adTrackInfo.getReason());
                    // A missing error becomes an empty string, so the error key is always present
                    // for this type.
                    json.put("error", adTrackInfo.getAdError() == null ? "" : adTrackInfo.getAdError().printStackTrace());
                    break;
                }
                case 5: {
                    json.put("unit_id", adTrackInfo.getAdUnitId());
                    json.put("ad_type", adTrackInfo.getAdProviderType());
                    json.put("ad_version", adTrackInfo.getAdVersion());
                    json.put("hybrid_type", ConvertUtil.getHybridTypeName(adTrackInfo.getHybridType()));
                    json.put("ads", adTrackInfo.getDayShowTime());
                    json.put("ahs", adTrackInfo.getHourShowTime());
                    json.put("pds", adTrackInfo.getPlacementDayShowTime());
                    json.put("phs", adTrackInfo.getPlacementHourShowTime());
                    json.put("phrf", adTrackInfo.getPlacementHourRequestFailTime());
                    json.put("shrf", adTrackInfo.getSourceHourRequestFailTime());
                    json.put("shsf", adTrackInfo.getSourceHourShowFailTime());
                    json.put("price", String.valueOf(adTrackInfo.getPrice()));
                    break;
                }
                case 6: {
                    json.put("unit_id", adTrackInfo.getAdUnitId());
                    json.put("ad_type", adTrackInfo.getAdProviderType());
                    json.put("ad_version", adTrackInfo.getAdVersion());
                    json.put("hybrid_type", ConvertUtil.getHybridTypeName(adTrackInfo.getHybridType()));
                    json.put("price", String.valueOf(adTrackInfo.getPrice()));
                    break;
                }
                // Type 7 combines the counter fields of type 5 with the interval, reason and error
                // fields of type 3, but has no price.
                case 7: {
                    json.put("unit_id", adTrackInfo.getAdUnitId());
                    json.put("ad_type", adTrackInfo.getAdProviderType());
                    json.put("ad_version", adTrackInfo.getAdVersion());
                    json.put("hybrid_type", ConvertUtil.getHybridTypeName(adTrackInfo.getHybridType()));
                    json.put("ads", adTrackInfo.getDayShowTime());
                    json.put("ahs", adTrackInfo.getHourShowTime());
                    json.put("pds", adTrackInfo.getPlacementDayShowTime());
                    json.put("phs", adTrackInfo.getPlacementHourShowTime());
                    json.put("phrf", adTrackInfo.getPlacementHourRequestFailTime());
                    json.put("shrf", adTrackInfo.getSourceHourRequestFailTime());
                    json.put("shsf", adTrackInfo.getSourceHourShowFailTime());
                    json.put("ad_unit_show_interval", adTrackInfo.getAdUnitShowInterval());
                    json.put("placement_show_interval", adTrackInfo.getPlacementShowInterval());
                    json.put("reason", adTrackInfo.getReason());
                    json.put("error", adTrackInfo.getAdError() == null ? "" : adTrackInfo.getAdError().printStackTrace());
                    break;
                }
                // Type 102 writes the fill time under the key loadtime.
                case 102: {
                    json.put("loadtime", adTrackInfo.getFillTime());
                    break;
                }
                // Type 103 carries the placement and source counters, the placement interval and
                // the reason, but not ads, ahs or error.
                case 103: {
                    json.put("pds", adTrackInfo.getPlacementDayShowTime());
                    json.put("phs", adTrackInfo.getPlacementHourShowTime());
                    json.put("phrf", adTrackInfo.getPlacementHourRequestFailTime());
                    json.put("shrf", adTrackInfo.getSourceHourRequestFailTime());
                    json.put("shsf", adTrackInfo.getSourceHourShowFailTime());
                    json.put("placement_show_interval", adTrackInfo.getPlacementShowInterval());
                    json.put("reason", adTrackInfo.getReason());
                    break;
                }
                case 104: {
                    json.put("ads", adTrackInfo.getDayShowTime());
                    json.put("ahs", adTrackInfo.getHourShowTime());
                    json.put("pds", adTrackInfo.getPlacementDayShowTime());
                    json.put("phs", adTrackInfo.getPlacementHourShowTime());
                    json.put("phrf", adTrackInfo.getPlacementHourRequestFailTime());
                    json.put("shrf", adTrackInfo.getSourceHourRequestFailTime());
                    json.put("shsf", adTrackInfo.getSourceHourShowFailTime());
                    break;
                }
                // Type 105 has the same counters as type 104, plus error and reason.
                case 105: {
                    json.put("ads", adTrackInfo.getDayShowTime());
                    json.put("ahs", adTrackInfo.getHourShowTime());
                    json.put("pds", adTrackInfo.getPlacementDayShowTime());
                    json.put("phs", adTrackInfo.getPlacementHourShowTime());
                    json.put("phrf", adTrackInfo.getPlacementHourRequestFailTime());
                    json.put("shrf", adTrackInfo.getSourceHourRequestFailTime());
                    json.put("shsf", adTrackInfo.getSourceHourShowFailTime());
                    json.put("error", adTrackInfo.getAdError() == null ? "" : adTrackInfo.getAdError().printStackTrace());
                    json.put("reason", adTrackInfo.getReason());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
