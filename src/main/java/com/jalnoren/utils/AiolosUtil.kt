/*
 * Sends a self-media event to AiolosAnalysisManager with the bean's appKey and mediaType.
 */
package com.jalnoren.utils

import com.jalnoren.bean.ADMediaBean
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager

/**
 * Aiolos 统计
 */
class AiolosUtil {
    companion object {
        /** 自媒体素材的事件：应用包名与素材类型 */
        fun sendSelfSequenceEvent(eventId: String, bean: ADMediaBean?) {
            // A null bean records the event with both fields null, rather than skipping it.
            AiolosAnalysisManager.getInstance().recordEvent(eventId, bean?.appKey, bean?.mediaType)
        }
    }
}
