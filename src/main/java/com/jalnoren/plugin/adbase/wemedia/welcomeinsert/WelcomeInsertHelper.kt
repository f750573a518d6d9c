/*
 * Keeps one native ad for placement 6. It is built like the rest-reminder ad against the current
 * activity, but sets no default native view, and its callbacks only go to the log.
 */
package com.jalnoren.plugin.adbase.wemedia.welcomeinsert

import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.jalnoren.plugin.adbase.wemedia.rest.RestHelper
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.strategy.api.BNative

/**
 * 欢迎页插屏自媒体广告（广告位 6）
 */
object WelcomeInsertHelper : BaseHelper<BNative, WelcomeInsertHelper.WelcomeInsertProvider>() {

    override fun getTag(): String {
        return "WelcomeInsert_TAG"
    }

    override fun initProvider() {
        setProvider(WelcomeInsertProvider())
    }

    class WelcomeInsertProvider : BaseProvider<BNative>() {
        override fun getPlacementId(): Int {
            return 6
        }

        override fun getTag(): String {
            return WelcomeInsertHelper.getTag()
        }

        override fun load() {
            // Returns without building an ad when no activity is current.
            val activity = App.get().getCurAct() ?: return
            val param = AdParam.Native()
            param.isLandscape = !App.get().isScreenVertical
            val ad = BNative(activity)
            ad.setParam(param)
            ad.setAdPlacementId(mPlacementId)
            // Reuses RestHelper's logging listener and passes this provider, so the messages go
            // through this provider rather than through RestHelper.
            ad.setListener(RestHelper.LogListener(this))
            bAd = ad
            ad.load()
        }
    }
}
