/*
 * Contract for an analytics sink: record or calculate events with an optional label and value,
 * start tracking an event with a parameter map, and give the current session id.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import java.util.Map;

/**
 * 统计事件收集
 */
public interface IAnalyticsInterface {
    void recordEvent(String eventId);

    void recordEvent(String eventId, String label);

    void recordEvent(String eventId, String label, String value);

    void calculateEvent(String eventId);

    void calculateEvent(String eventId, String label);

    void calculateEvent(String eventId, String label, String value);

    void startTrack(String eventId, Map<String, String> map);

    String getSessionId();
}
