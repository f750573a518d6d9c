/*
 * Resolves and caches one ad provider per AdProviderType by reading a class name from manifest
 * meta-data and instantiating it by reflection with its no-argument constructor. Results go into a
 * static map keyed by the type name. Failures are stored there as null, so each type reads the
 * manifest at most once per process.
 */
package com.ralbetec.jalnoren.ad.core.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Ad Provider加载器。
 */
public class AdProviderLoader {

    /**
     * Keyed by AdProviderType.name(); a null value records an earlier failed lookup and is
     * returned as it is.
     */
    private static Map<String, BaseAdProvider> adProviderMap = new HashMap<>();

    private static String describeMissingImplement(AdProviderType adProviderType) {
        return adProviderType.name() + " do not have implements class";
    }

    /**
     * 从AndroidManifest的meta-data中读取广告Provider类名
     *
     * @param context        上下文环境
     * @param adProviderType 广告类型
     * @return 广告Provider类的全路径名
     */
    private static String getAdProviderClassName(Context context, AdProviderType adProviderType) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The key is "JALNOREN_AD_" + type name, with no suffix. If there is no meta-data
            // bundle, the null dereference is caught below and null is returned.
            return appInfo.metaData.getString("JALNOREN_AD_" + adProviderType.name());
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
    public static BaseAdProvider loadAdProvider(Context context, AdProviderType adProviderType) {
        if (adProviderType == null || context == null) {
            return null;
        }
        // Testing containsKey rather than whether get returns null is what makes a cached null
        // final. After one failure, every later call returns null without reading the manifest or
        // trying instantiation again.
        if (adProviderMap.containsKey(adProviderType.name())) {
            return adProviderMap.get(adProviderType.name());
        }

        String className = getAdProviderClassName(context, adProviderType);
        if (!TextUtils.isEmpty(className)){
            BaseAdProvider adProvider = newInstance(className);
            if (adProvider != null) {
                adProviderMap.put(adProviderType.name(), adProvider);
                return adProvider;
            }
            // Reached only when a class name was found but instantiation failed; an absent or
            // empty name skips this log and goes straight to caching null.
            LogUtil.e(() -> describeMissingImplement(adProviderType));
        }

        //上面取不到时，也需要记录一下，这样无需每次都读取AndroidManifest（比较耗时）
        adProviderMap.put(adProviderType.name(), null);

        return null;
    }

    private static BaseAdProvider newInstance(String className) {
        try {
            // A class that cannot be found, does not extend BaseAdProvider or lacks a no-argument
            // constructor throws here, and the catch turns that into null.
            Class<? extends BaseAdProvider> targetClass = Class.forName(className).asSubclass(BaseAdProvider.class);

            Constructor<? extends BaseAdProvider> constructor = targetClass.getDeclaredConstructor();

            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
