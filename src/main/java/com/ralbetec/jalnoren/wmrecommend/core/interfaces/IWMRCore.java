/*
 * Core SDK contract: init with a config, exit with a listener, foreground and background notices,
 * version and config access, caching data for place ids, blacklisting a recommendation, and
 * fetching a place's data asynchronously.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;

import java.util.List;

/**
 * SDK 核心接口
 */
public interface IWMRCore {
    void init(WMRConfig wmrConfig);

    void exit(IWMRExitListener listener);

    void fromBackground();

    void intoBackground();

    String getSDKVersion();

    WMRConfig getConfig();

    void prepareCacheData(List<Integer> placeList);

    void updateBlackList(RecommendsBean recommendsBean);

    void getData(int place, IGetDataCallback callback);

    void setRequestPlacesInfo(List<Integer> placeList);
}
