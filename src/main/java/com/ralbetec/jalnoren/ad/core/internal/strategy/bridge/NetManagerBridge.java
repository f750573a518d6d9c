package com.ralbetec.jalnoren.ad.core.internal.strategy.bridge;

/**
 * Lets the core fire tracking URLs through the strategy's network manager, which registers
 * itself here.
 */
public class NetManagerBridge {
    private static final NetManagerBridge INSTANCE = new NetManagerBridge();
    private INetManager mNetManager;

    private NetManagerBridge() {
    }

    public static NetManagerBridge getInstance() {
        return INSTANCE;
    }

    public void setNetManager(INetManager netManager) {
        mNetManager = netManager;
    }

    public INetManager getNetManager() {
        return mNetManager;
    }

    /**
     * GET of a URL through the registered manager; nothing when none is registered.
     */
    public void getUrl(String url) {
        INetManager netManager = mNetManager;
        if (netManager != null) {
            netManager.getUrl(url);
        }
    }

    public interface INetManager {
        void getUrl(String url);
    }
}
