/*
 * Builds and runs the app's splash screen view: it inflates its layout, sizes each child for
 * portrait or landscape, and shows an injected third-party ad container, a self-served ad with a
 * download hint, or only the logo. onStartup drives the flow through layout adaptation, choice of
 * ad path and click binding. It then starts the skip button and a countdown of COUNT_DOWN_TIME,
 * which on the third-party path waits for onAdShown. The countdown finishing or a skip click tears
 * down the timer and fires the close callback at most once. Child lookups go through a per-id view
 * cache, and sizes come from the phone configuration's width and height units scaled against a
 * 1920 base.
 */
package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.state.SplashStateHolder
import com.jalnoren.plugin.startupview.config.SplashConfig
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.CountTimeHelp
import com.jalnoren.utils.OpenScreenUtil
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView
import com.ralbetec.jalnoren.core.image.ImageLoaderManager
import com.superdo.magina.autolayout.util.LayoutUtil
import com.superdo.magina.autolayout.widget.AutoRelativeLayout
import com.jalnoren.plugin.startupview.PluginStartupView

/**
 * 启动页内容视图，负责主视图布局与交互。
 */
internal open class StartupImageView(
    private val mContext: Context,
    private val pageType: Int
) : StartupView(mContext) {

    /**
     * Created by startCountdown. onDestroy destroys it and sets it to null, so later pause and
     * resume calls do nothing until bindSkipAndStart builds a new one.
     */
    private var countTimeHelp: CountTimeHelp? = null
    /**
     * Set to true only by showAdContent, which is the self-served ad path. It decides whether the
     * skip label is visible and which view the clickView getter returns.
     */
    private var clickEnabled = false
    /**
     * Created on first use and never replaced, so showAdOrFallback can check its parent to tell
     * whether it has already been attached.
     */
    private val mThirdPartyAdView: RelativeLayout by lazy { RelativeLayout(mContext) }

    /**
     * 注入三方广告视图的填充行为。
     */
    var showThirdPartAdAction: ((RelativeLayout) -> Unit)? = null
    /**
     * Records that onPause stopped the countdown, so onResume restarts it only after a real pause.
     */
    private var paused = false
    /**
     * Guards notifyClosed so the close callback runs once even when both the skip click and the
     * countdown finish call it.
     */
    private var closed = false

    /**
     * Maps view ids to views found by findViewCached. Only non-null lookups are stored, and
     * clearViewCache empties it.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        View.inflate(context, R.layout.view_start_up_image, this)
        if (pageType == PluginStartupView.PAGE_HOT_START) {
            setupCopyRight()
            showLogo()
            adaptLayoutByOrientation()
        }
    }

    /**
     * Called from both the skip click and the countdown finish. The closed flag turns every call
     * after the first into a no-op.
     */
    private fun notifyClosed() {
        if (closed) return
        closeListen?.invoke()
        closed = true
    }

    override fun onStartup() {
        initViews()
    }

    /**
     * Order matters here. showAdOrFallback may set clickEnabled through showAdContent, and the
     * clickView getter read at the listener line depends on that flag, so the click target is
     * chosen only after the ad path is decided.
     */
    private fun initViews() {
        adaptLayoutByOrientation()
        // A true result leads to showAdOrFallback, which shows either the third-party container or
        // the self-served ad. A false result leaves only the logo.
        val showAd = canShowThirdPartAd()
        if (showAd) {
            showAdOrFallback()
        } else {
            prepareAdDisplay()
        }
        clickView.setOnClickListener { logClick() }
        setupCopyRight()
        // With the third-party ad shown, the skip button and countdown are not bound here.
        // onAdShown binds them once the ad reports it is shown.
        if (showAd.not() || SplashConfig.isThirdPartAdEnabled().not()) {
            // When third-party ads are disabled, the self-served fallback branch still binds here,
            // because no onAdShown call will come.
            bindSkipAndStart()
        }
    }

    private fun setupCopyRight() {
        (findViewCached(R.id.copyRightTv) as? TextView?)?.apply {
            text = SplashConfig.copyRightText()
            setOnClickListener { }
        }
        if (UIUtil.deviceIsNightModel()) {
            (findViewCached(R.id.copyRightTv) as TextView).setTextColor(
                UIUtil.getColor(
                    R.color.base_black
                )
            )
        }
    }

    /**
     * The helper is created first and started last. The skip label is visible only when
     * clickEnabled is true.
     */
    private fun bindSkipAndStart() {
        startCountdown()
        (findViewCached(R.id.timeTv) as? TextView?)?.apply {
            setOnClickListener { onSkipClicked() }
        }
        (findViewCached(R.id.timeTv) as? TextView?)?.let { OpenScreenUtil.adapterSkit(it) }
        if (clickEnabled) {
            (findViewCached(R.id.timeTv) as TextView).visibility = VISIBLE
        } else {
            (findViewCached(R.id.timeTv) as TextView).visibility = GONE
        }
        countTimeHelp?.start()
    }

    /**
     * Builds a helper only when none exists, so repeated bindSkipAndStart calls from initViews and
     * onAdShown reuse one timer. A null factory result leaves the countdown off.
     */
    private fun startCountdown() {
        if (countTimeHelp == null) {
            countTimeHelp = CountTimeHelp.newCountDownHelp(COUNT_DOWN_TIME)?.apply {
                setOnCountListener(object : CountTimeHelp.OnCountListener {
                    override fun onCount(
                        totalCount: Long,
                        result: Long,
                        remainCount: Long,
                        precent: Float
                    ) {
                        // Each tick is handed to UIUtil.postTaskSafely before any view is touched.
                        UIUtil.postTaskSafely { updateCountdown(totalCount, this@StartupImageView, precent) }
                    }

                    // On completion the timer is torn down first and then the close callback
                    // fires, the same order a skip click uses.
                    override fun onFinish() {
                        UIUtil.postTaskSafely {
                            onDestroy()
                            notifyClosed()
                        }
                    }

                    private fun updateCountdown(
                        totalCount: Long,
                        view: StartupImageView,
                        millisUntilFinished: Float
                    ) {
                        // The label is revealed on the tick whose total equals COUNT_DOWN_TIME,
                        // and only on the self-served path.
                        if (totalCount == COUNT_DOWN_TIME && view.clickEnabled) {
                            (view.findViewCached(R.id.timeTv) as? TextView?)?.apply {
                                visibility = VISIBLE
                            }
                        }
                        // The fourth callback value is truncated to an Int and shown in the label;
                        // for example, 3.7 becomes 3 and the text reads 3跳过. Negative values stop
                        // here. At 0, the click target gets an empty listener, so a last tap does
                        // nothing.
                        val second = millisUntilFinished.toInt()
                        if (second < 0) return
                        if (second == 0) {
                            view.clickView.setOnClickListener { }
                        }
                        if (view.clickEnabled) {
                            (view.findViewCached(R.id.timeTv) as? TextView?)?.apply {
                                text = "${second}跳过"
                            }
                        }
                    }
                })
            }
        }
    }

    private fun onSkipClicked() {
        onDestroy()
        notifyClosed()
    }

    private fun logClick() {
        BBLogUtil.i("PluginStartupView_TAG", "onclick")
        SplashConfig.onAdClicked()
    }

    /**
     * All four SplashConfig checks must pass. Any single false one sends initViews to
     * prepareAdDisplay.
     */
    private fun canShowThirdPartAd(): Boolean {
        return SplashConfig.isNoDefaultAd().not() &&
            SplashConfig.isNoChannel().not() &&
            SplashConfig.isLogoEnabled() &&
            SplashConfig.isBannerEnabled()
    }

    private fun showAdOrFallback() {
        if (SplashConfig.isThirdPartAdEnabled()) {
            // The container is attached at most once. addView on a view that already has a parent
            // throws IllegalStateException, so a repeat call returns early and also skips the logo
            // and the page record.
            if (mThirdPartyAdView.parent != null) {
                return
            }
            // The injected action fills the container before it is added. With no action set, an
            // empty container is added.
            showThirdPartAdAction?.invoke(mThirdPartyAdView)
            (findViewCached(R.id.adParentRl) as AutoRelativeLayout).addView(mThirdPartyAdView)
            showLogo()
            // The page is recorded with code 4 on this branch, 3 on the self-served branch and 1
            // in prepareAdDisplay.
            SplashConfig.recordPage(pageType, 4)
            return
        }
        // On the fallback, splash state is marked not displayed and ad state is reset before the
        // self-served content is shown.
        SplashStateHolder.setDisplayed(false)
        SplashConfig.resetAdState()
        showAdContent()
        SplashConfig.recordPage(pageType, 3)
    }

    /**
     * Deferred binding for the third-party path, where initViews skipped it. startCountdown reuses
     * an existing timer, so a second call only starts it again.
     */
    override fun onAdShown() {
        bindSkipAndStart()
    }

    override fun onPause() {
        paused = true
        countTimeHelp?.stop()
    }

    /**
     * A resume without a prior pause does nothing. The flag is cleared either way.
     */
    override fun onResume() {
        if (paused) {
            countTimeHelp?.start()
        }
        paused = false
    }

    /**
     * clickView is resolved at this moment, so the view currently chosen by clickEnabled gets the
     * empty listener. The timer is then destroyed and dropped.
     */
    override fun onDestroy() {
        clickView.setOnClickListener { }
        countTimeHelp?.destory()
        countTimeHelp = null
    }

    /**
     * Picks portrait or landscape sizing from App's orientation flag. Both branches size the same
     * children with different numbers.
     */
    override fun adaptLayoutByOrientation() {
        if (App.get().isScreenVertical) {
            adaptPortraitLayout()
        } else {
            adaptLandscapeLayout()
        }
    }

    /**
     * Missing ids are not cached, so a later call retries findViewById. A cached view stays
     * returned until clearViewCache runs.
     */
    override fun findViewCached(id: Int): View? {
        val viewCache = this.viewCache
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Sizes scale by heightUnit/1920. A 1080 by 1920 screen gives a scale of 1, image height 1800
     * and needSupport 1520 − 1080 = 440.
     */
    private fun adaptPortraitLayout() {
        val width = App.getPhoneConf().widthUnit.toFloat()
        val heightUnit = App.getPhoneConf().heightUnit * 1.0f / 1920
        val imgH = 1800 * heightUnit
        // 图片宽度超出屏幕宽度的部分，居中显示时左右各分摊一半
        val needSupport = 1520 * heightUnit - width
        // Continuing that example, without third-party ads marginLR is −220. The ad tip's side
        // argument 25 − marginLR is then 245.
        var marginLR = 0f
        if (SplashConfig.isThirdPartAdEnabled()) {
            marginLR = 0f
        } else {
            marginLR = -needSupport / 2
        }
        //主内容区
        LayoutUtil.adapterView4RL(
            findViewCached(R.id.adParentRl) as AutoRelativeLayout,
            1520 * heightUnit,
            imgH,
            marginLR,
            0f,
            marginLR,
            0f
        ) // 适配显示图片
        (findViewCached(R.id.logoIv) as? ImageView?)?.let {
            //logo
            LayoutUtil.adapterView4RL(it, 676f, 356f)
        }
        (findViewCached(R.id.adTipIv) as? ImageView?)?.let {
            //广告标
            LayoutUtil.adapterView4RL(it, 96f, 52f, 0f, 0f, 25 - marginLR, 25f)
        }

        //版权信息
        val copyRight_h = 120f * heightUnit

        LayoutUtil.adapterTextSize(findViewCached(R.id.copyRightTv) as TextView, 36)
        LayoutUtil.adapterView4RL(
            findViewCached(R.id.copyRightTv) as TextView,
            width,
            copyRight_h
        )
        //点击下载区
        LayoutUtil.adapterView4RL(
            findViewCached(R.id.clickRl) as RelativeLayout,
            0f,
            162f,
            0f,
            0f,
            0f,
            copyRight_h
        )
        // In portrait, the paw icon and hint text are pinned left and centred vertically.
        // Landscape centres the whole hint row instead.
        LayoutUtil.adapterView4LL(
            findViewCached(R.id.bearPawIv) as ImageView,
            0f,
            162f,
            0f,
            0f,
            0f,
            0f
        )
        ((findViewCached(R.id.bearPawIv) as ImageView).layoutParams as LinearLayout.LayoutParams).gravity =
            Gravity.LEFT or Gravity.CENTER_VERTICAL

        LayoutUtil.adapterTextSize(
            findViewCached(R.id.clickHintTv) as TextView,
            56
        )
        ((findViewCached(R.id.clickHintTv) as TextView).layoutParams as LinearLayout.LayoutParams).gravity =
            Gravity.LEFT or Gravity.CENTER_VERTICAL
        LayoutUtil.adapterView4LL(
            findViewCached(R.id.appNameTv) as AutoStrokeTextView,
            0f,
            0f,
            10f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterView4LL(
            findViewCached(R.id.clickDetailHintTv) as TextView,
            0f,
            0f,
            10f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterTextSize(
            findViewCached(R.id.clickDetailHintTv) as TextView,
            56
        )

        LayoutUtil.adapterView4RL(
            findViewCached(R.id.clickBarArrowIv) as ImageView,
            170f,
            67f,
            0f,
            0f,
            40f,
            0f
        )

        //渠道logo
        if (SplashConfig.isChannelLogoEnabled()) {
            // A null bitmap leaves the logo's visibility unchanged, but the view is still sized
            // below if it exists.
            val bitmap = SplashConfig.loadChannelLogo(App.get(), "LEFT")
            bitmap?.let { loaded ->
                (findViewCached(R.id.channelLogoIv) as? ImageView?)?.apply {
                    setImageBitmap(loaded)
                    visibility = VISIBLE
                }
            }
            if (findViewCached(R.id.channelLogoIv) as? ImageView? != null) {
                // 取图片下方剩余高度与版权区高度中较大者
                val remainH = App.getPhoneConf().heightUnit - imgH
                val margin_bottom = if (remainH < copyRight_h) copyRight_h else remainH
                LayoutUtil.adapterView4RL(
                    findViewCached(R.id.channelLogoIv) as ImageView,
                    412f,
                    264f,
                    27f,
                    0f,
                    0f,
                    margin_bottom
                )
            }
        }
    }

    private fun adaptLandscapeLayout() {
        // A marginLRUnit of 84 or more takes the notch branch, which reserves side margins and
        // shows the bbs logo. Otherwise bbsIv is INVISIBLE and keeps its layout space.
        val isHarmonyNotchScreen =
            App.getPhoneConf().marginLRUnit >= 84
        val heightUnit = App.getPhoneConf().heightUnit * 1.0f
        val imageHeight = 900 * heightUnit / 1920
        var margin = 0f
        var logoMargin = 0f
        if (isHarmonyNotchScreen) {
            margin =
                (App.getPhoneConf().widthUnit * 1.0f - imageHeight) / 2
            // The minimum margin is 2·44 + 80 = 168. With widthUnit 1080 and heightUnit 1920,
            // imageHeight is 900 and margin is 90, so margin becomes 168 and logoMargin 44. With
            // widthUnit 1440, margin is 270 and logoMargin is (270 − 80)/2 = 95.
            if (margin > 2 * 44f + 80f) {
                logoMargin = (margin - 80f) / 2
            } else {
                margin = 2 * 44f + 80f
                logoMargin = 44f
            }
            (findViewCached(R.id.bbsIv) as ImageView).visibility = VISIBLE
            // The Chinese UI uses the 660-wide top logo and other languages the 298-wide one. The
            // width and the drawable are chosen by the same language test.
            val bbsIvWidth = if (UIUtil.getLanguage() == "zh") 660f else 298f
            (findViewCached(R.id.bbsIv) as ImageView).setImageResource(if (TextUtils.equals(
                    UIUtil.getLanguage(),
                    "zh"
                )
            ) R.drawable.plugin_startupre_top_logo_zh else R.drawable.plugin_startupre_top_logo)
            LayoutUtil.adapterView4RL(
                findViewCached(R.id.bbsIv) as ImageView,
                bbsIvWidth,
                80f,
                64f,
                logoMargin,
                0f,
                0f
            )
        } else {
            (findViewCached(R.id.bbsIv) as ImageView).visibility = INVISIBLE
        }
        //主内容区
        LayoutUtil.adapterView4RL(
            findViewCached(R.id.adParentRl) as AutoRelativeLayout,
            heightUnit,
            imageHeight,
            0f,
            margin,
            0f,
            0f
        )
        if (findViewCached(R.id.logoIv) as? ImageView? != null) {
            //logo
            LayoutUtil.adapterView4RL(
                findViewCached(R.id.logoIv) as ImageView,
                825f,
                335f
            )
        }
        //版权信息
        val widthUnit = App.getPhoneConf().heightUnit * 1.0f / 1920
        // The local widthUnit is computed from heightUnit/1920, the same scale portrait uses.
        LayoutUtil.adapterTextSize(
            findViewCached(R.id.copyRightTv) as TextView,
            42
        )
        val copyRight_h = 54f * widthUnit
        // adRemain is the space left after the image and the margin. For 1080 by 1920 with no
        // notch it is 1080 − 900 − 0 = 180, which is at least 54, so the tip margin is 0. With the
        // notch margin of 168 it is 12, so the tip margin becomes 54 − 12 = 42 and adRemain is
        // raised to 54.
        var adRemain =
            (App.getPhoneConf().widthUnit - imageHeight - margin)
        if (adRemain < copyRight_h) {
            LayoutUtil.adapterView4RL(
                findViewCached(R.id.adTipIv) as ImageView,
                77f,
                42f,
                0f,
                0f,
                20f,
                copyRight_h
            )
            if (adRemain <= 0) {
                C.UI.SPLASH_AD_TIP_MARGIN_BOTTOM = copyRight_h
            } else {
                C.UI.SPLASH_AD_TIP_MARGIN_BOTTOM = copyRight_h - adRemain
            }
            adRemain = copyRight_h
        } else {
            LayoutUtil.adapterView4RL(
                findViewCached(R.id.adTipIv) as ImageView,
                77f,
                42f,
                0f,
                0f,
                20f,
                0f
            )
            C.UI.SPLASH_AD_TIP_MARGIN_BOTTOM = 0f
        }

        LayoutUtil.adapterView4RL(
            findViewCached(R.id.copyRightTv) as TextView,
            0f,
            adRemain,
            0f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterView4RL(
            findViewCached(R.id.clickRl) as RelativeLayout,
            0f,
            162f,
            0f,
            0f,
            0f,
            adRemain
        )
        (findViewCached(R.id.clickHintLl) as LinearLayout).gravity = Gravity.CENTER
        LayoutUtil.adapterView4LL(
            findViewCached(R.id.bearPawIv) as ImageView,
            0f,
            162f,
            0f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterTextSize(
            findViewCached(R.id.clickHintTv) as TextView,
            56
        )
        LayoutUtil.adapterView4LL(
            findViewCached(R.id.appNameTv) as AutoStrokeTextView,
            0f,
            0f,
            10f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterView4LL(
            findViewCached(R.id.clickDetailHintTv) as TextView,
            0f,
            0f,
            10f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterTextSize(
            findViewCached(R.id.clickDetailHintTv) as TextView,
            56
        )
        LayoutUtil.adapterView4RL(
            findViewCached(R.id.clickBarArrowIv) as ImageView,
            170f,
            67f,
            0f,
            0f,
            40f,
            0f
        )

        //渠道logo
        if (SplashConfig.isChannelLogoEnabled()) {
            // The logo starts at 180 scaled. Fitting inside adRemain selects a centred bitmap,
            // otherwise a left-aligned one.
            var channelLogoH = 180f * widthUnit
            val gravity = if (channelLogoH <= adRemain) "CENTER" else "LEFT"
            val bitmap = SplashConfig.loadChannelLogo(App.get(), gravity)
            bitmap?.let { loaded ->
                (findViewCached(R.id.channelLogoIv) as? ImageView?)?.apply {
                    setImageBitmap(loaded)
                    visibility = VISIBLE
                }
            }
            if (findViewCached(R.id.channelLogoIv) as? ImageView? != null) {
                // When the logo fits, it grows to about 234 scaled, capped at adRemain. At scale 1
                // with adRemain 180, 234 is capped to 180 and the bottom margin is 0. With
                // adRemain 54 the height stays 180 and margin_bottom is −63, so 100 goes in the
                // fourth argument and 0 at the bottom.
                if (channelLogoH <= adRemain) {
                    channelLogoH = 233.99998f * widthUnit
                    if (adRemain < channelLogoH) channelLogoH = adRemain
                }
                val margin_bottom = (adRemain - channelLogoH) * 0.5f
                // The logo width is always 1.56 times its height.
                LayoutUtil.adapterView4RL(
                    findViewCached(R.id.channelLogoIv) as ImageView,
                    channelLogoH * 1.56f,
                    channelLogoH,
                    if (margin_bottom < 0) 100f else 0f,
                    0f,
                    0f,
                    if (margin_bottom < 0) 0f else margin_bottom
                )
            }
        }
    }

    /**
     * The self-served path uses the full background when AdManagerPao reports a full click area,
     * otherwise only the bottom click bar. Other paths always use the background.
     */
    private val clickView: View
        get() {
            return if (clickEnabled) {
                if (AdManagerPao.isSplashSelfADClickAreaFull()) {
                    findViewCached(R.id.bgIv) as ImageView
                } else {
                    findViewCached(R.id.clickRl) as RelativeLayout
                }
            } else {
                findViewCached(R.id.bgIv) as ImageView
            }
        }

    /**
     * Paths ending in gif go to the GIF loader. Anything else, including an empty path, goes to
     * loadImage.
     */
    private fun loadBackground() {
        (findViewCached(R.id.bgIv) as ImageView).apply {
            SplashConfig.bgPath().let { path ->
                if (TextUtils.isEmpty(path).not() && path.endsWith("gif")) {
                    ImageLoaderManager.getInstance().loadGif(this, path)
                } else {
                    ImageLoaderManager.getInstance().loadImage(this, path)
                }
            }
            visibility = VISIBLE
        }
    }

    /**
     * The no-ad path resets splash state, shows the logo and records code 1. clickEnabled stays
     * false, so the skip label is hidden.
     */
    private fun prepareAdDisplay() {
        SplashStateHolder.reset()
        showLogo()
        SplashConfig.recordPage(pageType, 1)
    }

    /**
     * Sets clickEnabled before initViews reads clickView. Portrait shows one hint line whose text
     * depends on checkDownloadMarket. Landscape adds the app name from adMediaBean and shows the
     * detail hint only when checkDownloadMarket is true.
     */
    private fun showAdContent() {
        clickEnabled = true
        loadBackground()
        (findViewCached(R.id.clickRl) as RelativeLayout).visibility = VISIBLE
        if (App.get().isScreenVertical) {
            (findViewCached(R.id.clickHintTv) as TextView).visibility = VISIBLE
            (findViewCached(R.id.appNameTv) as AutoStrokeTextView).visibility = GONE
            (findViewCached(R.id.clickDetailHintTv) as TextView).visibility = GONE

            if (BusinessMarketUtil.checkDownloadMarket()) {
                (findViewCached(R.id.clickHintTv) as TextView).text = "点击跳转应用市场详情页"
            } else {
                (findViewCached(R.id.clickHintTv) as TextView).text = "点击下载"
            }
        } else {
            (findViewCached(R.id.appNameTv) as AutoStrokeTextView).visibility = VISIBLE
            (findViewCached(R.id.appNameTv) as AutoStrokeTextView).text =
                SplashConfig.adMediaBean()?.appName
            if (BusinessMarketUtil.checkDownloadMarket()) {
                (findViewCached(R.id.clickHintTv) as TextView).text = "点击跳转应用市场"
                (findViewCached(R.id.clickDetailHintTv) as TextView).visibility = VISIBLE
            } else {
                (findViewCached(R.id.clickHintTv) as TextView).text = "点击下载"
                (findViewCached(R.id.clickDetailHintTv) as TextView).visibility = GONE
            }
        }
    }

    /**
     * The Chinese language selects the _zh drawable. This is called from init, showAdOrFallback
     * and prepareAdDisplay.
     */
    private fun showLogo() {
        val logoId = if (TextUtils.equals(UIUtil.getLanguage(), "zh")) {
            R.drawable.plugin_startupre_logo_zh
        } else {
            R.drawable.plugin_startupre_logo
        }
        (findViewCached(R.id.logoIv) as ImageView).apply {
            setImageResource(logoId)
            visibility = VISIBLE
        }
    }

    companion object {
        /**
         * Passed to CountTimeHelp as the countdown length, and compared with each tick's total to
         * reveal the skip label.
         */
        const val COUNT_DOWN_TIME = 5000L
    }
}
