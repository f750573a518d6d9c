package com.ralbetec.jalnoren.ad.core.internal.util;

import com.google.gson.Gson;

/**
 * Readable text of objects for the logs.
 */
public class StringUtil {
    /**
     * JSON of the object (maps, lists, beans); its toString() when it cannot be written as JSON.
     */
    public static String objectToString(Object object) {
        if (object == null) {
            return "null";
        }
        try {
            return new Gson().toJson(object);
        } catch (Throwable e) {
            return String.valueOf(object);
        }
    }
}
