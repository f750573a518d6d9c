package com.ralbetec.jalnoren.ad.core.internal.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON text for the logs.
 */
public class JsonUtil {
    /**
     * The JSON indented; the text unchanged when it is not JSON.
     */
    public static String getJsonFormatString(String json) {
        if (json == null) {
            return "";
        }
        try {
            String text = json.trim();
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                return new JSONArray(text).toString(2);
            }
        } catch (Exception e) {
            // not JSON
        }
        return json;
    }
}
