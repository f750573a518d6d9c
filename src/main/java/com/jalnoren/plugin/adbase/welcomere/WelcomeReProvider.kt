/*
 * Loads native ads for placement 10001 through BNative. Each loaded ad whose content carries a
 * non-empty weMediaMap becomes a MagicView4LogoBean, paired with its AdNativeBean at the same
 * index of two lists. load must run first: onLoad fills both lists, and onClose and onFail empty
 * them. show attaches the caller's click views to the first ad that has none and shows it. click
 * finds an ad by appKey and fires the click listener stored as a tag on that ad's first click
 * view.
 */
package com.jalnoren.plugin.adbase.welcomere

import android.app.Activity
import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.MagicView4LogoBean
import com.jalnoren.plugin.adbase.base.BaseProvider
import com.ralbetec.jalnoren.ad.core.AdError
import com.ralbetec.jalnoren.ad.core.AdParam
import com.ralbetec.jalnoren.ad.core.BAdInfo
import com.ralbetec.jalnoren.ad.core.INativeElementLimit
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean
import android.util.Pair
import com.ralbetec.jalnoren.ad.core.R
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean
import com.ralbetec.jalnoren.ad.strategy.api.BNative
import com.ralbetec.jalnoren.ad.strategy.api.BNativeListener

/**
 * Description：封装聚合逻辑
 */
class WelcomeReProvider : BaseProvider<BNative>() {

    /**
     * This list and curAdNativeBeanList are always cleared and appended together, so index i of
     * each refers to the same ad.
     */
    private val curList = ArrayList<MagicView4LogoBean>()

    // 存储聚合接口帖的原始广告数据
    private val curAdNativeBeanList = ArrayList<AdNativeBean>()

    override fun getPlacementId(): Int {
        return 10001
    }

    override fun getTag(): String {
        return WelcomeReAdHelper.getTag()
    }

    /**
     * 获取公众号的欢迎页热启数据
     */
    fun getWeMediaWelcomeReData(): List<MagicView4LogoBean> {
        showLog(this.toString())
        // The mutable list itself is returned, so the caller sees later clears and refills.
        return curList
    }

    // 清空数据
    private fun clearCurList() {
        showLog("clearCurList111")
        curList.clear()
        curAdNativeBeanList.clear()
        showLog("clearCurList222")
    }

    private fun setCurWeMediaList(adNativeList: List<AdNativeBean>) {
        // 先清空两个数据，然后再把当前的数据加入
        curAdNativeBeanList.clear()
        curList.clear()
        for (adNativeBean in adNativeList) {
            if (adNativeBean.content == null) {
                continue
            }
            // 从接口中获取的是AdNativeBean，这里取出其中公众号数据的map
            val map = adNativeBean.content.weMediaMap
            // 如果map不为空，那么就用这个map构造数据加入到list中
            if (map != null && map.isNotEmpty()) {

                showLog("add data 11111")

                // 微信公众号对象的封装
                val weMedia = MagicView4LogoBean()
                // 微信公众号的图片
                weMedia.localImagePath = adNativeBean.content.weMediaMap["localImagePath"] as String?
                // 微信公众号的标签
                weMedia.tag = (adNativeBean.content.weMediaMap["tag"] as Int?).toString()

                // 微信公众号的appKey
                weMedia.appKey = adNativeBean.content.weMediaMap["appKey"] as String?

                // 微信公众号的名称
                weMedia.appName = adNativeBean.content.weMediaMap["appName"] as String?

                showLog("add data 22222")

                // The SDK's click states reach the callback the magic view puts on the bean.
                adNativeBean.content.weMediaClickCallback = object : AdNativeContentBean.IWeMediaClickCallback {
                    // This reads weMedia's callback at call time, so a callback set on the bean
                    // after loading still receives the SDK's states; with none set, nothing
                    // happens.
                    override fun actionState(state: Int, params: Map<String, String>?, next: Runnable?, cancel: Runnable?) {
                        weMedia.mIWeMediaClickCallback?.actionState(state, params, next, cancel)
                    }

                    override fun filterCallback(): Boolean {
                        // With no callback on the bean, this reports false.
                        return weMedia.mIWeMediaClickCallback?.filterCallback() ?: false
                    }
                }

                // 加入到list中
                curList.add(weMedia)
                // This is added right after curList so that the indexes of the two lists stay
                // aligned.
                curAdNativeBeanList.add(adNativeBean)

                showLog("add data3333")
                showLog("add data3333:${curList.size}")
                showLog("add data3333:${curAdNativeBeanList.size}")
            }
        }
    }

