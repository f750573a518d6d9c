/*
 * Routes the back-key exit to the Shutdown plugin, or exits the app directly when it is absent.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;
import com.jalnoren.plugins.interfaces.IShutdown;

/**
 * 退出（关机）插件
 */
public class ShutdownPao extends BasePao {
    public static final String NAME = "Shutdown";

    /**
     * 进入退出流程；没有退出插件时直接退出应用
     */
    public static void handleExit() {
        // A module registered under this name must implement IShutdown, or the cast throws.
        IShutdown plugin = (IShutdown) getPlugin(NAME);
        if (plugin != null) {
            plugin.handleExit();
        } else {
            // Without the plugin the app exits immediately, with no confirmation step.
            App.get().exit();
        }
    }
}
