/*
 * Runs a rotating banner ad slot inside an activity. init builds request objects for the main
 * banner A, an optional B1 and a landscape-only B3, plus a BannerConfig and a BannerView.
 * startRequest then requests A, and the type of ad A loads decides whether B1 and B3 are requested
 * and which layout is shown. After the configured show delay, a countdown starts, and when it
 * finishes loopStartRequest clears the views and requests A again, so the cycle repeats. Failures
 * of A are retried after growing waits taken from failTimeArray. The flags isBannerAFail and
 * isBannerB3RenderFail are reset at the start of each cycle and read by the request callbacks and
 * the view's animation-end callbacks.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import android.view.View
import androidx.annotation.IntDef
import com.jalnoren.bean.MaterialInfoBean
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.AdDataHelper
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.banner.render.BannerBView
import com.jalnoren.plugin.adbase.banner.request.BannerARequest
import com.jalnoren.plugin.adbase.banner.request.BannerB1Request
import com.jalnoren.plugin.adbase.banner.request.BannerB3Request
import com.jalnoren.plugin.adbase.utils.AUtils
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.CountTimeHelp
import com.jalnoren.utils.ScreenUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BBannerListener
import java.lang.ref.WeakReference
import kotlin.annotation.AnnotationRetention

/**
 * Banner 逻辑类
 */
class BannerLogic() {

    companion object {
        private const val TAG = "Banner_TAG"
    }

    /**
     * 倒计时的类型
     *
     * FAIL---失败
     * SHOW---展示成功
     */
    @IntDef(CountDownType.FAIL, CountDownType.SHOW)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CountDownType {
        companion object {
            /**
             * FAIL makes getCountDownTime read the wait from failTimeArray; SHOW makes it use the
             * configured refresh time.
             */
            const val FAIL = 1
            const val SHOW = 2
        }
    }

