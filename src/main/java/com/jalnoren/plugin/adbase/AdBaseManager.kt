/*
 * Configures the ad SDK and holds the per-position ad configuration that the rest of the ad plugin
 * reads. init builds an AdConfig whose callbacks route SDK actions (parent verification, web
 * pages, mini programs, deep links, the app market) to app utilities. It hands that config to
 * JalnoRenAdStrategy and then calls requestAdConfig(true). requestAdConfig fills the shared maps
 * adMap and adPlacementMap from cached and fresh server results, and on the first request it sets
 * the load order: splash first, then WelcomeReAdHelper, then the remaining helpers. isAdCanLoad
 * and the hot-start getters read adMap, so they report false or 0 until a config arrives, or after
 * a failed request clears it.
 */
package com.jalnoren.plugin.adbase

import android.content.Context
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.channel.ChannelUtil
import com.jalnoren.plugin.adbase.core.AppActivateManager
import com.jalnoren.plugin.adbase.interstitial.InterstitialHelp
import com.jalnoren.plugin.adbase.rewardvideo.RewardVideoHelper
import com.jalnoren.plugin.adbase.shutdown.ShutdownAdHelper
import com.jalnoren.plugin.adbase.utils.AdBaseUtil
import com.jalnoren.plugin.adbase.videopatch.VideoPatchHelper
import com.jalnoren.plugin.adbase.wemedia.rest.RestHelper
import com.jalnoren.plugin.adbase.wemedia.welcomeinsert.WelcomeInsertHelper
import com.jalnoren.plugins.pao.ParentCenterPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.ad.core.AdConfig
import com.ralbetec.jalnoren.ad.core.AdConfig.IApiClickCallBack
import com.ralbetec.jalnoren.ad.core.AdConfig.IDeepLinkBack
import com.ralbetec.jalnoren.ad.core.AdConfig.IDialogCallBack
import com.ralbetec.jalnoren.ad.core.AdConfig.IToMarketCallBack
import com.ralbetec.jalnoren.ad.core.AdConfig.WeMediaCallBack
import com.ralbetec.jalnoren.ad.core.ExtraConfig
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.bean.AdMediaBean
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement
import com.ralbetec.jalnoren.ad.strategy.api.BAdConfigsListener
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.base.proxy.ThreadManager
import com.ralbetec.jalnoren.baseservice.BBAppHelper
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.listeners.VerifyListener
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.plugins.pao.VerifyPao
import com.jalnoren.plugin.adbase.splash.SplashHelper
import com.jalnoren.plugin.adbase.welcomere.WelcomeReAdHelper
import com.jalnoren.plugins.pao.StartupViewPao
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.ExtendReflectUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.UserUtil

/**
 * A singleton, so both maps are shared by every caller. Each successful request replaces them
 * whole rather than merging them, except for the single 10001 entry described in firstInit.
 */
object AdBaseManager {
    //广告位信息
    private var adMap: MutableMap<Int, BPlacementConfig>? = null

    //用户特有信息
    private var adPlacementMap: Map<Int, AdPlacement>? = null

    //热启动时间间隔
    internal val hotLoadSplashIntervalTime: Long
        get() {
            // Position 1 is the one this manager loads as splash. A missing config or a negative
            // value both give 0, so a configured -5 returns 0L and 30 returns 30L.
            val bPlacementConfig = getBPlacementConfig(1)
            if (bPlacementConfig == null) {
                return 0L
            }
            val splashArouseTime = bPlacementConfig.splashArouseTime
            return if (splashArouseTime < 0) {
                0L
            } else splashArouseTime.toLong()
        }

    /**
     * 热启动开屏最大加载时长
     */
    val hotLoadSplashLoadTimeOut: Long
        get() {
            // Uses the same clamping as hotLoadSplashIntervalTime, read from
            // splashArouseLoadTimeout instead.
            val bPlacementConfig = getBPlacementConfig(1)
            if (bPlacementConfig == null) {
                return 0L
            }
            val splashArouseLoadTimeout = bPlacementConfig.splashArouseLoadTimeout
            return if (splashArouseLoadTimeout < 0) {
                0L
            } else splashArouseLoadTimeout.toLong()
        }

