/*
 * Decides what happens when the user asks to leave the app, and opens the matching exit screen.
 * handleExit chooses between double-tap exit for international builds, immediate exit, closing a
 * welcome insert, or the exit-ad flow. showExitAd then routes by network state and ad data to the
 * third-party, in-house, media, self-media, local apk or default exit activities.
 * PluginShutdown.isDismiss is shared state: checkDismiss lets a flow continue only while it is
 * true, each screen sets it false before starting its activity, and the failure paths set it back
 * to true before falling back to showDefaultExit so that fallback is not blocked.
 */
package com.jalnoren.plugin.shutdown.exit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.activity.BBAdExitActivity;
import com.jalnoren.plugin.shutdown.activity.BBWeMediaExitActivity;
import com.jalnoren.plugin.shutdown.activity.DefaultExitActivity;
import com.jalnoren.plugin.shutdown.activity.LocalApkExitActivity;
import com.jalnoren.plugin.shutdown.activity.MediaExitActivity;
import com.jalnoren.plugin.shutdown.activity.ThirdAdExitActivity;
import com.jalnoren.plugin.shutdown.wemedia.WeMediaClickManager;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.plugins.pao.WelcomeInsertPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;

import java.util.Date;

import jonathanfinerty.once.Once;

/**
 * Description : 退出提示管理
 */
public class ShutdownExitManager {
    public static final String TAG = "ShutDown_TAG";
    private static ShutdownExitManager instance = null;

    /**
     * Created lazily on the first call. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static ShutdownExitManager getInstance() {
        if (instance == null) {
            synchronized (ShutdownExitManager.class) {
                if (instance == null) {
                    instance = new ShutdownExitManager();
                }
            }
        }

        return instance;
    }

    /**
     * 显示退出提示框
     */
    public void handleExit() {
        // International builds never reach the exit-ad flow; they use the double-tap rule instead.
        if (ApkUtil.isInternationalApp() || ApkUtil.isDomesticChannelInternationalApp()) {
            showDoubleClickTip();
        } else {
            // The order matters. A splash without an ad exits at once. An open welcome insert is
            // only closed, and this request does not exit. Only in the remaining case is the time
            // stored and the ad flow started.
            if (AppGlobal.isSplashNoAd) {
                App.get().exitImmediately();
            } else if (WelcomeInsertPao.Companion.isShowWelcomeInsert()) {
                WelcomeInsertPao.Companion.removeWelcomeInsert();
            } else {
                SpUtil.putLong("SHUT_DOWN_LOAD", System.currentTimeMillis());
                showExitAd();
            }
        }
    }

