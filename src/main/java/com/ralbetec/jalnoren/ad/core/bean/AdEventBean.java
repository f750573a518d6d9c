/*
 * Flat record of one ad event whose toJson copies every field into a JSONObject under a key equal
 * to the field name; toString prints that same JSON, so logs and uploads show identical text.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import org.json.JSONObject;

/**
 * One ad event for the stats: type 0 a placement error, type 1 a unit request result.
 */
public class AdEventBean {
    public int type;
    public String placementId;
    public String requestId;
    public String unitId;
    public int requestLevel;
    public int reason;
    public int format;
    public String errorMsg;
    public String errorCode;
    public String failTime;

    /**
     * A put failure is only printed, so the caller gets whatever was filled so far rather than an
     * exception; org.json drops a key whose value is null, so unset string fields are absent, not
     * null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("placementId", placementId);
            json.put("requestId", requestId);
            json.put("unitId", unitId);
            json.put("requestLevel", requestLevel);
            json.put("reason", reason);
            json.put("format", format);
            json.put("errorMsg", errorMsg);
            json.put("errorCode", errorCode);
            json.put("failTime", failTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