    /**
     * 广告SDK初始化
     */
    fun init() {
        // Each call to init builds a new AdConfig and ends by starting another first-request
        // config load.
        val adConfig = AdConfig()
        // Download notifications are disabled only on the Huawei channel. This flag is set
        // globally on ExtraConfig before the strategy is initialised.
        ExtraConfig.Csj.disableCsjDownloadNotification =
            ChannelUtil.isHuawei() //屏蔽下载通知
        // 配置oaid，由外部提供
        adConfig.setOaidCallBack { AiolosAnalytics.get().oaid }
        // 动态化回调
        adConfig.apiClickCallBack = object : IApiClickCallBack {
            override fun showParentCheck(
                placementId: Int,
                dialogCallBack: IDialogCallBack?
            ) {
                BBLogUtil.ad("showParentCheck")
                // The verification result maps to the SDK dialog: success calls onConfirm, and any
                // failure calls onDismiss whether or not isLock is set.
                VerifyPao.showVerify(
                    1,
                    8101, placementId.toString(),
                    object : VerifyListener {
                        override fun verifySuccessful() {
                            BBLogUtil.ad("showParentCheck.onSuccess()")
                            dialogCallBack?.onConfirm()
                        }

                        override fun verifyFailure(isLock: Boolean) {
                            BBLogUtil.ad("showParentCheck.onFailed()")
                            dialogCallBack?.onDismiss()
                        }
                    })

            }

            override fun toWebView(
                placementId: Int, title: String?, url: String?,
                isLandscape: Boolean, isShowTitle: Boolean
            ) {
                BBLogUtil.ad("toWebView")
                // Only the title, url, orientation and title visibility are forwarded. The
                // remaining arguments are fixed literals, and placementId is not used.
                BBAdSystemPao.openAdWebView(
                    title, url, "", "", "0",
                    isLandscape, isShowTitle
                )
            }

            override fun closeDownloadDialog(placementId: Int) {
            }

            override fun toApplet(
                placementId: Int,
                type: Int,
                userName: String?,
                path: String?
            ) {
                BBLogUtil.ad("toApplet")
                BusinessAdUtil.openMiniProgram(type, userName, path)
            }

            override fun showDownloadDialog(placementId: Int) {
            }

            override fun toAppBusiness(
                placementId: Int, deepLink: String?,
                deepLinkBack: IDeepLinkBack?
            ) {
                BBLogUtil.ad("toAppBusiness")

                // The deep link is opened through the app's protocol handler with the tag "4".
                // deepLinkBack is not called from this method.
                ExtendReflectUtil.openProtocol(deepLink, "4")
            }

            override fun getAdMediaBean(placementId: Int): AdMediaBean? {
                return null
            }

            override fun toMarket(
                placementId: Int, packageName: String?, title: String?, url: String?,
                toMarketCallBack: IToMarketCallBack?
            ) {
                BBLogUtil.ad("toMarket")
                // Only packageName is carried over, as appKey; title and url are not passed on.
                // onClick is reported right after the open call returns.
                val bean = OpenAppBean()
                bean.appKey = packageName
                MarketUtil.openRecommendApp(bean)
                toMarketCallBack?.onClick()
            }
        }
        // 初始化统计器
        initAnalyticsEventRecorder(adConfig)
        //初始化设备数据回调
        adConfig.setDeviceCallBack(DeviceCallBack())
        adConfig.setScreenVertical(App.get().isScreenVertical)
        //渠道号
        adConfig.setChannel(BBAppHelper.getChannel())
        // The business id comes from the manifest metadata key APP_BUSINESS_ID.
        adConfig.setBusinessId(App.getMetaData().getInt("APP_BUSINESS_ID"))
        adConfig.setWeMediaCallBack(object : WeMediaCallBack {
            override fun toMarket(placementId: Int, marketTag: String?, toMarketCallBack: IToMarketCallBack?) {

            }

            // The SDK pulls the session id and age on demand each time it needs them, rather than
            // receiving them once at init.
            override fun getAiolosSessionId(): String {
                return AiolosAnalysisManager.getInstance().currentSessionId
            }

            override fun getAdAge(): String {
                return UserUtil.getAge4SelfAd()
            }
        })
        val isDebug = BBHelper.isDebugApp()
        adConfig.isDebug = isDebug //是否是Debug模式
        if (isDebug) {
            // Demo ids can be turned on only in debug builds, via the "test_ad_enable_demoid" flag
            // in the "test" preferences. That flag defaults to false.
            adConfig.setUseDemoIdForApp(
                App.get().getSharedPreferences("test", Context.MODE_PRIVATE)
                    .getBoolean("test_ad_enable_demoid", false)
            )
        }

        // Personal data is disabled whenever the parent center reports that ad personalisation is
        // off.
        adConfig.setDisablePersonalData(!ParentCenterPao.getAdPersonalizedState())
        // The international checks come first, so a build that is both international and a
        // speakers build reads and_aiolos_google_productid. Only a non-international speakers
        // build gets and_aiolos_speakers_productid.
        val productIDName = if (ApkUtil.isInternationalApp()
            || ApkUtil.isDomesticChannelInternationalApp()
        ) { //google包是单独一个productID  国内海外也是google包
            "and_aiolos_google_productid"
        } else if (ApkUtil.isSpeakersApp()) { //蓝牙音响包是单独一个
            "and_aiolos_speakers_productid"
        } else {
            "and_aiolos_productid"
        }
        adConfig.productId = App.get().METADATA.getInt(productIDName) //设置产品ID
        // The strategy must be initialised before requestAdConfig runs, because that method calls
        // JalnoRenAdStrategy.getLastAds and getAds.
        JalnoRenAdStrategy.init(App.get(), adConfig)

        //请求广告配置
        requestAdConfig(true)
    }

