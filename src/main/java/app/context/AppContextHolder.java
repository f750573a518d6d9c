/*
 * Returns the context from WMRCoreImpl's singleton config, so the core must be configured before
 * getContext is used, and reads Android system properties through reflection.
 */
package app.context;

import android.content.Context;

import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;

/**
 * SDK 使用的 Context 与系统属性
 */
public class AppContextHolder {

    public static Context getContext() {
        return WMRCoreImpl.getInstance().getConfig().getContext();
    }

    /**
     * 读取系统属性，不存在时返回 ""
     */
    public static String getProperty(String key) {
        try {
            // The platform class is reached by reflection. A null result or any reflective failure
            // also yields "", so callers cannot tell a failure from an unset key.
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
