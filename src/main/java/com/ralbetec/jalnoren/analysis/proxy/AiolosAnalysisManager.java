package com.ralbetec.jalnoren.analysis.proxy;

import com.ralbetec.jalnoren.analysis.service.AnalyticsService;

/**
 * The app's event statistics, handed on to the analytics service.
 */
public class AiolosAnalysisManager {
    private static final AiolosAnalysisManager INSTANCE = new AiolosAnalysisManager();

    public static AiolosAnalysisManager getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId) {
        AnalyticsService.record(eventId);
    }

    public void recordEvent(String eventId, String param) {
        AnalyticsService.record(eventId, param);
    }

    public void recordEvent(String eventId, String param, String value) {
        AnalyticsService.record(eventId, param, value);
    }

    /**
     * Ends a timed event.
     */
    public void endEvent(String eventId) {
        AnalyticsService.end(eventId);
    }

    public String getCurrentSessionId() {
        return AnalyticsService.sessionId();
    }
}
