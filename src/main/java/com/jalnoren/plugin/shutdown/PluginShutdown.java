/*
 * Exit plugin module registered under ShutdownPao.NAME. It initialises Once when constructed and
 * passes every handleExit call to the ShutdownExitManager singleton. The static isDismiss flag is
 * public, so other exit code can read and set it.
 */
package com.jalnoren.plugin.shutdown;

import android.content.Context;

import com.jalnoren.base.AppModule;
import com.jalnoren.plugin.shutdown.exit.ShutdownExitManager;
import com.jalnoren.plugins.interfaces.IShutdown;
import com.jalnoren.plugins.pao.ShutdownPao;

import jonathanfinerty.once.Once;

/**
 * 退出（关机）插件：主界面按返回键经 ShutdownPao 进入退出流程
 */
public class PluginShutdown extends AppModule<IShutdown> implements IShutdown {
    /**
     * true 表示当前没有退出页面打开，退出流程可以打开一个页面
     */
    public static boolean isDismiss = true;

    public PluginShutdown(Context context) {
        super(context);
        // The international double-tap exit keeps its last press through Once.
        Once.initialise(context);
    }

    @Override
    public String getModuleName() {
        return ShutdownPao.NAME;
    }

    @Override
    public IShutdown getModuleImpl() {
        return this;
    }

    @Override
    public String desc() {
        return "退出组件";
    }

    @Override
    public void handleExit() {
        // No exit logic lives here; each call goes straight to the manager.
        ShutdownExitManager.getInstance().handleExit();
    }
}
