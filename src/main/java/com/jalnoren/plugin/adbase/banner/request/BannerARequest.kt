/*
 * Request for placement 17. Each show clears the tracked ad and, outside the split view, empties
 * the container before showing.
 */
package com.jalnoren.plugin.adbase.banner.request

import android.view.ViewGroup
import com.ralbetec.jalnoren.ad.core.BAdInfo

/**
 * Banner A（广告位 17）：主 banner
 */
class BannerARequest : BaseBannerRequest(17) {
    //当前展示中的广告
    private var mBAdInfo: BAdInfo? = null

    fun setMBAdInfo(bAdInfo: BAdInfo?) {
        mBAdInfo = bAdInfo
    }

    /**
     * @param isInBannerB 是否展示在裂变视图（B2 位置）里
     */
    fun show(container: ViewGroup, isInBannerB: Boolean) {
        // Every show resets the tracked ad; setMBAdInfo is the only other writer.
        mBAdInfo = null
        if (!isInBannerB) {
            // Inside the split view the container is the B2 slot and keeps its children.
            container.removeAllViews()
        }
        showIn(container)
    }
}
