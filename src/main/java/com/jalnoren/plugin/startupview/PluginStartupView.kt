/*
 * Startup page plugin. showStartupView lays a StartupImageView over a root view and builds one
 * close action. That action removes the view, marks data for refresh, tells the magic view plugin
 * the main screen is back, and loads a new splash if one was shown. The splash listener, the
 * view's close hook and its third-party slot all end in that action. A hot start takes the same
 * path when onBackground and onForeground show the app was away longer than the stored interval.
 */
package com.jalnoren.plugin.startupview

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import com.jalnoren.base.AppModule
import com.jalnoren.plugin.adbase.AdBaseManager
import com.jalnoren.plugin.adbase.splash.SplashHelper
import com.jalnoren.plugin.startupview.config.SplashConfig
import com.jalnoren.plugin.startupview.widget.StartupImageView
import com.jalnoren.plugins.interfaces.IStartupView
import com.jalnoren.plugins.pao.BasePao
import com.jalnoren.plugins.pao.MagicViewPao
import com.jalnoren.plugins.pao.StartupViewPao
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BSplashListener
import com.ralbetec.jalnoren.utils.HandlerUtil

/**
 * 启动页插件：在主界面上盖上启动页（自有开屏 5 秒倒计时可跳过，或三方开屏），结束后移除；
 * 离开超过热启动间隔后回到前台时，在当前页面盖上热启动页
 */
class PluginStartupView(context: Context) : AppModule<IStartupView>(context), IStartupView {

    private var startupView: StartupImageView? = null

    /** 最近一次进入后台的时间 */
    private var backgroundTime = 0L

    override fun getModuleName(): String = StartupViewPao.NAME

    override fun getModuleImpl(): IStartupView = this

    override fun desc(): String = "启动页组件"

    override fun showStartupView(root: ViewGroup) {
        // The root's context must be an Activity, as the cast assumes.
        showStartupView(root.context as Activity, root, PAGE_COLD_START)
    }

    /**
     * 把启动页盖在 root 上；热启动时开屏未加载就先加载，在热启动加载时长内加载到才展示，否则关闭。
     * 展示过的三方开屏在启动页结束后再加载一个，留给下一次
     */
    private fun showStartupView(activity: Activity, root: ViewGroup, pageType: Int) {
        val view = StartupImageView(activity, pageType)
        var splashShown = false
        // The parent check makes a second close do nothing to the view, but startupView is cleared
        // every time.
        val close = {
            if (view.parent != null) {
                view.onDestroy()
                root.removeView(view)
                StartupViewPao.isNeedRefreshData = true
                // The main screen is on top again: the bottom-left icons refresh as on a return.
                (BasePao.getPlugin(MagicViewPao.NAME) as? AppModule<*>)?.onActivityResumed(activity)
                if (splashShown) {
                    // Loads with no listener, so nothing here reacts when that splash arrives.
                    SplashHelper.load(null)
                }
            }
            startupView = null
        }
        val listener = object : BSplashListener {
            override fun onLoad(bAdInfo: BAdInfo?) {
                // Only a hot start loads with this listener: its splash came in time.
                if (view.parent != null) {
                    view.onStartup()
                }
            }

            override fun onShow(bAdInfo: BAdInfo?) {
                view.onAdShown()
            }

            override fun onClick(bAdInfo: BAdInfo?) {
            }

            // Skip, time over, close and failure all end the startup page the same way.
            override fun onSkip(bAdInfo: BAdInfo?) {
                close()
            }

            override fun onTimeOver(bAdInfo: BAdInfo?) {
                close()
            }

            override fun onClose(bAdInfo: BAdInfo?) {
                close()
            }

            override fun onFail(adError: AdError?) {
                close()
            }
        }
        view.closeListen = close
        view.showThirdPartAdAction = { container ->
            splashShown = SplashHelper.show(activity, container, listener)
            // No splash loaded (not yet, failed or used up): nothing would ever close the startup view.
            if (!splashShown) {
                close()
            }
        }
        root.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        startupView = view
        // A cold start, or any start with a splash already loaded, begins at once with no timeout.
        if (pageType == PAGE_COLD_START || SplashHelper.isLoaded()) {
            view.onStartup()
            return
        }
        SplashHelper.load(listener)
        // Timeout guard: with a 3000 ms timeout, if no splash has been shown or loaded after 3 s,
        // the page closes. A late onLoad then finds no parent and does nothing.
        HandlerUtil.postTaskDelay({
            if (!splashShown && !SplashHelper.isLoaded()) {
                close()
            }
        }, AdBaseManager.hotLoadSplashLoadTimeOut)
    }

    override fun onBackground() {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so the time
        // away is measured on one steady clock.
        backgroundTime = SystemClock.elapsedRealtime()
    }

    /**
     * 离开超过热启动间隔（开屏可加载时）后回到前台：在当前页面盖上热启动页
     */
    override fun onForeground(activity: Activity) {
        // A backgroundTime of 0 means the app has never gone to the background, so the first
        // launch never qualifies. With an interval of 30000 ms, being away 45000 ms shows the hot
        // page; with no stored interval, the default 0 lets any time away qualify.
        if (backgroundTime > 0 && SystemClock.elapsedRealtime() - backgroundTime > SpUtil.getLong(KEY_HOT_LOAD_SPLASH_INTERVAL, 0L)
            && SplashConfig.isThirdPartAdEnabled()
        ) {
            showStartupView(activity, activity.findViewById(android.R.id.content), PAGE_HOT_START)
        }
    }

    override fun updateHotLoadSplashIntervalTime(intervalTime: Long) {
        SpUtil.putLong(KEY_HOT_LOAD_SPLASH_INTERVAL, intervalTime)
    }

    override fun onActivityPaused(activity: Activity?) {
        super.onActivityPaused(activity)
        // Pause and resume go to the current startup page, if there is one.
        startupView?.onPause()
    }

    override fun onActivityResumed(activity: Activity?) {
        super.onActivityResumed(activity)
        startupView?.onResume()
    }

    companion object {
        /** 冷启动的启动页 */
        const val PAGE_COLD_START = 1

        /** 热启动（回到前台）的启动页：先显示 logo 与版权，等开屏 */
        const val PAGE_HOT_START = 2
        private const val KEY_HOT_LOAD_SPLASH_INTERVAL = "hot_load_splash_interval_time"
    }
}
