/*
 * Exit page promoting one app, described by an ADMediaBean that is parsed from the JSON string in
 * the Intent extra "data". onCreate runs its steps in a fixed order: the mark is bound first, then
 * the data is parsed, and every later step reads adMedia. Any exception in that sequence closes
 * the page through exitWithReason. The icon and "马上玩" buttons take one of three routes: install a
 * downloaded APK, launch the app if it is installed, or open an app market. Each click and the
 * page's display are also reported to analytics.
 */
package com.jalnoren.plugin.shutdown.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;
import com.jalnoren.plugin.shutdown.convert.ExitReporter;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * 描述：安装APK退出
 */

public class LocalApkExitActivity extends BaseShutdownActivity {
    @Override
    public View initContentView() {
        // The layout follows the current orientation, with separate landscape and portrait files.
        int layoutId = isOrientationLandscape() ? R.layout.activity_exit_apk_landscape : R.layout.activity_exit_apk_portrait;
        return View.inflate(this, layoutId, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. For request code 8002 or 8102 it posts "VERIFY_SHUTDONW"
        // with value 1 on RxBus.
        if (resultCode != 1) {
            return;
        }
        if (requestCode == 8002
                || requestCode == 8102) {
            RxBus.get().post("VERIFY_SHUTDONW", 1);
        }
    }

    /**
     * Set by parseAdData. Most later steps call its methods without a null check, so a null value
     * throws and closes the page through the catch in onCreate.
     */
    private ADMediaBean adMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // parseAdData must come before loadIcon, writeShowNum and the event methods, because
            // each of them reads adMedia.
            bindMarkClick();
            parseAdData();
            bindIconClick();
            loadIcon();
            showGuideFingers();
            bindCloseClick();
            bindSureClick();
            bindGoToPlayClick();
            writeShowNum(adMedia);
            // The same "2" label is passed to writeLocalApkShowNum in writeShowNum.
            BBAdSystemPao.handleLocalApkBlackListData("2");
            recordInstallStatusEvent();
            recordAiolosEvent();
        } catch (Exception e) {
            exitWithReason(e.getMessage());
            e.printStackTrace();
        }
    }

    private void bindMarkClick() {
        RelativeLayout rlMark = findView(R.id.rl_mark);
        rlMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExitDialog(true);
            }
        });
    }

    //解析广告数据
    private void parseAdData() {
        String jsonInfo = getIntent().getStringExtra("data");
        // The bean is rebuilt on each create; nothing else writes this field.
        adMedia = new Gson().fromJson(jsonInfo, ADMediaBean.class);
    }

    private void bindIconClick() {
        RelativeLayout rlClick = findView(R.id.rl_click);
        rlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBLogUtil.d("clickLayout");
                sendClickEvent("图标");
                onAdClicked();
            }
        });
    }

    private void loadIcon() {
        ImageView ivIcon = findView(R.id.iv_icon);
        Bitmap bitmap;
        // A path starting with "superapp/", such as "superapp/x.png", is read from assets; any
        // other path is read from the file system.
        if (adMedia.getLocalImagePath().startsWith("superapp/")) {
            bitmap = BitmapUtil.getBitmapFromAssets(adMedia.getLocalImagePath());
        } else {
            bitmap = BitmapUtil.getBitmapFromPath(adMedia.getLocalImagePath());
        }
        UIUtil.drawWithDrawable(ivIcon, bitmap);
    }

    //显示引导手指并开启动画
    private void showGuideFingers() {
        ImageView ivGuideFingers = findView(R.id.iv_guide_fingers);
        ivGuideFingers.setVisibility(View.VISIBLE);
        // The cast requires the view's drawable to be an AnimationDrawable; any other type throws,
        // and onCreate then closes the page.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivGuideFingers.getDrawable();
        animationDrawable.start();
        // This sound is released later in onStop or dismissExitDialog.
        SoundUtil.get().playEffect(R.raw.zmtpy_tp);
    }

    private void recordAiolosEvent() {
        // Guarded, unlike sendClickEvent and recordInstallStatusEvent, which read adMedia
        // directly.
        if (adMedia == null) return;
        AiolosAnalysisManager.getInstance().recordEvent("A817D6AF-E01B-F37E-6CD5-462CC746AC2A", adMedia.getAppKey());
    }

    private void bindCloseClick() {
        RelativeLayout rlClose = findView(R.id.rl_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShutdownAnalysis.recordExitCancel();
                sendClickEvent("关闭");
                // Close counts as a cancel and finishes the page without exiting the app.
                dismissExitDialog(true);
            }
        });
    }

    private void bindSureClick() {
        View tvSure = findViewById(R.id.tv_exit_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShutdownAnalysis.recordExitConfirm();
                sendClickEvent("退出");
                // This is the same sequence as dismissAndExit, with a click event sent first.
                dismissExitDialog(false);
                stopTimersAndExit();
            }
        });
    }

    private void bindGoToPlayClick() {
        View goToPlay = findViewById(R.id.tv_go_to_play);
        goToPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickEvent("马上玩");
                onAdClicked();
                // The page closes after the ad action is started, whereas an icon click leaves the
                // page open.
                dismissExitDialog(true);
            }
        });
    }

    private void sendClickEvent(String params) {
        // These listeners run only after onCreate finished, by which point adMedia has been
        // parsed. The event is still sent before onAdClicked's null check.
        UmengAnalytics.get().sendEventWithMap("B13DDAFC52A4F2251BB268808CDB17F0", params, adMedia.getAppKey());
    }

    //点击广告
    private void onAdClicked() {
        if (adMedia == null) return;
        String appKey = adMedia.getAppKey();
        String clickOperation = BusinessAdUtil.getClickOperation(appKey);
        ShutdownAnalysis.recordAdClick(appKey, clickOperation, "");
        BBLogUtil.e("点击");
        // An ad type of "uninstall" takes the install route; any other value, including null,
        // takes the launch route.
        if (TextUtils.equals("uninstall", adMedia.getAdType())) {
            //安装某应用
            installOrLaunchApk();
        } else {
            //打开某应用
            launchOrOpenMarket();
        }
    }

    //安装某应用
    private void installOrLaunchApk() {
        String packageName = adMedia.getAppKey();
        String adApkPath = PathUtil.getApkPath(packageName);
        // Installing needs the APK file to both exist and be complete. Otherwise the app is
        // launched if it is already installed, and if not, a toast is shown and a market is
        // opened.
        if (SDCardUtil.checkFileExist(adApkPath) && ApkUtil.apkIsComplete(adApkPath)) {
            //如果文件存在且apk完整，则安装应用
            ApkUtil.installApkWithInfo(ExitReporter.buildSimpleBean(adMedia));
        } else {
            //检查是否已经安装过
            if (ApkUtil.isInstalled(packageName)) {
                //已安装启动应用
                ApkUtil.launchApp(packageName, false);
            } else {
                //去应用市场
                ToastUtil.toastShort("该文件已被删除,请重新下载");
                // This fallback is used when the APK file is missing or incomplete and the app is
                // not installed.
                BusinessMarketUtil.openMarketWithWeight(packageName);
            }
        }
    }

    //打开某应用
    private void launchOrOpenMarket() {
        String packageName = adMedia.getAppKey();
        // If the app is not installed there is no install attempt; a toast is shown and a market
        // is opened.
        if (ApkUtil.isInstalled(packageName)) {
            //已安装启动应用
            ApkUtil.launchApp(packageName, false);
        } else {
            //去应用市场
            ToastUtil.toastShort("该产品已被卸载,请重新安装");
            BusinessMarketUtil.openMarketWithWeight(packageName);
        }
    }

    private void writeShowNum(ADMediaBean mediaBean) {
        // The show count is keyed by the app key and ad type under the "2" label.
        BBAdSystemPao.writeLocalApkShowNum("2", mediaBean.getAppKey(), mediaBean.getAdType());
    }

    private void recordInstallStatusEvent() {
        // An ad type of "uninstall" is reported as "下载未安装"; any other type is reported as "已安装".
        String conversionName = TextUtils.equals("uninstall", adMedia.getAdType()) ? "下载未安装" : "已安装";
        UmengAnalytics.get().sendEventWithMap("6CD9C8F581C7612D7AD3DC5A2E20C21F", conversionName, adMedia.getAppKey());
    }
}
