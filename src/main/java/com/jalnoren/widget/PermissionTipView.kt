/*
 * Shows a full-screen tip explaining why a permission is requested, overlaid on an activity's
 * content area. show queues its work through UIUtil.postTaskSafely. That work picks the landscape
 * or portrait layout from the activity's current orientation and fills the icon and text for the
 * permission. It then adds this view to android.R.id.content and brings it to the front. A tap on
 * the view, or a call to dismiss, queues its removal from whatever parent holds it.
 */
package com.jalnoren.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.baseservice.R
import com.jalnoren.utils.UIUtil
import com.superdo.magina.autolayout.widget.AutoRelativeLayout

class PermissionTipView(context: Context) : AutoRelativeLayout(context) {
    init {
        // The whole overlay is the click target, so a tap anywhere on it closes the tip.
        setOnClickListener {
            dismiss()
        }
    }

    /** 取消显示，从父控件中移除 */
    fun dismiss() {
        UIUtil.postTaskSafely {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    /**
     * 显示提示信息
     */
    fun show(activity: Activity, permission: String) {
        UIUtil.postTaskSafely {
            val orientation = activity.resources.configuration.orientation
            setupContent(permission, orientation)
            try {
                // If the window has no content container, the tip is simply not shown.
                val parent = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content) ?: return@postTaskSafely
                // addView throws if this view already has a parent, for example after a second
                // show before dismiss; the catch below only prints the error.
                parent.addView(this)
                bringToFront()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun setupContent(permission: String, orientation: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View.inflate(App.get(), R.layout.bb_permission_tip_layout_landscape, this)
        } else {
            View.inflate(App.get(), R.layout.bb_permission_tip_layout_portrait, this)
        }
        val imgIcon = findViewById<ImageView>(R.id.ivIcon)
        var title: String? = null//标题
        var desc: String? = null//描述
        // For a permission not listed here, title and desc stay null and the layout's default icon
        // is kept.
        when (permission) {
            Manifest.permission.CAMERA -> {
                imgIcon.setImageResource(R.mipmap.bb_permission_icon_camera)
                title = "相机权限"
                desc = "用于产品使用过程中的拍照互动环节。"
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                imgIcon.setImageResource(R.mipmap.bb_permission_icon_external_storage)
                title = "储存权限"
                desc = "用于储存您在产品使用过程中产生的数据。"
            }

            // Read and write storage share the same icon and text.
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                imgIcon.setImageResource(R.mipmap.bb_permission_icon_external_storage)
                title = "储存权限"
                desc = "用于储存您在产品使用过程中产生的数据。"
            }

            Manifest.permission.RECORD_AUDIO -> {
                imgIcon.setImageResource(R.mipmap.bb_permission_icon_record_audio)
                title = "麦克风权限"
                desc = "如您使用互动对话功能，我们会请求您的麦克风权限。"
            }

            Manifest.permission.READ_PHONE_STATE -> {
                imgIcon.setImageResource(R.mipmap.bb_permission_icon_read_phone_state)
                title = "电话权限"
                desc = "用于确认您的身份，以方便我们为您提供一致的服务。"
            }
        }

        // The landscape layout has only tvTitle, so the title and description are joined into one
        // line with a full-width comma.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = title + "，" + desc
        } else {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            val tvDes = findViewById<TextView>(R.id.tvDes)
            tvTitle.text = title
            tvDes.text = desc
        }
    }

}
