/*
 * Request for placement 30; show passes the container straight to the shared showIn.
 */
package com.jalnoren.plugin.adbase.banner.request

import android.view.ViewGroup

/**
 * Banner B1（广告位 30）：裂变视图的第一个位置
 */
class BannerB1Request : BaseBannerRequest(30) {

    fun show(container: ViewGroup) {
        showIn(container)
    }
}
