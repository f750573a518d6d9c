/*
 * Implements the ad SDK's IAnalyticsEventRecorder by forwarding each call to
 * AiolosAnalysisManager.recordEvent, keeping the argument order.
 */
package com.jalnoren.plugin.adbase

import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager

/**
 * 广告 SDK 的埋点交给 Aiolos 统计
 */
class AnalyticsEventRecorder : IAnalyticsEventRecorder {

    override fun recordEvent(eventId: String?) {
        AiolosAnalysisManager.getInstance().recordEvent(eventId)
    }

    override fun recordEvent(eventId: String?, param: String?) {
        AiolosAnalysisManager.getInstance().recordEvent(eventId, param)
    }

    override fun recordEvent(eventId: String?, param: String?, value: String?) {
        AiolosAnalysisManager.getInstance().recordEvent(eventId, param, value)
    }

    /**
     * calculateEvent records the same event as recordEvent, and a label goes in the parameter
     * position.
     */
    override fun calculateEvent(eventId: String?) {
        AiolosAnalysisManager.getInstance().recordEvent(eventId)
    }

    override fun calculateEvent(eventId: String?, label: String?) {
        AiolosAnalysisManager.getInstance().recordEvent(eventId, label)
    }

    override fun calculateEvent(eventId: String?, label: String?, value: String?) {
        AiolosAnalysisManager.getInstance().recordEvent(eventId, label, value)
    }

    override fun startTrack(eventId: String?, params: MutableMap<String, String>?) {
        // The parameter map is flattened to its toString() form, such as "{a=1, b=2}", and a null
        // map sends null as the parameter.
        AiolosAnalysisManager.getInstance().recordEvent(eventId, params?.toString())
    }
}
