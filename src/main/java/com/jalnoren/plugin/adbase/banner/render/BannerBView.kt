/*
 * A two-slot banner view: the layout is inflated into this LinearLayout, render shows or hides
 * each slot, and the getters hand the slots out so ads can be shown in them. B2 is the slot that
 * holds banner A.
 */
package com.jalnoren.plugin.adbase.banner.render

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalnoren.plugin.adbase.R

/**
 * 裂变 banner 视图：左 B1、右 B2（B2 放 banner A）
 */
class BannerBView(activity: Activity) : LinearLayout(activity) {
    private val bannerB1Fl: ViewGroup
    private val bannerB2Fl: ViewGroup

    init {
        // attachToRoot true puts the layout's children under this view, so the findViewById calls
        // below find them.
        LayoutInflater.from(activity).inflate(R.layout.adbase_banner_b, this, true)
        bannerB1Fl = findViewById(R.id.bannerB1Fl)
        bannerB2Fl = findViewById(R.id.bannerB2Fl)
    }

    /**
     * @param isShowB1 是否显示 B1 位置
     * @param isShowB2 是否显示 B2 位置
     */
    fun render(isShowB1: Boolean, isShowB2: Boolean) {
        bannerB1Fl.visibility = if (isShowB1) View.VISIBLE else View.GONE
        // GONE rather than INVISIBLE, so a hidden slot also gives up its space.
        bannerB2Fl.visibility = if (isShowB2) View.VISIBLE else View.GONE
    }

    fun getBannerB1View(): ViewGroup = bannerB1Fl

    fun getBannerB2View(): ViewGroup = bannerB2Fl
}
