package com.ralbetec.jalnoren.base.proxy;

import com.ralbetec.jalnoren.analysis.service.AnalyticsService;

/**
 * Event statistics of the base library, handed on to the analytics service.
 */
public class AnalysisManager {

    public static void recordEvent(String eventId, String param) {
        AnalyticsService.record(eventId, param);
    }

    public static void recordEvent(String eventId, String param, String value) {
        AnalyticsService.record(eventId, param, value);
    }
}
