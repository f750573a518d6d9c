/*
 * Abstract base for the startup overlay. Subclasses implement showing, reacting to a shown
 * third-party ad, lifecycle forwarding and orientation layout, and they invoke closeListen when
 * they finish so the owner can remove the view.
 */
package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.view.View
import com.superdo.magina.autolayout.widget.AutoRelativeLayout

/**
 * 启动页视图基类：由插件盖在主界面上，结束时调用 closeListen
 */
internal abstract class StartupView(context: Context) : AutoRelativeLayout(context) {

    /** 启动页结束（倒计时完、跳过）时的回调，插件据此移除启动页 */
    var closeListen: (() -> Unit)? = null

    /** 开始展示 */
    abstract fun onStartup()

    /** 三方开屏广告已展示 */
    abstract fun onAdShown()

    abstract fun onPause()

    abstract fun onResume()

    abstract fun onDestroy()

    /**
     * Re-lays out the children for the current orientation.
     */
    abstract fun adaptLayoutByOrientation()

    abstract fun findViewCached(id: Int): View?

    abstract fun clearViewCache()
}