    /**
     * 初始化事件统计器
     */
    private fun initAnalyticsEventRecorder(adConfig: AdConfig) {
        // Turns on the SDK's own statistics alongside the app's AnalyticsEventRecorder.
        adConfig.setEnableOwnStat(true) //开启内部统计

        adConfig.setAnalyticsEventRecorder(AnalyticsEventRecorder())
    }

    /**
     * 是否可以加载广告
     *
     * @param adPosition 广告的类型  开屏、插屏、视频补帧等
     * @return true 可以加载广告，false 不可以加载广告
     */
    fun isAdCanLoad(adPosition: Int): Boolean {
        // There are three checks in order: a config exists, its ad source list is not empty, and
        // the post-activation quiet period has passed. For example, with
        // showAdAfteractivatedMinite = 30 the limit is 1,800,000 ms. If first activation was
        // 600,000 ms ago, then 600,000 < 1,800,000 and the method returns false. A value of 0 or
        // below skips the time check.
        val bPlacementConfig = getBPlacementConfig(adPosition)
        val adTag = AdBaseUtil.getADPositionLogTag(adPosition)
        //后台有广告位配置
        if (bPlacementConfig == null) {
            BBLogUtil.ad("$adTag，后台无广告配置")
            return false
        }
        if (bPlacementConfig.isEmptyAdSource) {
            BBLogUtil.ad("$adTag, 后台广告列表数据为空")
            return false
        }
        //有配置，再去看看是否在免广告展示时间
        if (bPlacementConfig.showAdAfteractivatedMinite > 0) {
            val now = System.currentTimeMillis() //单位毫秒
            //如果大于 后台配置时间(单位：分钟, 配置换算成对应的毫秒)，则任为可以展示
            if (now - AppActivateManager.appFirstActivateTime < bPlacementConfig.showAdAfteractivatedMinite * 60 * 1000) {
                BBLogUtil.ad("$adTag，当前处于展示限制时间内")
                return false
            }
        }
        BBLogUtil.ad("$adTag，后台有配置，可以加载广告")
        return true
    }

    /**
     * 获取单个广告的配置，这个是广告属性配置，不是密码
     *
     * @param adPosition 广告类型，来自于大后台的广告配置
     * @return
     */
    fun getBPlacementConfig(adPosition: Int): BPlacementConfig? {
        // Both an unloaded map and an unknown position return null, so callers cannot tell the two
        // cases apart.
        return if (adMap == null) {
            null
        } else adMap!![adPosition]
    }

    fun getAdPlacement(adPosition: Int): AdPlacement? {
        return if (adPlacementMap == null) {
            null
        } else adPlacementMap!![adPosition]
    }

