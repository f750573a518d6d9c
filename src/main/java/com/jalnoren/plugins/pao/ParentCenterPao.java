/*
 * Reads the personalized-ad switch from the parent_center preferences. exitGameEvents is an empty
 * hook.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;

import android.content.Context;

/**
 * 家长中心：个性化广告开关（默认开），退出时无游戏事件需要结束
 */
public class ParentCenterPao extends BasePao {
    /**
     * These constants are package-private, so other classes in this package can use the same file
     * and key.
     */
    static final String SP_NAME = "parent_center";
    static final String KEY_AD_PERSONALIZED = "ad_personalized";

    public static boolean getAdPersonalizedState() {
        // Returns true when the key was never written.
        return App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AD_PERSONALIZED, true);
    }

    public static void exitGameEvents() {
    }
}
