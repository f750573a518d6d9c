package com.jalnoren.plugin.adbase.banner

import android.content.Context
import android.view.View
import com.jalnoren.app.App
import com.jalnoren.base.BaseBaseBanner
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugins.interfaces.IBannerCreateCallback

/**
 * 广告管理插件的横幅视图：挂到页面后由 BannerLogic 轮播 banner A/B1/B3；
 * banner 视图放进来即为已加载，被移走即为失败
 */
class BannerAdView(context: Context, private val callback: IBannerCreateCallback?) : BaseBaseBanner(context) {
    private var bannerLogic: BannerLogic? = null

    init {
        id = R.id.adbase_banner_host
    }

    override fun explore() {
        val activity = App.get().getActivityByString(activityName) ?: return
        bannerLogic?.destory()
        bannerLogic = BannerLogic().apply {
            init(activity)
            startRequest()
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        adIsLoaded = true
        if (adIsShow) {
            callback?.onBannerLoad()
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        adIsLoaded = false
        callback?.onBannerFail()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            bannerLogic?.continueRequest()
        } else {
            bannerLogic?.pauseRequest()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bannerLogic?.destory()
        bannerLogic = null
    }
}