    override fun load() {
        // With no current activity, nothing loads and the existing lists stay as they are.
        val activity = App.get().getCurAct() ?: return
        val param = AdParam.Native()
        param.setPreLoadNextApiPriority(true) //设置预拉取接口优先级
        param.setPreLoadNext(true) //设置是否预拉取下一个
        // The limit accepts every element list and returns null from the custom check.
        param.setNativeElementLimit(object : INativeElementLimit {
            override fun isAvailable(list: List<Int>): Boolean {
                return true
            }

            override fun isAvailableCustom(bean: AdNativeContentBean?): Pair<Boolean, String>? {
                return null
            }
        })
        val ad = BNative(activity)
        ad.setParam(param)
        ad.setAdPlacementId(mPlacementId)
        ad.setListener(object : BNativeListener {
            override fun onLoad(bAdInfo: BAdInfo?) {
                showLog("onLoad")

                val adNativeList = bAdInfo?.adNativeList
                // A null or empty result returns before setCurWeMediaList, so the earlier data
                // stays.
                if (adNativeList.isNullOrEmpty()) {
                    showLog("adNativeList数据为空")
                    return
                }

                showLog("onLoad:11111")
                setCurWeMediaList(adNativeList)
                showLog("onLoad:22222")
            }

            override fun onShow(adInfo: BAdInfo?) {
                showLog("onShow")
            }

            override fun onClick(adInfo: BAdInfo?) {
                showLog("onClick")
            }

            override fun onClose(adInfo: BAdInfo?) {
                showLog("onClose")
                // After close, getWeMediaWelcomeReData returns an empty list and click returns
                // early.
                clearCurList()
            }

            override fun onFail(adError: AdError?) {
                showLog("onFail:${adError?.toString()}")
                // 加载失败，将当前集合清空。
                clearCurList()
            }
        })
        // Keeping the ad in bAd lets show and close act on this instance; each load replaces it.
        bAd = ad
        bAd?.load()
    }

    /**
     * 显示
     */
    fun show(clickViewList: List<View?>, activity: Activity?) {

        // 这里就是简单的把广告接口返回的原始数据中的clickViewList赋值，然后走BNative的show
        if (curAdNativeBeanList.isEmpty()) {
            return
        }
        // Only the first ad with no click views is bound and shown. With two ads, the first show
        // binds ad 0, the second binds ad 1, and a third does nothing.
        for (adNativeBean in curAdNativeBeanList) {
            if (adNativeBean.clickViewList.isNullOrEmpty()) {
                // 这个字段是空的话才赋值并显示，然后跳出循环；不是空的就看下一个
                adNativeBean.clickViewList = clickViewList as List<View>?
                if (bAd == null){
                    return
                }
                bAd?.show(activity, null, adNativeBean)
                break
            }
        }
    }

    /**
     * 关闭
     */
    fun close(activity: Activity?) {
        // If load never created an ad, this does nothing.
        bAd?.close(activity)
    }


    /**
     *  点击了公众号某一项之后，调用这个方法，触发对应广告视图的点击回调
     */
    fun click(appKey: String) {
        try {
            if (curList.isEmpty()) {
                return
            }
            showLog("click：${curList.size}")
            showLog("click：${curAdNativeBeanList.size}")
            for (appBean in curList) {

                if (appBean.localImagePath == appKey) {
                    break
                }
            }
            if (curAdNativeBeanList.isEmpty()) {
                return
            }
            // The appKey is compared with each ad's map entry, and only the first match is
            // clicked.
            for (adNativeBean in curAdNativeBeanList) {
                if (appKey != adNativeBean.content.weMediaMap["appKey"]) {
                    continue
                }
                // 拿到这个jclOnClickListener
                val jclOnClickListener =
                    adNativeBean.clickViewList[0].getTag(R.drawable.ad_close) as? View.OnClickListener
                if (jclOnClickListener == null) {
                    // With no listener stored under that key, no click is fired.
                    return
                }
                jclOnClickListener.onClick(adNativeBean.clickViewList[0])
                break
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showLog("click：error${e}")
        }
    }
}
