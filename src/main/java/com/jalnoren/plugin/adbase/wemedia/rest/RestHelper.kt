/*
 * Keeps one native ad for placement 5. The helper object installs a RestProvider, whose load()
 * builds a BNative against the current activity, with RestNativeRenderView as the default view and
 * a listener that only logs. WelcomeInsertHelper reuses that logging listener.
 */
package com.jalnoren.plugin.adbase.wemedia.rest

import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BNative
import com.ralbetec.jalnoren.ad.strategy.api.BNativeListener

/**
 * 休息提醒页的自媒体广告（广告位 5），用 RestNativeRenderView 渲染
 */
object RestHelper : BaseHelper<BNative, RestHelper.RestProvider>() {

    override fun getTag(): String {
        return "Rest_TAG"
    }

    override fun initProvider() {
        setProvider(RestProvider())
    }

    class RestProvider : BaseProvider<BNative>() {
        override fun getPlacementId(): Int {
            return 5
        }

        override fun getTag(): String {
            // Uses the helper's tag, so helper and provider messages share one tag.
            return RestHelper.getTag()
        }

        override fun load() {
            // With no current activity, nothing is built and bAd keeps whatever it held before.
            val activity = App.get().getCurAct() ?: return
            val param = AdParam.Native()
            // Orientation is read at load time, so a screen that is not vertical requests a
            // landscape ad.
            param.isLandscape = !App.get().isScreenVertical
            param.defaultBaseNativeView = RestNativeRenderView()
            val ad = BNative(activity)
            ad.setParam(param)
            ad.setAdPlacementId(mPlacementId)
            ad.setListener(LogListener(this))
            // The ad goes into bAd with its listener already attached, before load() starts.
            bAd = ad
            ad.load()
        }
    }

    /** 只记日志的监听 */
    internal class LogListener(private val provider: BaseProvider<*>) : BNativeListener {
        override fun onLoad(bAdInfo: BAdInfo?) {
            provider.showLog("onLoad")
        }

        override fun onShow(adInfo: BAdInfo?) {
            provider.showLog("onShow")
        }

        override fun onClick(adInfo: BAdInfo?) {
            provider.showLog("onClick")
        }

        override fun onClose(adInfo: BAdInfo?) {
            provider.showLog("onClose")
        }

        override fun onFail(adError: AdError?) {
            provider.showLog("onFail:" + adError?.toString())
        }
    }
}
