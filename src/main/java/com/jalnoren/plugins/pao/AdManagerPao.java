/*
 * Static facade over the plugin registered as AdManager. Each call looks the plugin up again, and
 * when it is absent the call does nothing or returns false.
 */
package com.jalnoren.plugins.pao;

import android.app.Activity;

import com.jalnoren.plugins.interfaces.IAdManager;

/**
 * 广告管理插件
 */
public class AdManagerPao extends BasePao {
    public static final String NAME = "AdManager";

    /**
     * This is a plain Java cast, unlike the Kotlin facades' as?. A null plugin casts to null, but
     * a module under this name must implement IAdManager or a ClassCastException is thrown.
     */
    private static IAdManager plugin() {
        return (IAdManager) getPlugin(NAME);
    }

    /**
     * Returns false when the plugin is not registered.
     */
    public static boolean isMediaWelcomReOpen() {
        IAdManager plugin = plugin();
        return plugin != null && plugin.isMediaWelcomReOpen();
    }

    /**
     * Like the switch above, this returns false when the plugin is absent.
     */
    public static boolean isSplashSelfADClickAreaFull() {
        IAdManager plugin = plugin();
        return plugin != null && plugin.isSplashSelfADClickAreaFull();
    }

    /**
     * The banner is not shown when the plugin is absent. The activity is passed through unchanged.
     */
    public static void showBanner(Activity activity) {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.showBanner(activity);
        }
    }

    public static void removeBanner(Activity activity) {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.removeBanner(activity);
        }
    }

    /**
     * Does nothing without the plugin, so no banner removal happens.
     */
    public static void removeAllBanner() {
        IAdManager plugin = plugin();
        if (plugin != null) {
            plugin.removeAllBanner();
        }
    }
}
