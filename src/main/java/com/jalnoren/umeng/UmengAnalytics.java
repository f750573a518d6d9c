/*
 * Eager singleton that forwards event ids, with a value or a key-value pair, to
 * AnalyticsService.record.
 */
package com.jalnoren.umeng;

import com.ralbetec.jalnoren.analysis.service.AnalyticsService;

/**
 * 友盟事件统计：交给统计服务（stubs/ 中的替身）记录
 */
public class UmengAnalytics {
    /**
     * Created when the class loads, so get() never returns null.
     */
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    /**
     * The value goes through as given.
     */
    public void sendEvent(String eventId, String value) {
        AnalyticsService.record(eventId, value);
    }

    /** 带一个键值的事件 */
    public void sendEventWithMap(String eventId, String key, String value) {
        AnalyticsService.record(eventId, key, value);
    }
}
