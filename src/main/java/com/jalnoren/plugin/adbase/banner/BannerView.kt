/*
 * Holds the inflated banner layout: the main slot (adLayout), the B3 slot and a close button, plus
 * attach, detach and entry animations. initView must run first, because every other method does
 * nothing while rootView and the slot fields are null. Callers learn that an animation finished
 * through the two end actions, and alreadyShowMainBanner is a flag this class only stores for
 * them. Banner A's config decides whether the close button shows and which way the main banner
 * enters.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugins.pao.AdManagerPao
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig
import java.util.Random

/**
 * Banner 视图逻辑：主 banner 位置（adLayout）、B3 位置（b3Layout）与关闭按钮，以及进场动画
 */
class BannerView(private val bannerConfig: BannerConfig) {
    companion object {
        /**
         * 300 ms, shared by the close-button fade, the main slide and the B3 fade.
         */
        private const val ANIMATION_TIME = 300L
    }

    private var rootView: ViewGroup? = null
    private var closeIv: ImageView? = null
    var adLayout: ViewGroup? = null
    var b3Layout: ViewGroup? = null
    private var showMainBannerEndAction: (() -> Unit)? = null
    private var showBanner3EndAction: (() -> Unit)? = null
    private var alreadyShowMainBanner = false

    fun initView(activity: Activity) {
        // Inflated with no parent, so layout params come from wherever addBannerToActivity
        // attaches it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.adbase_banner_view, null) as ViewGroup
        adLayout = rootView?.findViewById(R.id.adLayout)
        b3Layout = rootView?.findViewById(R.id.b3Layout)
        closeIv = rootView?.findViewById<ImageView>(R.id.closeIv)?.apply {
            // Tapping close removes the banner for this activity through AdManagerPao.
            setOnClickListener { AdManagerPao.removeBanner(activity) }
        }
    }

    fun setShowMainBannerEndAction(action: () -> Unit) {
        showMainBannerEndAction = action
    }

    fun setShowBanner3EndAction(action: () -> Unit) {
        showBanner3EndAction = action
    }

    fun setAlreadyShowMainBanner(alreadyShow: Boolean) {
        alreadyShowMainBanner = alreadyShow
    }

    fun isAlreadyShowMainBanner(): Boolean = alreadyShowMainBanner

    fun removeViewFromB3Layout() {
        b3Layout?.removeAllViews()
        // Also hidden with GONE, so an empty B3 slot takes no space.
        b3Layout?.visibility = View.GONE
    }

    fun removeViewFromAdLayout() {
        adLayout?.removeAllViews()
        // The background is cleared along with the children.
        adLayout?.background = null
    }

    fun dismissCloseView() {
        closeIv?.visibility = View.GONE
    }

    /**
     * 关闭按钮放在主 banner 右上角
     * @param isAnim 是否渐显
     */
    fun showCloseViewInLeftLocation(isAnim: Boolean) {
        // Anchors the button to adLayout's top and right edges.
        showCloseView(R.id.adLayout, isAnim)
    }

    /**
     * 关闭按钮放在 B3 右上角
     */
    fun showCloseViewInRightLocation() {
        // Anchors the button to b3Layout's top and right edges, without a fade.
        showCloseView(R.id.b3Layout, false)
    }

    private fun showCloseView(anchorId: Int, isAnim: Boolean) {
        val close = closeIv ?: return
        // With the close button turned off in banner A's config, the button is left as it was and
        // never made visible here.
        if (!bannerConfig.bannerAConfig.bannerShowCloseButton) {
            return
        }
        // New params on each call replace any earlier anchor, so moving between slots leaves no
        // old rule behind; the ALIGN rules only take effect inside a RelativeLayout parent.
        close.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_RIGHT, anchorId)
            addRule(RelativeLayout.ALIGN_TOP, anchorId)
        }
        close.visibility = View.VISIBLE
        if (isAnim) {
            // Starts from fully transparent so the fade always runs 0 to 1, even if the button was
            // already showing.
            close.alpha = 0f
            close.animate().alpha(1f).setDuration(ANIMATION_TIME).start()
        }
    }

    /**
     * 挂到页面：有横幅容器（广告管理插件的视图）时放进去，否则盖在页面顶部居中
     */
    fun addBannerToActivity(activity: Activity) {
        val root = rootView ?: return
        // Already attached: adding a view that has a parent would throw IllegalStateException.
        if (root.parent != null) {
            return
        }
        // The host is a BannerAdView, which sets this id in its init.
        val host = activity.findViewById<ViewGroup>(R.id.adbase_banner_host)
        if (host != null) {
            host.addView(root)
        } else {
            // With no host, the banner is overlaid on the content area, top and horizontally
            // centred, sized to its content.
            activity.addContentView(
                root,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.CENTER_HORIZONTAL
                )
            )
        }
    }

    fun removeBannerFromActivity(activity: Activity) {
        // Removing through the parent works for both the host case and the content-view case.
        val root = rootView ?: return
        (root.parent as? ViewGroup)?.removeView(root)
    }

    fun addViewToAdLayout(view: View) {
        // The slot holds only one view, and it is made visible in case it was hidden.
        adLayout?.removeAllViews()
        adLayout?.visibility = View.VISIBLE
        adLayout?.addView(view)
    }

    /**
     * 主 banner 进场动画（方向按云控），结束后回调
     */
    fun startBannerAnimation() {
        val layout = adLayout ?: return
        var direction = bannerConfig.bannerAConfig.bannerShowDirection
        // RANDOM becomes UP_TO_DOWN plus 0, 1 or 2, since nextInt(3) returns one of those three
        // values.
        if (direction == BPlacementConfig.BANNER_SHOW_DIRECTION_RANDOM) {
            direction = BPlacementConfig.BANNER_SHOW_DIRECTION_UP_TO_DOWN + Random().nextInt(3)
        }
        // Uses the laid-out size; before layout both are 0, so the slide has no distance but still
        // takes 300 ms before the end action.
        val width = layout.width.toFloat()
        val height = layout.height.toFloat()
        when (direction) {
            // A slot 100 px tall starts at translationY -100 and slides to 0.
            BPlacementConfig.BANNER_SHOW_DIRECTION_UP_TO_DOWN -> layout.translationY = -height
            BPlacementConfig.BANNER_SHOW_DIRECTION_LEFT_TO_RIGHT -> layout.translationX = -width
            BPlacementConfig.BANNER_SHOW_DIRECTION_UPSIDE_DOWN -> layout.translationY = height
            else -> {
                showMainBannerEndAction?.invoke()
                return
            }
        }
        // Animating both axes to 0 also clears any offset left from an earlier direction.
        layout.animate().translationX(0f).translationY(0f).setDuration(ANIMATION_TIME)
            .withEndAction { showMainBannerEndAction?.invoke() }.start()
    }

    /**
     * B3 渐显，结束后回调
     */
    fun startB3LayoutAnimation() {
        val layout = b3Layout ?: return
        // Reset to transparent each time so repeated calls fade in again.
        layout.alpha = 0f
        layout.animate().alpha(1f).setDuration(ANIMATION_TIME)
            .withEndAction { showBanner3EndAction?.invoke() }.start()
    }
}
