package com.jalnoren.plugin.startupview

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.jalnoren.base.AppModule
import com.jalnoren.plugin.adbase.splash.SplashHelper
import com.jalnoren.plugin.startupview.widget.StartupImageView
import com.jalnoren.plugins.interfaces.IStartupView
import com.jalnoren.plugins.pao.BasePao
import com.jalnoren.plugins.pao.MagicViewPao
import com.jalnoren.plugins.pao.StartupViewPao
import com.jalnoren.utils.SpUtil
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.strategy.api.BSplashListener

/**
 * 启动页插件：在主界面上盖上启动页（自有开屏 5 秒倒计时可跳过，或三方开屏），结束后移除
 */
class PluginStartupView(context: Context) : AppModule<IStartupView>(context), IStartupView {

    private var startupView: StartupImageView? = null

    override fun getModuleName(): String = StartupViewPao.NAME

    override fun getModuleImpl(): IStartupView = this

    override fun desc(): String = "启动页组件"

    override fun showStartupView(root: ViewGroup) {
        val activity = root.context as Activity
        val view = StartupImageView(activity, PAGE_COLD_START)
        val close = {
            if (view.parent != null) {
                view.onDestroy()
                root.removeView(view)
                StartupViewPao.isNeedRefreshData = true
                // The main screen is on top again: the bottom-left icons refresh as on a return.
                (BasePao.getPlugin(MagicViewPao.NAME) as? AppModule<*>)?.onActivityResumed(activity)
            }
            startupView = null
        }
        view.closeListen = close
        view.showThirdPartAdAction = { container ->
            val shown = SplashHelper.show(activity, container, object : BSplashListener {
                override fun onLoad(bAdInfo: BAdInfo?) {
                }

                override fun onShow(bAdInfo: BAdInfo?) {
                    view.onAdShown()
                }

                override fun onClick(bAdInfo: BAdInfo?) {
                }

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
            })
            // No splash loaded (not yet, failed or used up): nothing would ever close the startup view.
            if (!shown) {
                close()
            }
        }
        root.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        startupView = view
        view.onStartup()
    }

    override fun updateHotLoadSplashIntervalTime(intervalTime: Long) {
        SpUtil.putLong(KEY_HOT_LOAD_SPLASH_INTERVAL, intervalTime)
    }

    override fun onActivityPaused(activity: Activity?) {
        super.onActivityPaused(activity)
        startupView?.onPause()
    }

    override fun onActivityResumed(activity: Activity?) {
        super.onActivityResumed(activity)
        startupView?.onResume()
    }

    companion object {
        /** 冷启动的启动页 */
        const val PAGE_COLD_START = 1
        private const val KEY_HOT_LOAD_SPLASH_INTERVAL = "hot_load_splash_interval_time"
    }
}
