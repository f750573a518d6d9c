/*
 * Public SDK entry that implements IWMRCore by forwarding every call to the WMRCoreImpl singleton,
 * which core() looks up again on each call. It holds no state of its own, so init, background
 * changes, data requests, black-list updates and exit all take effect inside WMRCoreImpl.
 */
package com.ralbetec.jalnoren.wmrecommend.core.proxy;

import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IGetDataCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRCore;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRExitListener;

import java.util.List;

/**
 * SDK 对外入口，交给 WMRCoreImpl 实现
 */
public class WMRCoreManager implements IWMRCore {
    private static final WMRCoreManager INSTANCE = new WMRCoreManager();

    public static WMRCoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returning the interface type means each forwarded method goes through IWMRCore rather than
     * the concrete class.
     */
    private IWMRCore core() {
        return WMRCoreImpl.getInstance();
    }

    @Override
    public void init(WMRConfig wmrConfig) {
        core().init(wmrConfig);
    }

    @Override
    public void exit(IWMRExitListener listener) {
        core().exit(listener);
    }

    @Override
    public void fromBackground() {
        core().fromBackground();
    }

    @Override
    public void intoBackground() {
        core().intoBackground();
    }

    @Override
    public String getSDKVersion() {
        return core().getSDKVersion();
    }

    @Override
    public WMRConfig getConfig() {
        return core().getConfig();
    }

    @Override
    public void prepareCacheData(List<Integer> placeList) {
        core().prepareCacheData(placeList);
    }

    @Override
    public void updateBlackList(RecommendsBean recommendsBean) {
        core().updateBlackList(recommendsBean);
    }

    @Override
    public void getData(int place, IGetDataCallback callback) {
        // The method returns nothing, so data reaches the caller only through the callback.
        core().getData(place, callback);
    }

    @Override
    public void setRequestPlacesInfo(List<Integer> placeList) {
        core().setRequestPlacesInfo(placeList);
    }
}
