/*
 * A singleton that forwards show, close, data and click requests for the warm-start welcome-page
 * ads to a WelcomeReProvider, which initProvider creates. show passes along the app's current
 * activity, and the helper always asks for a reload.
 */
package com.jalnoren.plugin.adbase.welcomere

import android.app.Activity
import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.MagicView4LogoBean
import com.jalnoren.plugin.adbase.base.BaseHelper
import com.ralbetec.jalnoren.ad.strategy.api.BNative

object WelcomeReAdHelper : BaseHelper<BNative, WelcomeReProvider>() {

    /**
     * 显示
     */
    fun show(clickViewList: List<View?>) {
        // The activity comes from the app rather than the caller, so it may be null; it goes
        // unchanged to the provider and on to the ad's show call.
        val activity = App.get().getCurAct()
        getProvider().show(clickViewList, activity)
    }

    /**
     * 关闭
     */
    fun close(activity: Activity?) {
        getProvider().close(activity)
    }

    /**
     * 获取公众号的欢迎页热启数据
     */
    fun getWeMediaWelcomeReData(): List<MagicView4LogoBean> {
        return getProvider().getWeMediaWelcomeReData()
    }

    /**
     *  点击了公众号某一项之后，调用这个方法，触发对应广告视图的点击回调
     */
    fun click(appKey: String) {
        getProvider().click(appKey)
    }

    override fun initProvider() {
        setProvider(WelcomeReProvider())
    }

    override fun getTag(): String {
        return "WelcomeRe_TAG"
    }

    /**是否需要重新加载*/
    override fun isNeedReload(): Boolean {
        // This returns true unconditionally, whatever the state of the loaded data.
        return true
    }
}
