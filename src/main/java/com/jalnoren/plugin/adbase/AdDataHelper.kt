/*
 * Copies a BAdInfo's ad unit and native content title into a MaterialInfoBean for reporting.
 */
package com.jalnoren.plugin.adbase

import com.jalnoren.bean.MaterialInfoBean
import com.ralbetec.jalnoren.ad.core.BAdInfo

/**
 * 广告数据：从广告信息取素材信息（用于展示与点击上报）
 */
object AdDataHelper {

    /**
     * @return 素材信息；没有广告单元时为 null
     */
    fun getMaterialInfoBean(bAdInfo: BAdInfo?): MaterialInfoBean? {
        val adUnit = bAdInfo?.adUnit ?: return null
        return MaterialInfoBean().apply {
            placementId = adUnit.placementId
            // The provider is the enum constant's name. The title stays null when the native bean
            // or its content is absent.
            adProvider = adUnit.adProviderType?.name
            adUnitId = adUnit.unitId
            title = bAdInfo.adNativeBean?.content?.title
        }
    }
}
