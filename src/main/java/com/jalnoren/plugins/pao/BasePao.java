/*
 * Base of the static facades, which resolves a plugin name to its module's implementation object
 * through App.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;
import com.jalnoren.base.AppModule;

/**
 * 插件调用门面的基类：按名称查找已注册的插件
 */
public class BasePao {

    /**
     * @return 插件的实现，未注册时为 null
     */
    public static Object getPlugin(String name) {
        // App.get() can be null, for example before the application is set up. This makes every
        // facade a no-op in that case.
        App app = App.get();
        if (app == null) {
            return null;
        }
        AppModule<?> module = app.getModule(name);
        // Returns null for an unregistered name. The caller casts the result to the interface it
        // needs.
        return module == null ? null : module.getModuleImpl();
    }
}
