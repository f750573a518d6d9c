/*
 * Full-screen translucent dialog whose only content is a FrameLayout for the ad. show() records
 * the dialog in a static weak reference, which getShowing() reads to find the dialog now on
 * screen.
 */
package com.jalnoren.plugin.parentcenterinsert.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.bean.ADMediaBean;

import java.lang.ref.WeakReference;

/**
 * 家长中心插屏对话框：盖在页面上的透明对话框，广告基础插件在它显示时把已加载的插屏广告放进 getAdContainer()
 */
public class ParentCenterInsertDialog extends Dialog {
    /** 正在显示的对话框 */
    private static WeakReference<ParentCenterInsertDialog> showing;

    private final FrameLayout adContainer;
    /**
     * Each dialog gets its own empty bean.
     */
    private final ADMediaBean adBean = new ADMediaBean();

    public ParentCenterInsertDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setOwnerActivity(activity);
        adContainer = new FrameLayout(activity);
        setContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 本次展示的插屏数据 */
    public ADMediaBean getAdBean() {
        return adBean;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    /** 正在显示的对话框，没有时为 null */
    public static ParentCenterInsertDialog getShowing() {
        ParentCenterInsertDialog dialog = showing == null ? null : showing.get();
        // A dialog that is still referenced but already dismissed also gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Override
    public void show() {
        // Recorded before super.show(). A later show replaces the reference, so only the most
        // recently shown dialog can be found.
        showing = new WeakReference<>(this);
        super.show();
    }
}
