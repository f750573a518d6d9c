/*
 * Hosts the banner on a page. explore builds a BannerLogic for the activity named by activityName
 * and starts its requests, or retries every five seconds while the banner A config is missing.
 * Children added to or removed from this view set adIsLoaded and report load or fail to the
 * optional callback. Window visibility pauses or resumes the current logic. Detaching cancels the
 * pending retry and destroys the logic.
 */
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
    /**
     * 5 * 1000L is 5000 ms between explore attempts.
     */
    companion object {
        //广告配置未到时，再次尝试的间隔
        private const val CONFIG_RETRY_TIME = 5 * 1000L
    }

    private var bannerLogic: BannerLogic? = null
    /**
     * Reposts explore itself, so retries continue until a config arrives or the view is detached.
     */
    private val retryTask = Runnable { explore() }

    init {
        // BannerView.addBannerToActivity looks up this id to put the banner inside this host
        // instead of overlaying the page.
        id = R.id.adbase_banner_host
    }

    override fun explore() {
        // With no matching activity, nothing is built and no retry is scheduled.
        val activity = App.get().getActivityByString(activityName) ?: return
        // The previous logic is destroyed before a new one is made, so only the newest logic keeps
        // requesting.
        bannerLogic?.destory()
        val logic = BannerLogic()
        logic.init(activity)
        if (logic.bannerViewLogic == null) {
            //广告配置（banner A 广告位）还没有：稍后再试
            bannerLogic = null
            postDelayed(retryTask, CONFIG_RETRY_TIME)
            return
        }
        bannerLogic = logic
        logic.startRequest()
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // The loaded flag is set for any child, but onBannerLoad is reported only while adIsShow
        // is true.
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
        removeCallbacks(retryTask)
        bannerLogic?.destory()
        bannerLogic = null
    }
}
