/*
 * Worker-thread first step of a config load. It tries the config saved in preferences, then the
 * bundled asset, and records which one was found in cacheSource. It then hands the result,
 * possibly null, to a ConfigRequestTask on the UI thread. Both loads also refill the manager's
 * placement map.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;

public class ConfigLoadTask implements Runnable {
    final AdConfigManager adConfigManager;
    final AdConfigManager.LoadCallback callback;
    final IThirdAnalyticsEventRecorder recorder;
    /**
     * 1 is network, 2 is saved preferences and 3 is the bundled asset. It starts at 3, and
     * AdResponseListener changes it to 1 on network success.
     */
    int cacheSource;

    ConfigLoadTask(AdConfigManager adConfigManager, IThirdAnalyticsEventRecorder recorder, AdConfigManager.LoadCallback callback) {
        this.adConfigManager = adConfigManager;
        this.recorder = recorder;
        this.callback = callback;
        this.cacheSource = 3;
    }

    @Override
    public void run() {
        AdConfigManager adConfigManager = AdConfigManager.getInstance(this.adConfigManager.context);
        AdAllPlacement requestPlacement = adConfigManager.loadSavedPlacements();
        if (requestPlacement == null) {
            requestPlacement = AdConfigManager.getInstance(this.adConfigManager.context).loadAssetConfig();
            if ((requestPlacement != null) && (requestPlacement.getTrafficPlatFormID() != 0)) {
                cacheSource = 3;
            }
        } else {
            cacheSource = 2;
        }
        ThreadHelper.postUiThread(new ConfigRequestTask(this, requestPlacement));
    }
}
