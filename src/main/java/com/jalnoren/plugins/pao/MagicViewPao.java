/*
 * Static facade over the plugin registered as MagicView. Each call looks the plugin up again and
 * does nothing when it is absent.
 */
package com.jalnoren.plugins.pao;

import android.view.ViewGroup;

import com.jalnoren.plugins.interfaces.IMagicView;

/**
 * 魔法视图（主界面左下角）插件
 */
public class MagicViewPao extends BasePao {
    public static final String NAME = "MagicView";

    /**
     * A null result passes through the cast, but a registered module that is not an IMagicView
     * throws ClassCastException.
     */
    private static IMagicView plugin() {
        return (IMagicView) getPlugin(NAME);
    }

    /**
     * Without the plugin the container stays empty.
     */
    public static void attach(ViewGroup container) {
        IMagicView plugin = plugin();
        if (plugin != null) {
            plugin.attach(container);
        }
    }

    /**
     * type and from are forwarded unchanged.
     */
    public static void gotoLittleFriendsAnimation(int type, String from) {
        IMagicView plugin = plugin();
        if (plugin != null) {
            plugin.gotoLittleFriendsAnimation(type, from);
        }
    }

    public static void intoExitDialog() {
        IMagicView plugin = plugin();
        if (plugin != null) {
            plugin.intoExitDialog();
        }
    }

    /**
     * Does nothing when the plugin is absent, so the click has no effect.
     */
    public static void clickBeanByKey(String appKey) {
        IMagicView plugin = plugin();
        if (plugin != null) {
            plugin.clickBeanByKey(appKey);
        }
    }

    /**
     * Verification results go to the plugin here. A resultCode of 1 means passed, as in VerifyPao.
     */
    public static void onVerifyResult(int requestCode, int resultCode) {
        IMagicView plugin = plugin();
        if (plugin != null) {
            plugin.onVerifyResult(requestCode, resultCode);
        }
    }
}
