/*
 * Request for placement 32 that colours its container before showing, based on the main banner
 * type set through setBannerType.
 */
package com.jalnoren.plugin.adbase.banner.request

import android.graphics.Color
import android.view.ViewGroup
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.banner.BannerLogic
import com.jalnoren.utils.UIUtil

/**
 * Banner B3（广告位 32，仅横屏）：主 banner 旁边的第二条
 */
class BannerB3Request : BaseBannerRequest(32) {
    //主 banner 的展示类型
    private var bannerType = BannerLogic.BannerShowType.BANNER_NORMAL

    fun setBannerType(@BannerLogic.BannerShowType type: Int) {
        bannerType = type
    }

    /**
     * 标准类型与主 banner 一样用白色背景
     */
    fun show(container: ViewGroup) {
        // Only BANNER_NORMAL gets white; any other type sets transparent, which also clears an
        // earlier white.
        container.setBackgroundColor(
            if (bannerType == BannerLogic.BannerShowType.BANNER_NORMAL) UIUtil.getColor(R.color.white) else Color.TRANSPARENT
        )
        showIn(container)
    }
}
