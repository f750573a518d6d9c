/*
 * Reward video for placement 4. Preloading goes through BaseHelper.load, and RewardVideoProvider
 * builds a BRewardVideo for the current activity and loads it. No listener is set here, and
 * isNeedReload keeps its default of false, so a video that is still loaded is not requested again.
 */
package com.jalnoren.plugin.adbase.rewardvideo

import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.strategy.api.BRewardVideo

/**
 * 激励视频广告（广告位 4）：预加载
 */
object RewardVideoHelper : BaseHelper<BRewardVideo, RewardVideoHelper.RewardVideoProvider>() {

    override fun getTag(): String {
        return "RewardVideo_TAG"
    }

    override fun initProvider() {
        setProvider(RewardVideoProvider())
    }

    class RewardVideoProvider : BaseProvider<BRewardVideo>() {
        override fun getPlacementId(): Int {
            return 4
        }

        override fun getTag(): String {
            return RewardVideoHelper.getTag()
        }

        override fun load() {
            // Without a current activity nothing is requested, and bAd keeps its previous value.
            val activity = App.get().getCurAct() ?: return
            val param = AdParam.RewardVideo()
            param.isLandscape = !App.get().isScreenVertical
            val ad = BRewardVideo(activity)
            ad.setParam(param)
            ad.setAdPlacementId(mPlacementId)
            // Stored before load so BaseHelper's loading check sees this request at once.
            bAd = ad
            ad.load()
        }
    }
}
