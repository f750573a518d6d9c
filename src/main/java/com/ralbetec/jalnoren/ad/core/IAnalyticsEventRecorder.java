package com.ralbetec.jalnoren.ad.core;

import java.util.Map;

/**
 * The host's analytics sink for the SDK's own-ad and we-media events.
 */
public interface IAnalyticsEventRecorder {
    void recordEvent(String eventId);

    void recordEvent(String eventId, String label);

    void recordEvent(String eventId, String label, String value);

    void calculateEvent(String eventId);

    void calculateEvent(String eventId, String label);

    void calculateEvent(String eventId, String label, String value);

    void startTrack(String eventId, Map<String, String> params);
}
