/*
 * Process-wide singleton that tracks whether a parent-center interstitial ad is loaded and whether
 * its dialog is on screen. load asks AdBasePao to fetch the ad, and the callback sets loaded on
 * success. show builds a ParentCenterInsertDialog, reports the display to AdBasePao once the
 * dialog appears, and clears loaded. closeDialog is reached from ad failure, ad close or dialog
 * dismissal; it tells AdBasePao to close, resets both flags and dismisses the dialog. onResume and
 * onPause pass lifecycle to AdBasePao only while shown is true.
 */
package com.jalnoren.plugin.parentcenterinsert;

import android.app.Activity;
import android.content.DialogInterface;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.parentcenterinsert.dialog.ParentCenterInsertDialog;
import com.jalnoren.plugins.interfaces.IWeMediaCallback;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.utils.ActivityUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.NetUtil;

import java.lang.ref.WeakReference;

public class ParentCenterInsertManager {
    public static final String LOG_TAG = "ParentCenterInsert_TAG";
    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private volatile static ParentCenterInsertManager instance;

    // 加载状态
    private boolean loaded = false;
    // 显示状态
    private boolean shown = false;
    /**
     * A weak reference lets the dialog and its activity be collected even though this singleton
     * lives as long as the process.
     */
    private WeakReference<ParentCenterInsertDialog> dialogRef;

    private ParentCenterInsertManager() {
    }

    public static ParentCenterInsertManager getInstance() {
        if (instance == null) {
            synchronized (ParentCenterInsertManager.class) {
                if (instance == null) {
                    instance = new ParentCenterInsertManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载插屏
     */
    public void load() {
        log("load");
        if (!NetUtil.isNetActive()) {
            log("load，无网络");
            return;
        }
        // 插屏广告当前是否可加载
        if (!AdBasePao.Companion.isAdParentCenterInsertCanLoad()) {// not load
            loaded = false;
            return;
        }
        if (loaded) {
            log("load, 已经加载过了");
            return;
        }
        // Only onLoad sets loaded, so a second load call made before the first request succeeds
        // starts another request.
        loaded = false;
        AdBasePao.Companion.loadAdParentCenterInsert(new IWeMediaCallback() {
            @Override
            public void onRequest() {
                log("onRequest");
            }

            @Override
            public void onLoad(ADMediaBean bean) {
                log("onLoad，请求成功");
                loaded = true;
            }

            @Override
            public void onFail(String msg) {
                log("onFail, msg: " + msg);
                loaded = false;
                // A failure also runs closeDialog, which tells AdBasePao to close and dismisses
                // any dialog already shown.
                closeDialog();
            }

            @Override
            public void onShow(ADMediaBean bean) {
                log("onShow");
            }

            @Override
            public void onClick(ADMediaBean bean) {
                log("onClick");
            }

            @Override
            public void onClose(ADMediaBean bean) {
                log("onClose");
                closeDialog();
            }
        });
    }

    /** 是否已经加载
     * @return
     */
    public boolean isLoaded() {
        // Eligibility is checked again on every query, so an ad loaded earlier but no longer
        // allowed reads as not loaded.
        if(!AdBasePao.Companion.isAdParentCenterInsertCanLoad()){
            loaded = false;
        }
        log("isLoad，加载结果："+loaded);
        return loaded;
    }

    public void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        if (shown) {
            AdBasePao.Companion.parentCenterInsertOnResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activity == null) {
            return;
        }
        if (shown) {
            AdBasePao.Companion.parentCenterInsertOnPause(activity);
        }
    }

    /**
     * 展示对话框
     */
    public boolean show(Activity activity) {
        log("show");
        if (ActivityUtil.isDestroy(activity)) {
            log("show，activity已销毁，不展示家长中心-插屏");
            return false;
        }
        ParentCenterInsertDialog dialog = new ParentCenterInsertDialog(activity);
        dialogRef = new WeakReference<>(dialog);
        // Every way of dismissing the dialog goes through closeDialog, so AdBasePao is always told
        // to close the ad.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                log("BBAdDialog.onDismiss");
                closeDialog();
                shown = false;

            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                log("BBAdDialog.onShow");
                // The display is reported only once the dialog is actually visible, using the ad
                // bean held by the dialog.
                AdBasePao.Companion.showAdParentCenterInsert(dialog.getAdBean());
                shown = true;
            }
        });
        dialog.show();
        log("show，展示成功");
        // The loaded ad counts as used once shown, so a later show needs a new load first.
        loaded = false;
        return true;
    }

    /** 关闭弹窗
     */
    private void closeDialog() {
        log("主动调用closeParentCenterInsert");
        AdBasePao.Companion.closeParentCenterInsert(App.get());
        shown = false;
        loaded = false;
        // The flags are reset and AdBasePao is told to close before these early returns, so that
        // work still happens when no dialog exists or it was already collected.
        if (dialogRef == null) {
            return;
        }
        ParentCenterInsertDialog dialog = dialogRef.get();
        if (dialog == null) {
            return;
        }
        // When this runs from the dismiss listener, the dialog is no longer showing, so dismiss is
        // not called a second time.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialogRef.clear();
        dialogRef = null;
    }

    private void log(String content) {
        BBLogUtil.d(LOG_TAG, content);
    }

}
