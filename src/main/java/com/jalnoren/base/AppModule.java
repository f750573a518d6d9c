/*
 * Base class for plug-ins. It keeps the context given at construction, names the module and
 * exposes its implementation. Its lifecycle hooks do nothing by default; App's tracker calls them
 * on every registered module.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.Context;

/**
 * 插件模块：App 按 getModuleName() 注册，BasePao 按名称取 getModuleImpl()
 */
public abstract class AppModule<T> {
    protected final Context mContext;

    public AppModule(Context context) {
        mContext = context;
    }

    public abstract String getModuleName();

    public abstract T getModuleImpl();

    /**
     * Defaults to the module name, and PluginAdBase overrides it with a readable label.
     */
    public String desc() {
        return getModuleName();
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /** 应用回到前台：activity 是启动的页面 */
    public void onForeground(Activity activity) {
    }

    /** 应用进入后台：最后一个页面已停止 */
    public void onBackground() {
    }
}
