/*
 * Thin singleton front for online recommend data. init hands the config to OperationalImpl, and
 * every other method passes its arguments unchanged to the RecommendManager singleton. It keeps no
 * state itself; if init is never called, OperationalImpl.getConfig falls back to the core config.
 */
package com.ralbetec.jalnoren.wmrecommend.core.proxy;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;
import com.ralbetec.jalnoren.wmrecommend.core.operational.OperationalImpl;

import recommend.operational.data.RecommendManager;

import java.util.List;

/**
 * 运营推荐（线上数据）入口
 */
public class OperationalManager {
    private static final OperationalManager INSTANCE = new OperationalManager();

    public static OperationalManager getInstance() {
        return INSTANCE;
    }

    public void init(WMRConfig config) {
        OperationalImpl.getInstance().init(config);
    }

    /**
     * The callback is passed straight through, so RecommendManager decides when, and on which
     * thread, it runs.
     */
    public void request(List<Integer> places, IProcessData callback) {
        RecommendManager.getInstance().request(places, callback);
    }

    public void prepareBlackListData(List<Integer> places) {
        RecommendManager.getInstance().prepareBlackListData(places);
    }

    public void prepareCacheData(List<Integer> places, IProcessData callback) {
        RecommendManager.getInstance().prepareCacheData(places, callback);
    }

    public List<RecommendsData> getDataList(int place) {
        return RecommendManager.getInstance().getDataList(place);
    }

    public void updateBlackList(List<RecommendsBean> list) {
        RecommendManager.getInstance().updateBlackList(list);
    }
}
