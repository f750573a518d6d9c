/*
 * Supplies the skip control for the video patch ad. getSkipViewLayout() inflates the layout,
 * caches the countdown and skip text views, and gives the layout a rounded translucent background.
 * It must run before getSkipView() and handleCountdown(), which use the lateinit fields it sets.
 * getLayoutParams() pins the control to the container's top-end corner.
 */
package com.jalnoren.plugin.adbase.videopatch.render

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalnoren.plugin.adbase.R
import com.ralbetec.jalnoren.ad.core.IBaseVideoPathSkipView
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.superdo.magina.autolayout.util.LayoutUtil
import com.superdo.magina.autolayout.widget.AutoLinearLayout

/**
 * 描述：视频插屏跳过按钮
 */
class BBVideoPatchSkipView : IBaseVideoPathSkipView {

    private lateinit var countDownTv: TextView
    private lateinit var skipView: TextView

    override fun getSkipViewLayout(context: Context?): View {
        val layout = View.inflate(context, R.layout.adbase_video_patch_skip_view, null)
        val parentLl = layout.findViewById<AutoLinearLayout>(R.id.parentLl)
        countDownTv = layout.findViewById(R.id.countDownTv)
        skipView = layout.findViewById(R.id.skipTv)

        // The background goes on the inner parentLl rather than on the inflated root, so only that
        // row is shaded.
        ShapeBuilder.create().solid(R.color.black40).radius(36f).build(parentLl)
        return layout
    }

    /**
     * Builds params for the container's actual type, because each parent needs its own
     * LayoutParams subclass. RelativeLayout uses align rules, while FrameLayout and LinearLayout
     * use gravity. Any other container gets null.
     */
    override fun getLayoutParams(container: ViewGroup?): ViewGroup.LayoutParams? {
        val lp: ViewGroup.MarginLayoutParams?
        when (container) {
            is RelativeLayout -> {
                lp = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                lp.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            is FrameLayout -> {
                lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.TOP or Gravity.END
            }
            is LinearLayout -> {
                lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.TOP or Gravity.END
            }
            else -> {
                return null
            }
        }
        lp.leftMargin = 0

        // 10 is converted through LayoutUtil.float2Int and used for the top and right margins. The
        // left and bottom margins are zero.
        val margin = LayoutUtil.float2Int(10f)
        lp.topMargin = margin
        lp.rightMargin = margin

        lp.bottomMargin = 0
        return lp
    }

    /**
     * Only the skip text is returned, so the countdown text is not part of the skip view list.
     */
    override fun getSkipView(): MutableList<View> {
        return mutableListOf<View>(
            skipView
        )
    }

    @SuppressLint("SetTextI18n")
    override fun handleCountdown(second: Int) {
        // Example: second = 5 shows "5s".
        countDownTv.text = "${second}s"
    }
}
