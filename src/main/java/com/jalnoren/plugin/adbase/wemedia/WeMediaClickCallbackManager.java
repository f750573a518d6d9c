/*
 * Keeps one process-wide registry that maps a type key to the WeMediaClickCallbackImpl for that
 * position. Code that registers a callback and code that later looks it up therefore share the
 * same instance. setCallback and getCallback both go through getWeMediaClickCallbackMap, which
 * returns the live map rather than a copy. Each method first lets a Robust patch on
 * changeQuickRedirect replace its body.
 */
package com.jalnoren.plugin.adbase.wemedia;

import com.jalnoren.interfaces.IWeMediaClickCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击回调管理 Manager类
 */
public class WeMediaClickCallbackManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final WeMediaClickCallbackManager weMediaClickCallbackManager = new WeMediaClickCallbackManager();
    private Map<String, WeMediaClickCallbackImpl> mWeMediaClickCallbackMap = new HashMap<>();

    private WeMediaClickCallbackManager() {
    }

    public static WeMediaClickCallbackManager getInstance() {
        return weMediaClickCallbackManager;
    }

    /**
     * 根据key 获取当前位置的 Type的callback
     */
    public IWeMediaClickCallback getCallback(String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false,
                "getCallback(String)", new Class[]{String.class}, IWeMediaClickCallback.class);
        if (proxyResult.isSupported) {
            return (IWeMediaClickCallback) proxyResult.result;
        }
        // Returns null when nothing was registered under the key. A null key is allowed, since
        // HashMap accepts it.
        return getWeMediaClickCallbackMap().get(type);
    }


    /**
     * 添加Callback
     */
    public void setCallback(String type, WeMediaClickCallbackImpl callback) {
        if (PatchProxy.proxy(new Object[]{type, callback}, this, changeQuickRedirect, false,
                "setCallback(String,WeMediaClickCallbackImpl)",
                new Class[]{String.class, WeMediaClickCallbackImpl.class}, Void.TYPE).isSupported) {
            return;
        }
        // Registering the same key again replaces the earlier callback.
        getWeMediaClickCallbackMap().put(type, callback);
    }

    /**
     * 获取 callback Map
     */
    public Map<String, WeMediaClickCallbackImpl> getWeMediaClickCallbackMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "getWeMediaClickCallbackMap()", new Class[0], Map.class);
        if (proxyResult.isSupported) {
            return (Map<String, WeMediaClickCallbackImpl>) proxyResult.result;
        }
        // Recreates the map if the field is null, so the unpatched path always returns a map and
        // never null.
        if (mWeMediaClickCallbackMap == null) {
            mWeMediaClickCallbackMap = new HashMap<>();
        }
        return mWeMediaClickCallbackMap;
    }
}