    /**
     * 国际化是双击退出处理
     */
    public void showDoubleClickTip() {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // Once returns when the tag was last marked. A second press within 1500 ms exits:
                // presses at t and t+1200 exit, while presses at t and t+1600 show the toast again
                // and restart the window from the new mark.
                Date date = Once.lastDone("ShutdownexitGame4InternationalApp");
                if (date != null && (System.currentTimeMillis() - date.getTime()) < 1500) {
                    App.get().exit();
                } else {
                    Once.markDone("ShutdownexitGame4InternationalApp");
                    ToastUtil.showToastShort(UIUtil.getString(R.string.double_click_tips));
                }
            }
        });
    }

    /**
     * 显示shutdown的广告
     */
    private void showExitAd() {
        //无网络，直接显示本地
        if (!NetUtil.isNetActive()) {
            // With no network the local apk screen is tried first, and it falls back to the
            // default exit by itself.
            showLocalApk();
            return;
        }

        // A loaded flag alone is not enough, since the info may still be null; both the null case
        // and the not-loaded case end on the default exit.
        if (AdBasePao.Companion.isShutdownLoaded()) {
            //获取数据
            final ADMediaBean mADMediaBean = AdBasePao.Companion.getShutdownAdInfo();
            //保护判断，若无数据，则显示本地保底
            if (mADMediaBean == null) {
                showDefaultExit();
                return;
            }
            showAdExit(mADMediaBean);
        } else {
            showDefaultExit();
        }
    }

    /**
     * 显示本地apk
     */
    private void showLocalApk() {

        // checkDismiss is true only while isDismiss is true, so a call made while an exit screen
        // is already open does nothing.
        if (!checkDismiss()) {
            return;
        }

        PluginShutdown.isDismiss = false;
        String localApkData = BBAdSystemPao.getLocalApkData("2");

        // Needs both the writeSDCard flag and non-empty local data. Otherwise isDismiss is
        // restored first, because showDefaultExit would otherwise stop at its own checkDismiss.
        if (App.writeSDCard && !TextUtils.isEmpty(localApkData)) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(localApkData)) {
                intent.putExtra("data", localApkData);
            }
            intent.setClass(App.get().getCurrentAct(), LocalApkExitActivity.class);
            UIUtil.startActivityForResult(intent);

        } else {
            PluginShutdown.isDismiss = true;
            showDefaultExit();
        }

    }

    /**
     * 显示默认保底exit
     */
    private void showDefaultExit() {

        // This is the last fallback; if isDismiss is false here, no exit screen is shown at all.
        if (!checkDismiss()) {
            return;
        }

        PluginShutdown.isDismiss = false;
        Intent intent = new Intent();
        intent.setClass(App.get().getCurrentAct(), DefaultExitActivity.class);
        UIUtil.startActivityForResult(intent);

    }

    /**
     * 显示自媒体exit
     *
     * @param mADMediaBean
     */
    private void showWeMediaExit(ADMediaBean mADMediaBean) {
        // Skips checkDismiss because it is reached only from showAdExit, which has already passed
        // it. The bean is bound before the activity starts, so its click handler exists when the
        // screen opens.
        PluginShutdown.isDismiss = false;
        WeMediaClickManager.getInstance().bindBean(mADMediaBean);
        try {
            Intent intent = new Intent();
            intent.setClass(App.get().getCurAct(), BBWeMediaExitActivity.class);
            UIUtil.startActivityForResult(intent);
        } catch (Exception e) {
            // Restores the flag so the default exit can pass its checkDismiss.
            PluginShutdown.isDismiss = true;
            showDefaultExit();
        }

    }

    /**
     * 显示媒体exit
     *
     * @param data 传给页面的数据
     */
    private void showMediaExit(String data) {
        PluginShutdown.isDismiss = false;
        Intent intent = new Intent();
        // The whole bean arrives here as JSON, which the activity reads from the "data" extra.
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("data", data);
        }
        intent.setClass(App.get().getCurrentAct(), MediaExitActivity.class);
        UIUtil.startActivityForResult(intent);
    }

    /**
     * 显示Exit
     *
     * @param mADMediaBean 数据bean
     */
    private void showAdExit(ADMediaBean mADMediaBean) {

        if (!checkDismiss()) {
            return;
        }

        if (mADMediaBean == null) {
            //若无数据，则显示本地保底
            PluginShutdown.isDismiss = true;
            showDefaultExit();
            return;
        }

        // Third-party is tested before in-house, so an ad type accepted by both shows the
        // third-party screen. Any remaining bean with a non-empty media type becomes a media exit,
        // and only beans with none reach the self-media branch.
        boolean isThirdAd = BusinessAdUtil.isThirdAd(mADMediaBean.getAdType());
        boolean isBBAd = BusinessAdUtil.isAd(mADMediaBean.getAdType());
        //第三方
        if (isThirdAd) {
            showThirdAdExit(mADMediaBean);
        }
        //分发
        else if (isBBAd) {
            showBBAdExit(mADMediaBean);
        }
        //媒体（带媒体类型的素材）
        else if (!TextUtils.isEmpty(mADMediaBean.getMediaType())) {
            showMediaExit(new Gson().toJson(mADMediaBean));
        }
        //自媒体
        else {
            // Self-media is shown only on WiFi. Otherwise showLocalApk runs; its checkDismiss
            // still passes because isDismiss has not been cleared on this path.
            if (!NetUtil.isWiFiActive()) {
                showLocalApk();
            } else {
                showWeMediaExit(mADMediaBean);
            }
        }
    }

    /**
     * 检查是否拦截广告
     *
     * @return true不拦截
     */
    private boolean checkDismiss() {
        if (PluginShutdown.isDismiss) {
            //埋点
            MagicViewPao.intoExitDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点子广告
     *
     * @param mADMediaBean 数据bean
     */
    private void showBBAdExit(ADMediaBean mADMediaBean) {
        PluginShutdown.isDismiss = false;
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Only the open type goes to the activity; no other ad field is put in the intent.
            bundle.putString("openType", mADMediaBean.getOpenType());
            intent.putExtras(bundle);
            intent.setClass(App.get().getCurAct(), BBAdExitActivity.class);
            UIUtil.startActivityForResult(intent);
        } catch (Exception e) {
            PluginShutdown.isDismiss = true;
            showDefaultExit();
        }
    }

    /**
     * 三方广告
     *
     * @param mADMediaBean 数据bean
     */
    private void showThirdAdExit(ADMediaBean mADMediaBean) {
        PluginShutdown.isDismiss = false;
        try {
            // The third-party activity is started without extras.
            UIUtil.startActivityForResult((new Intent(App.get().getCurrentAct(), ThirdAdExitActivity.class)));
        } catch (Exception e) {
            PluginShutdown.isDismiss = true;
            showDefaultExit();
        }
    }

}
