/*
 * Ad plug-in module that sets up the ad SDK when App constructs it. It implements the shutdown,
 * parent-center insert, welcome and banner ad interfaces by delegating to ShutdownAdHelper,
 * InterstitialHelp, WelcomeReAdHelper and BannerAdView. App registers it under AdBasePao.NAME.
 * getModuleImpl returns the instance itself, so callers that look the module up by name get these
 * interface methods. The helpers hold the ad state; this class adapts nullable arguments and finds
 * where an insert should appear.
 */
package com.jalnoren.plugin.adbase

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.jalnoren.base.AppModule
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.bean.MagicView4LogoBean
import com.jalnoren.plugin.adbase.core.AppActivateManager
import com.jalnoren.plugin.adbase.interstitial.InterstitialHelp
import com.jalnoren.plugin.adbase.shutdown.ShutdownAdHelper
import com.jalnoren.plugin.adbase.welcomere.WelcomeReAdHelper
import com.jalnoren.plugins.interfaces.IAdSDKBanner
import com.jalnoren.plugins.interfaces.IAdSDKParentCenterInsert
import com.jalnoren.plugins.interfaces.IBannerCreateCallback
import com.jalnoren.plugin.adbase.banner.BannerAdView
import com.jalnoren.plugin.parentcenterinsert.dialog.ParentCenterInsertDialog
import com.jalnoren.plugins.interfaces.IAdSDKShutdown
import com.jalnoren.plugins.interfaces.IAdSDKWelcomeRe
import com.jalnoren.plugins.interfaces.IWeMediaCallback
import com.jalnoren.plugins.pao.AdBasePao

/**
 * 广告基础插件：启动时初始化广告 SDK，对外提供退屏、家长中心插屏与左下角自媒体广告
 */
class PluginAdBase(context: Context) : AppModule<PluginAdBase>(context), IAdSDKShutdown,
    IAdSDKParentCenterInsert, IAdSDKWelcomeRe, IAdSDKBanner {

    init {
        // The ad-free window after activation counts from the first start of this plug-in.
        AppActivateManager.appFirstActivateTime
        // Runs after the activation time is touched, inside App.registerModules, so the ad SDK is
        // set up during Application.onCreate.
        AdBaseManager.init()
    }

    override fun getModuleName(): String = AdBasePao.NAME

    override fun getModuleImpl(): PluginAdBase = this

    override fun desc(): String = "广告基础组件"

    override fun isShutdownLoaded(): Boolean = ShutdownAdHelper.isLoaded()

    override fun loadShutdown() {
        ShutdownAdHelper.load()
    }

    override fun getShutdownAdInfo(): ADMediaBean? = ShutdownAdHelper.getShutdownInfo()

    override fun closeShutdown(context: Context) {
        ShutdownAdHelper.close(context)
    }

    /**
     * Null view lists become empty lists before they reach the helper.
     */
    override fun getShutdownView(closeViewList: List<View>?, clickViewList: List<View>?): View? =
        ShutdownAdHelper.getView(closeViewList ?: emptyList(), clickViewList ?: emptyList())

    override fun isAdParentCenterInsertCanLoad(): Boolean = InterstitialHelp.isCanLoad()

    override fun loadAdParentCenterInsert(callback: IWeMediaCallback?) {
        InterstitialHelp.load(callback)
    }

    override fun showAdParentCenterInsert(bean: ADMediaBean?) {
        // The ad goes into the container of whichever ParentCenterInsertDialog is currently
        // showing. Nothing happens when no dialog is showing or it has no owner activity.
        val dialog = ParentCenterInsertDialog.getShowing() ?: return
        val activity = dialog.ownerActivity ?: return
        InterstitialHelp.show(activity, dialog.adContainer)
    }

    override fun closeParentCenterInsert(context: Context?) {
        InterstitialHelp.close(context)
    }

    override fun parentCenterInsertOnResume(activity: Activity?) {
    }

    override fun parentCenterInsertOnPause(activity: Activity?) {
    }

    /**
     * Counts as loaded when the helper returns at least one item; the list is fetched again on
     * each call.
     */
    override fun isWeMediaWelcomeReLoaded(): Boolean = WelcomeReAdHelper.getWeMediaWelcomeReData().isNotEmpty()

    override fun getWeMediaWelcomeReData(): List<MagicView4LogoBean> = WelcomeReAdHelper.getWeMediaWelcomeReData()

    override fun showWeMediaWelcomeRe(clickViews: List<ImageView>?) {
        WelcomeReAdHelper.show(clickViews ?: emptyList())
    }

    override fun clickWeMediaWelcomeRe(appKey: String?) {
        // A null key is ignored.
        if (appKey != null) {
            WelcomeReAdHelper.click(appKey)
        }
    }

    override fun closeWeMediaWelcome(activity: Activity?) {
        WelcomeReAdHelper.close(activity)
    }

    /**
     * When App registers this module, mContext is the App instance, so the banner view is created
     * with the application context.
     */
    override fun createBannerView(callback: IBannerCreateCallback?): View = BannerAdView(mContext, callback)
}
