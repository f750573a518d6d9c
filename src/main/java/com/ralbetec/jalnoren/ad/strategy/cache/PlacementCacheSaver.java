/*
 * Worker-thread task that writes a config fetched from the network into shared preferences through
 * AdConfigManager.savePlacements. The next load's loadSavedPlacements then finds it as the saved
 * source, logged as source 2.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;

public class PlacementCacheSaver implements Runnable {
    final AdAllPlacement placement;
    final AdResponseListener adResponseListener;

    PlacementCacheSaver(AdResponseListener adResponseListener, AdAllPlacement placement) {
        this.adResponseListener = adResponseListener;
        this.placement = placement;
    }

    @Override
    public void run() {
        //缓存一份到本地
        AdConfigManager manager = adResponseListener.configRequestTask.configLoadTask.adConfigManager;
        manager.savePlacements(manager.context, placement);
    }
}
