/*
 * Converts between JSON text and objects using Gson. Two shared instances are built once by
 * createGson: GSON writes null fields and GSON_NO_NULLS leaves them out. Every parse uses GSON,
 * and toJson picks between the two by its flag. Each conversion catches its own exceptions, prints
 * them and returns null instead of throwing, so callers must check the result for null.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;

import java.lang.reflect.Type;

public class WMRGsonUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gson instances are thread-safe, so these two are shared by every caller rather than built
     * for each call.
     */
    public static final Gson GSON = createGson(true);
    public static final Gson GSON_NO_NULLS = createGson(false);

    public static Gson createGson(boolean serializeNulls) {
        // When PatchProxy.isSupport accepts the call for changeQuickRedirect, accessDispatch
        // supplies the result and the body is skipped. The boolean is passed boxed as Byte 1 or 0.
        // Every method in these files opens with this same guard.
        if (PatchProxy.isSupport(new Object[]{new Byte(serializeNulls ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "createGson(boolean)", new Class[]{Boolean.TYPE}, Gson.class)) {
            return (Gson) PatchProxy.accessDispatch(new Object[]{new Byte(serializeNulls ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "createGson(boolean)", new Class[]{Boolean.TYPE}, Gson.class);
        }
        GsonBuilder builder = new GsonBuilder();
        // Without serializeNulls, Gson drops fields whose value is null, so an object whose only
        // field a is null becomes {} rather than {"a":null}.
        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder.create();
    }

    public static <T> T fromJson(String json, Type type) {
        if (PatchProxy.isSupport(new Object[]{json, type}, null, changeQuickRedirect, true, "fromJson(String,Type)", new Class[]{String.class, Type.class}, Object.class)) {
            return (T) PatchProxy.accessDispatch(new Object[]{json, type}, null, changeQuickRedirect, true, "fromJson(String,Type)", new Class[]{String.class, Type.class}, Object.class);
        } else {
            T ret = null;
            // Any parse failure, such as malformed text or a type mismatch, is printed and leaves
            // ret null. T is only inferred at the call site, so a wrong T surfaces later as a
            // ClassCastException in the caller.
            try {
                ret = GSON.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (PatchProxy.isSupport(new Object[]{json, clazz}, null, changeQuickRedirect, true, "fromJson(String,Class)", new Class[]{String.class, Class.class}, Object.class)) {
            return (T) PatchProxy.accessDispatch(new Object[]{json, clazz}, null, changeQuickRedirect, true, "fromJson(String,Class)", new Class[]{String.class, Class.class}, Object.class);
        }
        try {
            // Same failure contract as the Type overload, but the failure is also logged under the
            // WMR_GSON tag before null is returned.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            WMRLog.e("WMR_GSON", "json转换对象异常");
            return null;
        }
    }

    public static String toJson(Object object) {
        if (PatchProxy.isSupport(new Object[]{object}, null, changeQuickRedirect, true, "toJson(Object)", new Class[]{Object.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{object}, null, changeQuickRedirect, true, "toJson(Object)", new Class[]{Object.class}, String.class);
        }
        // Defaults escapeNull to true, so the one-argument form leaves null fields out of the
        // output.
        return toJson(object, true);
    }

    public static String toJson(Object object, boolean escapeNull) {
        if (PatchProxy.isSupport(new Object[]{object, new Byte(escapeNull ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "toJson(Object,boolean)", new Class[]{Object.class, Boolean.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{object, new Byte(escapeNull ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "toJson(Object,boolean)", new Class[]{Object.class, Boolean.TYPE}, String.class);
        }
        try {
            // true selects GSON_NO_NULLS and drops null fields; false goes through GSON and keeps
            // them as JSON null.
            if (escapeNull) {
                return GSON_NO_NULLS.toJson(object);
            } else {
                return GSON.toJson(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            WMRLog.e("WMR_GSON", "对象转换json异常");
            return null;
        }
    }
}
