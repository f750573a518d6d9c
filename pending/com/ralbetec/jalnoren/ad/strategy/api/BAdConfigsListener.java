package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.Map;

/**
 * Result of getAds / getLastAds, on the UI thread: the per-placement settings and the
 * placements, both keyed by numeric placement id.
 */
public interface BAdConfigsListener {
    void success(Map<Integer, BPlacementConfig> placementConfigMap, Map<Integer, AdPlacement> placementMap);

    void onFail(AdError adError);
}