    /**
     * 展示的类型
     *
     * BANNER_NORMAL---标准类型
     * BANNER_NATIVE---原生类型
     * BANNER_B---裂变类型
     */
    @IntDef(
        BannerShowType.BANNER_NORMAL,
        BannerShowType.BANNER_NATIVE,
        BannerShowType.BANNER_B
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class BannerShowType {
        companion object {
            /**
             * Stored in bannerShowType, passed to B3 through setBannerType, and BANNER_NORMAL also
             * gives adLayout a white background after the main animation.
             */
            const val BANNER_NORMAL = 1
            const val BANNER_NATIVE = 2
            const val BANNER_B = 3
        }
    }

    /**
     * One timer is shared by the failure wait and the display wait. It is created on the first
     * startCountDown and is only created again after destory sets it to null.
     */
    private var mCountTimeHelp: CountTimeHelp? = null
    private var bannerA: BannerARequest? = null
    private var bannerB1: BannerB1Request? = null
    private var bannerB3: BannerB3Request? = null

    /**
     * When true, showBanner starts no countdown, showBannerB3 does nothing, and the animation-end
     * callbacks remove the views instead of showing the close button.
     */
    private var isBannerAFail = false
    /**
     * Read by the B3 animation-end callback so that no right-side close button is shown for a B3
     * that failed to render.
     */
    private var isBannerB3RenderFail = false
    /**
     * lateinit is only assigned when init gets past both of its early returns. startRequest's null
     * check on bannerA keeps a cycle from reaching code that reads this before assignment.
     */
    lateinit var bannerConfig: BannerConfig
    var bannerViewLogic: BannerView? = null
    private var weakActivity: WeakReference<Activity>? = null

    //当前暂停状态
    private var isPause: Boolean = false

    //展示类型
    @BannerShowType
    private var bannerShowType = BannerShowType.BANNER_NORMAL

    //每次失败后等待重新请求的时间
    private val failTimeArray = arrayListOf<Long>(
        15 * 1000L,
        30 * 1000L,
        60 * 1000L,
        90 * 1000L,
        120 * 1000L,
        120 * 1000L,
        120 * 1000L,
        120 * 1000L,
        120 * 1000L,
        120 * 1000L
    )
    /**
     * -1 means no failure in the current run. handleFail pre-increments, so the first failure uses
     * index 0, which is 15 s, then 30 s, 60 s, 90 s, and 120 s for the rest.
     */
    private val failTimesIndexDefault = -1
    private var mFailTimesIndex = failTimesIndexDefault

    /**
     * 请求失败
     */
    private fun handleFail(action: (() -> Unit)?) {
        //每次失败的时间不一样
        if (CollectionUtil.checkIndex(failTimeArray, ++mFailTimesIndex)) {
            // The index is zero-based, so adding one logs the ordinal of the failure, for example
            // 1 for index 0.
            showLog("第${mFailTimesIndex + 1} 次失败")
            action?.invoke()
        } else {
            // When checkIndex rejects the incremented index, no retry countdown is scheduled and
            // every banner is removed instead.
            AdManagerPao.removeAllBanner()
        }
    }

    /**
     * 循环开始请求
     */
    private fun loopStartRequest() {
        // Without A there is nothing to request, which is the case when init returned early or
        // after destory.
        if (bannerA == null) {
            return
        }
        // Both flags belong to one cycle and must be cleared before the new request can set them
        // again.
        isBannerAFail = false
        isBannerB3RenderFail = false
        removeBannerView()
        requestBannerA()
    }

    /**
     * 移除所有view
     */
    private fun removeBannerView() {
        showLog("移除banner里的所有视图")
        // Cleared right away rather than in the posted task, so a B3 load arriving before the UI
        // task runs is rejected by showBannerB3.
        bannerViewLogic?.setAlreadyShowMainBanner(false)
        UIUtil.postTaskSafely {
            bannerViewLogic?.apply {
                removeViewFromB3Layout()
                removeViewFromAdLayout()
                dismissCloseView()
            }
        }
    }

    /**
     * 请求banner A
     */
    private fun requestBannerA() {
        showLog("BannerA 开始请求")
        bannerA?.request(object : BBannerListener {
            // Set in onShow and used by onClick, so clicks are only reported for an ad that has
            // been shown.
            var mMaterialInfoBean: MaterialInfoBean? = null

            override fun onLoad(bAdInfo: BAdInfo?) {
                showLog("BannerA 请求成功")
                bAdInfo?.adUnit?.apply {
                    when {
                        //直客
                        adProviderType.index == AdProviderType.OWN.index -> {
                            showLog("BannerA 当前请求到直客")
                            showBanner()
                        }
                        //裂变
                        hybridType == 1 -> {
                            showLog("BannerA 当前请求到原生")
                            requestBannerB1()
                            requestBannerB3()
                        }
                        else -> {
                            showLog("BannerA 当前请求到标准")
                            showBanner()
                            requestBannerB3()
                        }
                    }
                }
            }

            override fun onShow(bAdInfo: BAdInfo?) {
                //请求成功以后，需要初始化失败次数的索引
                mFailTimesIndex = failTimesIndexDefault
                mMaterialInfoBean = AdDataHelper.getMaterialInfoBean(bAdInfo)
                mMaterialInfoBean?.apply {
                    showLog("MaterialInfoBean:${Gson().toJson(mMaterialInfoBean)}")
                }
                bannerA?.setMBAdInfo(bAdInfo)
                mMaterialInfoBean?.sendExposure()
            }

            override fun onClose(bAdInfo: BAdInfo?) {
                AdManagerPao.removeBanner(weakActivity?.get())
            }

            override fun onFail(adError: AdError?) {
                //判断是否是渲染失败
                if (adError?.isRenderError() == false) {
                    showLog("BannerA 请求失败")
                } else {
                    showLog("BannerA 渲染失败")
                }
                AUtils.printStack("17")
                // Set before removeBannerView so that callbacks still pending in this cycle see
                // the failure.
                isBannerAFail = true
                removeBannerView()
                // The retry wait is read at the index handleFail has just validated.
                handleFail {
                    startCountDown(CountDownType.FAIL)
                }
            }

            override fun onClick(bAdInfo: BAdInfo?) {
                mMaterialInfoBean?.sendClick()
            }
        })
    }

    /**
     * 请求banner B1
     */
    private fun requestBannerB1() {
        bannerB1?.let {
            it.request(object : BBannerListener {
                var mMaterialInfoBean: MaterialInfoBean? = null

                override fun onLoad(bAdInfo: BAdInfo?) {
                    showBanner()
                }

                override fun onShow(bAdInfo: BAdInfo?) {
                    mMaterialInfoBean = AdDataHelper.getMaterialInfoBean(bAdInfo)
                    mMaterialInfoBean?.let {
                        showLog("MaterialInfoBean:${Gson().toJson(mMaterialInfoBean)}")
                    }
                    mMaterialInfoBean?.sendExposure()
                    // A can fail after B1's request was started, so a late B1 display is cleared
                    // again here.
                    if (isBannerAFail) {
                        //如果是banner A失败，需要在banner B1成功的时候去移除播放
                        removeBannerView()
                    }
                }

                override fun onClose(bAdInfo: BAdInfo?) {

                }

                override fun onFail(adError: AdError?) {
                    // A null error counts as a render failure. Only a request failure falls
                    // through to showBanner, and showBanner then picks the native layout because
                    // B1 has no usable ad.
                    if (adError?.isRenderError() != false) {
                        showLog("BannerB1 渲染失败")
                    } else {
                        showLog("BannerB1 请求失败")
                        //b1请求失败后，直接进去展示流程，然后按照业务条件判断显示
                        showBanner()
                    }
                }

                override fun onClick(bAdInfo: BAdInfo?) {
                    mMaterialInfoBean?.sendClick()
                }
            })
        } ?: run {
            showBanner()
        }
    }

    /**
     * 请求banner B3
     */
    private fun requestBannerB3() {
        bannerB3?.apply {
            request(object : BBannerListener {
                var mMaterialInfoBean: MaterialInfoBean? = null

                override fun onLoad(bAdInfo: BAdInfo?) {
                    showBannerB3()
                }

                override fun onShow(bAdInfo: BAdInfo?) {
                    mMaterialInfoBean = AdDataHelper.getMaterialInfoBean(bAdInfo)
                    mMaterialInfoBean?.let {
                        showLog("MaterialInfoBean:${Gson().toJson(it)}")
                    }
                    mMaterialInfoBean?.sendExposure()
                }

                override fun onClose(bAdInfo: BAdInfo?) {
                }

                override fun onFail(adError: AdError?) {
                    if (adError?.isRenderError() != false) {
                        showLog("BannerB3 渲染失败")
                        // The render failure affects only the B3 area; A keeps its display and its
                        // countdown.
                        isBannerB3RenderFail = true
                        UIUtil.postTaskSafely {
                            bannerViewLogic?.apply {
                                removeViewFromB3Layout()
                                // With A failed the close button is hidden; otherwise it is moved
                                // back to the left position, called with false.
                                if (isBannerAFail) {
                                    dismissCloseView()
                                } else {
                                    showCloseViewInLeftLocation(false)
                                }
                            }
                        }
                    } else {
                        showLog("BannerB3 请求失败")
                    }
                }

                override fun onClick(bAdInfo: BAdInfo?) {
                    mMaterialInfoBean?.sendClick()
                }
            })
        }
    }

    /**
     * 展示banner视图
     */
    private fun showBanner() {
        if (bannerViewLogic == null) {
            return
        }
        if (bannerA == null) {
            return
        }
        // The activity is needed both to build BannerBView and to attach the banner container.
        val activity = weakActivity?.get() ?: return

        /**
         * 展示banner A 视图
         */
        fun showBannerA() {
            bannerViewLogic?.adLayout?.apply {
                visibility = View.VISIBLE
                bannerA?.show(this, false)
            }
        }

        /**
         * 展示banner B 视图
         */
        fun showBannerB() {
            // In the B layout, A is shown in the B2 area with true, B1 fills the B1 area, and the
            // combined view is then placed into adLayout.
            val mBannerBView = BannerBView(activity).apply {
                render(true, true)
            }
            bannerA?.show(mBannerBView.getBannerB2View(), true)
            bannerB1?.show(mBannerBView.getBannerB1View())
            bannerViewLogic?.addViewToAdLayout(mBannerBView)
        }

        // The whole display step waits for the configured show delay, so flags such as
        // isBannerAFail are read when the delay ends, not when the call is made.
        UIUtil.postTaskDelay({
            bannerViewLogic?.addBannerToActivity(activity)
            //判断整个广告的调用
            bannerA?.getAvailableBAdInfo()?.adUnit?.apply {
                when {
                    //直客
                    adProviderType.index == AdProviderType.OWN.index -> {
                        showLog("当前展示直客")
                        showBannerA()
                    }
                    //裂变
                    hybridType == 1 -> {
                        //banner B1也是裂变类型时才展示裂变
                        val isShowBannerB1 =
                            bannerB1?.getAvailableBAdInfo()?.adUnit?.hybridType == 1
                        if (isShowBannerB1) {
                            showLog("当前展示裂变")
                            bannerShowType = BannerShowType.BANNER_B
                            showBannerB()
                        } else {
                            showLog("当前展示原生")
                            bannerShowType = BannerShowType.BANNER_NATIVE
                            showBannerA()
                        }

                    }
                    else -> {
                        showLog("当前展示标准")
                        bannerShowType = BannerShowType.BANNER_NORMAL
                        showBannerA()
                    }
                }
                //在banner A不并失败的情况下才开始倒计时
                if (!isBannerAFail) {
                    // The SHOW countdown uses the refresh time, and when it finishes the next
                    // cycle begins.
                    startCountDown(CountDownType.SHOW)
                    bannerViewLogic?.startBannerAnimation()
                }
            }
        }, bannerConfig.getBannerShowDelayTime())
    }

    /**
     * 展示v3的视图
     */
    private fun showBannerB3() {
        if (bannerViewLogic == null) {
            return
        }
        // The flag is set only after the main banner animation ends. A B3 that loads earlier
        // returns here and is shown later, when the animation-end callback calls showBannerB3.
        if (bannerViewLogic?.isAlreadyShowMainBanner() != true) {
            return
        }
        //banner A失败的时候也不需要展示
        if (isBannerAFail) {
            return
        }
        //如果已经展示了，也无需再次展示
        if (bannerViewLogic?.b3Layout?.visibility == View.VISIBLE) {
            return
        }
        if (weakActivity?.get() == null) {
            return
        }
        if (bannerB3?.getAvailableBAdInfo() == null) {
            return
        }
        UIUtil.postTaskSafely {
            bannerViewLogic?.b3Layout?.apply {
                // Any leftover B3 view is removed before the new one is shown.
                bannerViewLogic?.removeViewFromB3Layout()
                visibility = View.VISIBLE
                bannerB3?.setBannerType(bannerShowType)
                bannerB3?.show(this)
                bannerViewLogic?.startB3LayoutAnimation()
            }
        }
    }

    /**
     * 输出日志
     */
    private fun showLog(msg: String) {
        BBLogUtil.ad("${TAG}, $msg")
    }

    /**
     * 开始倒计时
     */
    fun startCountDown(@CountDownType type: Int) {
        if (mCountTimeHelp == null) {
            this@BannerLogic.apply {
                // The initial time only matters for creation; setMaxCountTime below replaces it on
                // every call.
                mCountTimeHelp = CountTimeHelp.newCountDownHelp(getCountDownTime(type, this))
            }
        }
        mCountTimeHelp?.apply {
            // The listener is replaced on each call so the logged type matches this call. onFinish
            // always restarts the request cycle.
            setOnCountListener(object : CountTimeHelp.OnCountListener {
                override fun onCount(time: Long, hour: Long, minute: Long, second: Float) {
                    val countDownTime = time / 1000
                    // time is in milliseconds and the division drops the remainder. For example,
                    // 15000 gives 15, which is logged, and 14999 gives 14, which is not.
                    if (countDownTime % 5 == 0L) {
                        when (type) {
                            CountDownType.FAIL -> {
                                showLog("失败等待倒计时：$countDownTime")
                            }
                            CountDownType.SHOW -> {
                                showLog("广告展示倒计时：$countDownTime")
                            }
                            else -> {

                            }
                        }
                    }
                }

                override fun onFinish() {
                    loopStartRequest()
                }
            })
        }
        val startCountDownTime = getCountDownTime(type, this)
        mCountTimeHelp?.setMaxCountTime(startCountDownTime)
        // While paused, the timer is set up but not started; continueRequest starts it.
        if (isPause) {
            return
        }
        mCountTimeHelp?.start()
    }

    /**
     * 获取倒计时开始的时间
     */
    private fun getCountDownTime(@CountDownType type: Int, logic: BannerLogic): Long {
        return when (type) {
            CountDownType.FAIL -> {
                // Indexes the array directly with the current failure index, so FAIL is only meant
                // for after handleFail has accepted that index.
                logic.failTimeArray[logic.mFailTimesIndex]
            }
            CountDownType.SHOW -> {
                logic.bannerConfig.getBannerRefreshTime()
            }
            else -> {
                // Any other value falls back to the refresh time, the same as SHOW.
                logic.bannerConfig.getBannerRefreshTime()
            }
        }
    }

    /**
     * 设置初始化参数
     */
    fun init(activity: Activity?) {
        if (activity == null) {
            return
        }
        weakActivity = WeakReference(activity)
        val bannerAPlacementConfig = AdBaseManager.getBPlacementConfig(17)
        // Without the main placement config, no requests, config or view are created, and
        // startRequest does nothing.
        if (bannerAPlacementConfig == null) {
            return
        }
        val bannerB1PlacementConfig =
            AdBaseManager.getBPlacementConfig(30)
        // B3 is only configured in landscape orientation; in portrait, bannerB3 stays null and
        // requestBannerB3 does nothing.
        val bannerB3PlacementConfig =
            if (ScreenUtil.isOrientationLandscape()) {
                //云控是否展示banner v3.0的广告
                AdBaseManager.getBPlacementConfig(32)
            } else {
                null
            }
        bannerA =
            BannerARequest().apply { init(activity) }
        if (bannerB1PlacementConfig != null) {
            bannerB1 =
                BannerB1Request().apply { init(activity) }
        }
        if (bannerB3PlacementConfig != null) {
            bannerB3 =
                BannerB3Request().apply { init(activity) }
        }
        bannerConfig = BannerConfig(
            bannerAPlacementConfig,
            bannerB1PlacementConfig,
            bannerB3PlacementConfig
        )
        bannerViewLogic = BannerView(bannerConfig).apply {
            initView(activity)
            //banner A动画结束
            setShowMainBannerEndAction {
                showLog("展示bannerA动画结束， isBannerAFail：$isBannerAFail")
                // A failed while its entry animation was running, so the slot is cleared instead
                // of being finished.
                if (isBannerAFail) {
                    removeBannerView()
                } else {
                    //延迟500毫秒再显示关闭按钮和banner B3
                    UIUtil.postTaskDelay({
                        //标准banner使用白色背景
                        if (bannerShowType == BannerShowType.BANNER_NORMAL) {
                            adLayout?.setBackgroundColor(UIUtil.getColor(R.color.white))
                        }
                        // This flag is what lets showBannerB3 go ahead, so it is set before
                        // showBannerB3 is called.
                        setAlreadyShowMainBanner(true)
                        showCloseViewInLeftLocation(true)
                        showBannerB3()
                    }, 500)
                }
            }
            //banner3动画结束
            setShowBanner3EndAction {
                showLog("展示banner3动画结束， isBannerAFail：$isBannerAFail")
                if (isBannerAFail) {
                    removeBannerView()
                } else {
                    //只有banner v3渲染没失败的时候才显示关闭
                    if (!isBannerB3RenderFail) {
                        showCloseViewInRightLocation()
                    }
                }
            }
        }
    }

    /**
     * 暂停请求
     */
    fun pauseRequest() {
        // The flag also stops a later startCountDown from starting the timer.
        isPause = true
        mCountTimeHelp?.stop()
        showLog("暂停请求")
    }

    /**
     * 开始请求
     */
    fun startRequest() {
        if (bannerA == null) {
            return
        }
        loopStartRequest()
    }

    /**
     * 继续请求
     */
    fun continueRequest() {
        isPause = false
        // Resumes the shared timer if one exists; before the first countdown there is nothing to
        // start.
        mCountTimeHelp?.start()
        showLog("继续请求")
    }

    /**
     * 销毁
     */
    fun destory() {
        showLog("destory")
        // 销毁计时器
        mCountTimeHelp?.destory()
        mCountTimeHelp =
            null
        //摧毁广告
        bannerA?.destory()
        bannerB1?.destory()
        bannerB3?.destory()

        bannerA = null
        bannerB1 = null
        bannerB3 = null

        // The view is only detached if the activity is still reachable through the weak reference.
        weakActivity?.get()?.let {
            //移除view
            bannerViewLogic?.removeBannerFromActivity(it)
        }
        weakActivity = null
        bannerViewLogic = null
    }
}
