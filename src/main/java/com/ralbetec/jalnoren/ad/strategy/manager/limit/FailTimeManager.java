/*
 * Holds one process-wide map from ad unit id to the millisecond time of that unit's latest load
 * failure, created lazily on first access.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the time of the last load failure of each ad unit.
 */
public class FailTimeManager {
    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile FailTimeManager instance;
    private final ConcurrentHashMap<String, Long> failTimes = new ConcurrentHashMap<>();

    private FailTimeManager() {
    }

    public static FailTimeManager getInstance() {
        if (instance == null) {
            synchronized (FailTimeManager.class) {
                if (instance == null) {
                    instance = new FailTimeManager();
                }
            }
        }
        return instance;
    }

    public void recordFailTime(String unitId, long timeMs) {
        // ConcurrentHashMap rejects null keys, so a null unit id is dropped instead of throwing; a
        // repeat id overwrites the earlier time.
        if (unitId == null) {
            return;
        }
        failTimes.put(unitId, timeMs);
    }
}
