/*
 * Simulates ad loads for debugging: loadAd reads the outcome and delay configured on an ad unit,
 * then after that delay reports success or a fixed error to the strategy's callback on the UI
 * thread. A lazily created singleton also keeps a map of callbacks registered by alias.
 */
package com.ralbetec.jalnoren.ad.strategy.debug;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.util.AdErrorFactory;

import java.util.HashMap;

/**
 * 管理接口的返回数据
 */
public class AdFakeLoadManager {
    private static AdFakeLoadManager sIntance;
    public interface LoadCallback {
    }
    private HashMap<String, LoadCallback> mDebugMap = new HashMap<>();

    private AdFakeLoadManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AdFakeLoadManager getInstance() {

        if (sIntance == null) {
            sIntance = new AdFakeLoadManager();
        }

        return sIntance;
    }

    public void addDebug(String alias, LoadCallback callback) {
        mDebugMap.put(alias, callback);
    }

    // 按广告单元配置的耗时和结果模拟一次加载
    public void loadAd(AdParam.Base param, AdPlacement.AdUnit unit, BaseAdStrategy.LoadCallback callback) {
        // Both values are read before posting, so the delayed runnable uses the unit's settings as
        // they were at call time.
        final boolean success = unit.isSuccessForResult();
        final int requestCostTimeMs = unit.getRequestCostTimeMs();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // A simulated success passes back the original param and no ad object.
                    callback.succeedWith(param, null);
                } else {
                    callback.failWith(AdErrorFactory.createError("701"));
                }
            }
        }, requestCostTimeMs);
    }
}