    /**
     * 请求广告配置
     */
    fun requestAdConfig(isFirstRequest: Boolean = false) {
        // Returns before any request, leaving both maps as they were; on the first call they are
        // still null.
        if (ApkUtil.isDomesticChannelInternationalApp()) { //国内包，国际化环境下，不请求任何广告
            BBLogUtil.ad("国内包，国际化环境下，不请求广告")
            return
        }

        BBLogUtil.ad("「广告配置请求」开始")

        //第一次加载时先快速获取上一次的缓存广告配置
        var isLoadSplash = false
        // isLoadSplash is captured by both listeners. firstInit reads it when getAds succeeds, so
        // it reflects only whether the cached callback had already loaded splash by that moment.
        if (isFirstRequest) {
            BBLogUtil.ad("「广告配置请求」第一次加载")
            JalnoRenAdStrategy.getLastAds(App.get(), object : BAdConfigsListener {
                override fun success(
                    newAdMap: MutableMap<Int, BPlacementConfig>?,
                    newAdPlacementMap: MutableMap<Int, AdPlacement>?
                ) {
                    // The cached result sets only adMap; adPlacementMap stays unset until the
                    // fresh config is applied.
                    adMap = newAdMap
                    if (isAdCanLoad(1)) { //加载开屏位置，开屏广告继续加载
                        BBLogUtil.ad("「广告配置请求」上次广告配置有开屏，开始请求开屏")
                        SplashHelper.load(null)
                        isLoadSplash = true
                    }
                }

                override fun onFail(adError: AdError?) {
                    BBLogUtil.ad("「广告配置请求」上次广告配置读取失败")
                }

            })
        }

        BBLogUtil.ad("「广告配置请求」开始请求")
        JalnoRenAdStrategy.getAds(App.get(), object : BAdConfigsListener {
            override fun success(
                newAdMap: MutableMap<Int, BPlacementConfig>?,
                newAdPlacementMap: MutableMap<Int, AdPlacement>?
            ) {
                BBLogUtil.ad("「广告配置请求」请求成功")
                if (isFirstRequest) {
                    // Two first-run paths exist. If splash is already loading from the cached
                    // config, the swap to the new config is deferred. Otherwise the swap happens
                    // at once and splash loads with the fresh config.
                    fun firstInit() {
                        if (isLoadSplash) { //已经加载了开屏位置，就不能赋值
                            //先用新配置更新 10001 位置
                            newAdMap?.get(10001)?.let {
                                adMap?.put(10001, it)
                            }

                            //延迟 1s 加载左下角广告
                            ThreadManager.delay(Runnable {
                                BBLogUtil.ad("WelcomeRe_TAG 请求左下角222")
                                WelcomeReAdHelper.load()
                            }, 1000)
                            // After 5 s, both maps switch to the fresh config, the hot-start
                            // interval is recomputed from it and pushed to StartupViewPao, and the
                            // non-splash helpers load.
                            ThreadManager.delay(Runnable {
                                adMap = newAdMap
                                adPlacementMap = newAdPlacementMap
                                //再次更新下次热启动时间间隔
                                StartupViewPao.updateHotLoadSplashIntervalTime(
                                    hotLoadSplashIntervalTime
                                )
                                requestAdExceptSplash()
                            }, 5000)
                        } else {
                            // Swaps the maps before SplashHelper.load and before the interval
                            // update, so both read the fresh config. Then WelcomeReAdHelper loads
                            // at 2 s and the other helpers at 5 s.
                            adMap = newAdMap
                            adPlacementMap = newAdPlacementMap
                            // 未预先加载开屏，立即加载开屏位置
                            SplashHelper.load(null)
                            StartupViewPao.updateHotLoadSplashIntervalTime(
                                hotLoadSplashIntervalTime
                            )

                            //延迟2s加载左下角广告
                            ThreadManager.delay(Runnable {
                                BBLogUtil.ad("WelcomeRe_TAG 请求左下角111")
                                WelcomeReAdHelper.load()
                            }, 2000)
                            //延迟5s加载其他位置的广告
                            ThreadManager.delay(Runnable {
                                requestAdExceptSplash()
                            }, 5000)
                        }
                    }
                    firstInit()
                } else {
                    // Later requests swap both maps and reload the non-splash helpers immediately;
                    // splash is not reloaded on this path.
                    adMap = newAdMap
                    adPlacementMap = newAdPlacementMap
                    requestAdExceptSplash()
                }
            }


            // Clearing both maps makes isAdCanLoad return false and the hot-start getters return 0
            // for every position until a later request succeeds.
            override fun onFail(adError: AdError) {
                BBLogUtil.ad("「广告配置请求」请求失败：$adError")
                adMap = null
                adPlacementMap = null
            }
        })
    }

    /**
     * 开始加载除了开屏以外的广告
     */
    private fun requestAdExceptSplash() {
        // Called only from requestAdConfig after the maps are set. Each helper is started once per
        // call, in the order listed.
        BBLogUtil.ad("「广告配置请求」加载开屏以外的广告")
        RewardVideoHelper.load()
        ShutdownAdHelper.load()
        InterstitialHelp.load()
        VideoPatchHelper.load()
        RestHelper.load()
        WelcomeInsertHelper.load()
    }
}
