/*
 * Renders a splash ad as a full-bleed image with a click hint bar, on top of the BaseNativeView
 * lifecycle. onRootViewCreate binds the views from the layout, then showNative sizes them for
 * portrait or landscape, sets the hint text from the weMediaMap entries, loads the image and wires
 * click handling. Clicks go through WeMediaClickCallbackManager under the key "1": showNative
 * stores a WeMediaClickCallbackImpl there, and the content bean's callback looks it up again on
 * each call.
 */
package com.jalnoren.plugin.adbase.splash.render

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugin.adbase.utils.AdBaseImageUtils
import com.jalnoren.plugin.adbase.wemedia.WeMediaClickCallbackImpl
import com.jalnoren.plugin.adbase.wemedia.WeMediaClickCallbackManager
import com.jalnoren.plugin.adbase.wemedia.WeMediaData
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BaseNativeView
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean
import com.superdo.magina.autolayout.util.LayoutUtil

/**
 * 自媒体视图
 */
class SplashWeMediaRenderView : BaseNativeView() {

    /**
     * These lateinit views are bound in onRootViewCreate. If that runs with a null root, they stay
     * unset and showNative throws on its first access.
     */
    private lateinit var parentRl: RelativeLayout
    private lateinit var adIv: ImageView
    private lateinit var clickRl: RelativeLayout
    private lateinit var bearPawIv: ImageView
    private lateinit var clickHintTv: TextView
    private lateinit var appNameTv: TextView
    private lateinit var clickDetailHintTv: TextView

    public override fun getLayoutRes(): Int {
        return R.layout.adbase_splash_wemedia
    }

    /**
     * The icon, image list, description, title, logo and dislike slots all return null, because
     * this layout fills adIv and the hint texts itself in showNative.
     */
    override fun getIconView(): ImageView? {
        return null
    }

    override fun getImageViewList(): List<ImageView?>? {
        return null
    }

    override fun getDescView(): TextView? {
        return null
    }

    override fun getTitleView(): TextView? {
        return null
    }

    override fun getLogoView(): ImageView? {
        return null
    }

    override fun getDislikeView(): ImageView? {
        return null
    }

    override fun getVideoLayout(): ViewGroup {
        return rootView.findViewById(R.id.videoLl)
    }

    /**
     * Placement config 1 picks the clickable area: the whole parentRl when splashFullScreenClick
     * is true, otherwise only the clickRl bar. A missing config counts as false.
     */
    override fun getClickViewList(): MutableList<View> {
        val splashFullScreenClick = AdBaseManager.getBPlacementConfig(1)
            ?.splashFullScreenClick ?: false
        return mutableListOf(if (splashFullScreenClick) parentRl else clickRl)
    }

    override fun onRootViewCreate(rootView: ViewGroup?) {
        super.onRootViewCreate(rootView)
        rootView?.run {
            parentRl = findViewById(R.id.parentRl)
            adIv = findViewById(R.id.adIv)
            clickRl = findViewById(R.id.clickRl)
            bearPawIv = findViewById(R.id.bearPawIv)
            clickHintTv = findViewById(R.id.clickHintTv)
            appNameTv = findViewById(R.id.appNameTv)
            clickDetailHintTv = findViewById(R.id.clickDetailHintTv)

        }
    }

    /**
     * 横屏适配
     */
    private fun adapterLandscapeViews(data: AdNativeBean?) {
        // The image size comes from screen height and the 900:1920 ratio. For example, a height
        // unit of 1080 gives 1080 * 900 / 1920, about 506.
        val screenHeight = App.getPhoneConf().heightUnit
        val imageWidth = screenHeight * 900 / 1920
        App.getPhoneConf().heightUnit
        App.getPhoneConf().widthUnit
        //设置图片的宽高
        LayoutUtil.adapterView4RL(adIv, screenHeight.toFloat(), imageWidth.toFloat(), 0f, 0f, 0f, 0f)
        //点击区
        LayoutUtil.adapterView4RL(
            clickRl,
            0f,
            0f,
            0f,
            0f,
            0f,
            C.UI.SPLASH_AD_TIP_MARGIN_BOTTOM.toFloat()
        )
        //广告名称
        LayoutUtil.adapterView4LL(appNameTv, 0f, 0f, 10f, 0f, 0f, 0f)
        //点击详情提示
        LayoutUtil.adapterView4LL(clickDetailHintTv, 0f, 0f, 10f, 0f, 0f, 0f)
        LayoutUtil.adapterTextSize(clickDetailHintTv, 56)
    }

