/*
 * Process-wide map from placement id to a caller-supplied timestamp. getInstance is synchronized
 * so only one instance is created, and the ConcurrentHashMap lets saveTime run from any thread. A
 * later save overwrites the earlier one.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import java.util.concurrent.ConcurrentHashMap;

public class ShowTimeCache {

    private static ShowTimeCache instance;

    public static synchronized ShowTimeCache getInstance() {
        if (instance == null) {
            instance = new ShowTimeCache();
        }
        return instance;
    }

    ConcurrentHashMap<String, Long> showTimes = new ConcurrentHashMap<>();

    private ShowTimeCache() {
    }

    public void saveTime(String placementId, long timestamp) {
        showTimes.put(placementId, timestamp);
    }

}
