/*
 * Resolves and caches one open-ad provider per AdOpenProviderType. The type name picks a manifest
 * meta-data key, and that key's value is a class name instantiated by reflection through its
 * no-argument constructor. A created instance goes into a static map keyed by the type name and is
 * returned on later calls. Failed lookups are not cached, so each later call for that type reads
 * the manifest again.
 */
package com.ralbetec.jalnoren.ad.core.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.AdOpenProviderType;
import com.ralbetec.jalnoren.ad.core.BaseAdOpenProvider;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AdOpenProviderLoader {

    /**
     * Keyed by AdOpenProviderType.name() and shared by all callers for the life of the process; it
     * holds only providers that were created, never null values.
     */
    private static Map<String, BaseAdOpenProvider> adProviderMap = new HashMap<>();

    private static String describeMissingImplement(AdOpenProviderType adProviderType) {
        return adProviderType.name() + " do not have implements class";
    }

    /**
     * 从AndroidManifest的meta-data中读取广告Provider类名
     *
     * @param context        上下文环境
     * @param adProviderType 广告类型
     * @return 广告Provider类的全路径名
     */
    private static String getAdProviderClassName(Context context, AdOpenProviderType adProviderType) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The key is "JALNOREN_AD_" + type name + "_OPEN". If there is no meta-data bundle, the
            // null dereference is caught below and null is returned.
            return appInfo.metaData.getString("JALNOREN_AD_" + adProviderType.name() + "_OPEN");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建对应provider
     *
     * @param context        上下文环境
     * @param adProviderType 广告供应商类型
     */
    public static BaseAdOpenProvider loadAdProvider(Context context, AdOpenProviderType adProviderType) {
        if (adProviderType == null) {
            return null;
        }

        // A hit returns the same instance every time, so each type gets one provider per process.
        if (adProviderMap.containsKey(adProviderType.name())) {
            return adProviderMap.get(adProviderType.name());
        }

        // A null context also ends in null here, because the NullPointerException it causes is
        // caught inside getAdProviderClassName.
        String className = getAdProviderClassName(context, adProviderType);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        BaseAdOpenProvider adProvider = newInstance(className);
        if (adProvider == null) {
            LogUtil.e(() -> describeMissingImplement(adProviderType));
            return null;
        }

        adProviderMap.put(adProviderType.name(), adProvider);
        return adProvider;
    }

    private static BaseAdOpenProvider newInstance(String className) {
        try {
            // asSubclass throws ClassCastException when the named class does not extend
            // BaseAdOpenProvider; that, a missing class or a missing no-argument constructor all
            // reach the catch and yield null.
            Class<? extends BaseAdOpenProvider> targetClass = Class.forName(className).asSubclass(BaseAdOpenProvider.class);

            Constructor<? extends BaseAdOpenProvider> constructor = targetClass.getDeclaredConstructor();

            // Lets a private no-argument constructor be used as well.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