    /**
     * 竖屏适配
     */
    private fun adapterPortraitViews(data: AdNativeBean?) {
        val screenWidth: Float = App.getPhoneConf().widthUnit.toFloat()
        val screenHeight: Float = App.getPhoneConf().heightUnit.toFloat()
        // Scales the 1920-unit design height to the real screen. For example, height 1920 and
        // width 1080 give hRatio 1.0, imageWidth 1520 and image height 1800.
        val hRatio = screenHeight / 1920.0f
        val imageWidth: Float = 1520 * hRatio
        //设置图片的宽高
        val margin = -(imageWidth - screenWidth) / 2
        LayoutUtil.adapterView4RL(adIv, imageWidth, 1800 * hRatio, margin, 0f, margin, 0f)
        //点击区
        LayoutUtil.adapterView4RL(clickRl, 0f, 162f, 0f, 0f, 0f, 0f)
        //广告名称
        LayoutUtil.adapterView4LL(appNameTv, 0f, 0f, 10f, 0f, 0f, 0f)
        //点击详情提示
        LayoutUtil.adapterView4LL(clickDetailHintTv, 0f, 0f, 10f, 0f, 0f, 0f)
        LayoutUtil.adapterTextSize(clickDetailHintTv, 56)
    }

    override fun showNative(
        adParam: AdParam.Native,
        data: AdNativeBean?,
        container: ViewGroup,
        nativeViewListener: IBaseNativeViewListener
    ) {
        // super runs first so the base class can handle the shared setup before the layout is
        // adjusted here.
        super.showNative(adParam, data, container, nativeViewListener)
        if (App.get().isScreenVertical) {
            //竖版适配
            adapterPortraitViews(data)
        } else {
            //横版适配
            adapterLandscapeViews(data)
        }
        //更新点击区
        clickRl.visibility = View.VISIBLE
        val dataContent = data?.content
        val weMediaMap = dataContent?.weMediaMap
        //应用市场跳转标示，为空直接跳下载
        val marketTag = weMediaMap?.get("marketTag")?.toString()
        //应用名称
        var appName = weMediaMap?.get("appName")?.toString()
        //截取应用名称
        appName = appName?.split("-".toRegex())?.toTypedArray()?.get(0)
        // Portrait shows only clickHintTv. Landscape also shows the app name, and shows the detail
        // hint only when there is a market tag.
        if (App.get().isScreenVertical) {
            clickHintTv.visibility = View.VISIBLE
            appNameTv.visibility = View.GONE
            clickDetailHintTv.visibility = View.GONE
            if (!TextUtils.isEmpty(marketTag)) {
                //jump
                clickHintTv.text = "点击跳转应用市场详情页"
            } else {
                //download
                clickHintTv.text = "点击下载"
            }
        } else {
            appNameTv.visibility = View.VISIBLE
            appNameTv.text = appName
            if (!TextUtils.isEmpty(marketTag)) {
                //jump
                clickHintTv.text = "点击跳转应用市场"
                clickDetailHintTv.visibility = View.VISIBLE
            } else {
                //download
                clickHintTv.text = "点击下载"
                clickDetailHintTv.visibility = View.GONE
            }
        }
        //加载广告图
        AdBaseImageUtils.loadOwnAdImage(adIv, dataContent?.imgList)
        val appKey = data?.content?.weMediaMap?.get("appKey")
        val adData = WeMediaData().apply {
            // The cast throws if the appKey entry exists but is not a String.
            this.appKey = appKey as String?
            this.appName = appName
            places = "1"
        }
        //设置点击回调
        WeMediaClickCallbackManager.getInstance().setCallback("1", WeMediaClickCallbackImpl(adData))
        // Both methods look the callback up at call time. So if another setCallback("1") runs
        // later, its callback is used instead of the one stored above.
        data?.content?.weMediaClickCallback = object : AdNativeContentBean.IWeMediaClickCallback {
            override fun actionState(
                state: Int,
                adClickHeadlineParams: Map<String, String>?,
                runnable: Runnable?,
                runnable1: Runnable?
            ) {
                WeMediaClickCallbackManager.getInstance().getCallback("1")
                    .actionState(state, adClickHeadlineParams, runnable, runnable1)
            }

            override fun filterCallback(): Boolean {
                val callback = WeMediaClickCallbackManager.getInstance().getCallback("1")
                // Returns true when no callback is registered or when the callback allows the
                // click. It returns false only when the callback explicitly returns false.
                return callback?.filterCallback() != false
            }
        }
    }


}
