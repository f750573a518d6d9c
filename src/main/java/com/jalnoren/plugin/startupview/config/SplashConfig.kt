package com.jalnoren.plugin.startupview.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.google.gson.Gson
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.utils.MarketUtil
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.baseservice.BBAppHelper

/**
 * 启动页配置：自有开屏素材（位置 "1" 的本地素材）、三方开屏是否可用、渠道与版权信息
 */
object SplashConfig {
    /** 开屏的位置 */
    private const val PLACE = "1"
    private const val SPLASH_PLACEMENT_ID = 1
    private const val CHANNEL_LOGO_DIR = "channel_logo/"

    /** 本次展示中自有开屏是否已被点击 */
    private var clicked = false

    /** 广告 SDK 有开屏广告源，且已过激活后的免广告时间 */
    fun isThirdPartAdEnabled(): Boolean = AdBaseManager.isAdCanLoad(SPLASH_PLACEMENT_ID)

    /** 自有开屏素材 */
    fun adMediaBean(): ADMediaBean? {
        val json = BBAdSystemPao.getLocalApkData(PLACE)
        if (TextUtils.isEmpty(json)) {
            return null
        }
        // Parsed fresh each time, so bgPath() and onAdClicked() see whatever material is stored
        // now.
        return Gson().fromJson(json, ADMediaBean::class.java)
    }

    /**
     * Empty when there is no material or the material has no local image path.
     */
    fun bgPath(): String = adMediaBean()?.localImagePath ?: ""

    /** 没有自有开屏素材 */
    fun isNoDefaultAd(): Boolean = TextUtils.isEmpty(bgPath())

    fun isNoChannel(): Boolean = TextUtils.isEmpty(BBAppHelper.getChannel())

    fun isLogoEnabled(): Boolean = true

    fun isBannerEnabled(): Boolean = true

    fun copyRightText(): String = "Copyright © " + App.get().applicationInfo.loadLabel(App.get().packageManager)

    /** 自有开屏点击：一次展示只打开一次推荐应用 */
    fun onAdClicked() {
        if (clicked) {
            return
        }
        val bean = adMediaBean() ?: return
        // The flag is set only once material exists, so a click with no material does not use up
        // the one allowed click.
        clicked = true
        AnalysisManager.recordEvent("startup_ad_click", bean.appKey)
        val openAppBean = OpenAppBean()
        // The open request is tagged with the splash place "1".
        openAppBean.type = PLACE
        openAppBean.appKey = bean.appKey
        openAppBean.appName = bean.appName
        openAppBean.appId = bean.adID
        openAppBean.url = bean.appLink
        openAppBean.isDirectDownload = bean.isDirectDownload
        MarketUtil.openRecommendApp(openAppBean)
    }

    fun resetAdState() {
        clicked = false
    }

    /**
     * @param state 1 仅 logo，3 自有开屏，4 三方开屏
     */
    fun recordPage(pageType: Int, state: Int) {
        AnalysisManager.recordEvent("startup_page", pageType.toString(), state.toString())
    }

    /**
     * True only when the channel's file is listed in the assets. For example, channel "abc" looks
     * for "abc.png" under channel_logo/; no channel or no readable listing gives false.
     */
    fun isChannelLogoEnabled(): Boolean = channelLogoPath()?.let { path ->
        App.get().assets.list(CHANNEL_LOGO_DIR)?.contains(path.substring(CHANNEL_LOGO_DIR.length))
    } ?: false

    /**
     * 渠道 logo（assets/channel_logo/渠道.png）；居中与靠左共用一张图
     */
    fun loadChannelLogo(context: Context, gravity: String): Bitmap? {
        val path = channelLogoPath() ?: return null
        // Any failure while opening or decoding gives null, and use closes the stream either way.
        return try {
            context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }

    private fun channelLogoPath(): String? {
        val channel = BBAppHelper.getChannel()
        return if (TextUtils.isEmpty(channel)) null else "$CHANNEL_LOGO_DIR$channel.png"
    }
}
