package com.ralbetec.jalnoren.ad.core;

import java.util.Map;

/**
 * The host's third-party analytics sink (config requests, stats uploads).
 */
public interface IThirdAnalyticsEventRecorder {
    void logEvent(String eventName);

    void logEvent(String eventName, Map<String, Object> params);
}
