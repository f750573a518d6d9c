package com.jalnoren.plugins.pao

import android.view.View
import com.jalnoren.plugins.interfaces.IAdSDKBanner
import com.jalnoren.plugins.interfaces.IBannerCreateCallback

/**
 * 横幅广告视图：由广告基础插件创建
 */
object BannerManagerPao {

    /**
     * @return 横幅视图，广告基础插件不在时为 null
     */
    fun createBannerView(callback: IBannerCreateCallback): View? =
        (BasePao.getPlugin(AdBasePao.NAME) as? IAdSDKBanner)?.createBannerView(callback)
}
