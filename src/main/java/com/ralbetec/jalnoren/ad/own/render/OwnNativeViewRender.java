/*
 * Renders one self-served native ad into views from a BaseNativeView: prepare sets the ad mark,
 * plays audio, loads video for mode 4, binds a ClickListener to each clickable view, then reports
 * the show. A click goes from ClickListener to onAdClicked, which records it and sends the click
 * URL before handleClickAction decodes the JSON adConfig for the action code and opens a web page,
 * app, download, deep link, business page or applet, mostly through the host's IApiClickCallBack.
 * Stat settings are static and loaded once for all instances. placementId from setPlacementId is
 * parsed as an integer by stats and most actions.
 */
package com.ralbetec.jalnoren.ad.own.render;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.util.NetworkUtils;
import com.ralbetec.jalnoren.ad.apibase.interfaces.DownloadDialogInterface;
import com.ralbetec.jalnoren.ad.apibase.util.DownloadUtil;
import com.ralbetec.jalnoren.ad.apibase.util.PackageUtil;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdOpenProviderType;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdOpenParam;
import com.ralbetec.jalnoren.ad.core.BaseAdOpenProvider;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.IOpenAppCallback;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.AdOpenProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.limit.OwnAdLimitManager;
import com.ralbetec.jalnoren.ad.core.internal.util.ApkUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.own.R;
import com.ralbetec.jalnoren.ad.own.base.OwnHttpClient;
import com.ralbetec.jalnoren.ad.own.base.bean.AdConfigBean;
import com.ralbetec.jalnoren.ad.own.base.bean.AppletBean;
import com.ralbetec.jalnoren.ad.own.base.bean.BusinessBean;
import com.ralbetec.jalnoren.ad.own.base.bean.OpenAppBean2;
import com.ralbetec.jalnoren.ad.own.base.bean.WebViewBean;
import com.ralbetec.jalnoren.ad.own.media.AdHelper;
import com.ralbetec.jalnoren.ad.own.media.AudioCallback;
import com.ralbetec.jalnoren.ad.own.media.AudioHelper;
import com.ralbetec.jalnoren.ad.own.media.ThumbnailUtil;
import com.ralbetec.jalnoren.ad.own.media.VideoHelper;
import com.ralbetec.jalnoren.ad.own.nativehelper.OwnNativeHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自广渲染类
 */
public class OwnNativeViewRender extends BaseNativeViewRender {
    /**
     * Set by the first constructor call so loadOwnStatConfig runs once per process for all
     * instances.
     */
    private static boolean initialized;
    /**
     * Host analytics recorder captured at first load; both stat paths return early when it is
     * null.
     */
    private static IAnalyticsEventRecorder analyticsRecorder;
    /**
     * Master stat switch from AdConfig; when false, reportDownloadStat and recordDownloadEvent
     * return at once.
     */
    private static boolean enableOwnStat;
    /**
     * Maps a numeric placement id to the event code sent to the recorder; a placement with no
     * entry gets no stats.
     */
    private static Map<Integer, String> ownStatMap = new HashMap<>();

    /**
     * Kept to read the placement id for show and click records and for the download dialog
     * callbacks.
     */
    private AdParam.Native adParam;

    /**
     * Package-visible so ClickListener and ParentCheckCallback can pause and resume it; may be
     * null, and every use checks for that.
     */
    OwnNativeHelper adController;
    /**
     * Parsed with Integer.parseInt; the stat paths and download dialog fall back to 0 on a bad
     * value, the host click calls do not.
     */
    String placementId;
    /**
     * Wrapped listener from getNativeViewCallback, set in prepare; clicks and shows are reported
     * to it.
     */
    private IBaseNativeViewListener listener;
    /**
     * Last value from the video callback's onProgress or onInfo.
     */
    private int progress;

    public OwnNativeViewRender(AdParam.Native adParam) {
        super(adParam);
        this.adParam = adParam;
        // The static stat config is loaded by whichever instance is constructed first; later
        // AdConfig changes are not picked up.
        if (!initialized) {
            initialized = true;
            loadOwnStatConfig();
        }
    }

    @Override
    public int getLogoRes() {
        // prepare shows this drawable on the logo view when the ad's isShowMark is 1.
        return R.drawable.ad_own_ad_logo;
    }


    /**
     * 获取按钮文本
     *
     * @param context    上下文
     * @param app        应用包名
     * @param finishFlag 下载状态 true-完成
     * @param innerFlag  是否内部下载
     * @return 按钮文本
     */
    private String getButtonText(Context context, String app, boolean finishFlag, boolean innerFlag) {
        // An empty package name yields an empty label.
        if (TextUtils.isEmpty(app)) {
            return "";
        }
        String buttonText = "";
        // Installed beats a finished download, which beats the download mode; for example, not
        // installed, not finished, innerFlag false gives 跳转渠道, and with no network that becomes an
        // empty string.
        if (ApkUtil.isInstalled(context, app)) {
            buttonText = "打开";
        } else if (finishFlag) {
            buttonText = "安装";
        } else {
            buttonText = innerFlag ? "下载" : "跳转渠道";
        }
        if (TextUtils.equals("跳转渠道", buttonText) || TextUtils.equals("下载", buttonText)) {
            //引导类型，需要判断网络
            if (!NetworkUtils.isConnected(context)) {
                buttonText = "";
            }
        }
        return buttonText;
    }

    /**
     * 加载自广埋点配置
     */
    private static void loadOwnStatConfig() {
        enableOwnStat = JalnoRenAd.getInstance().getAdConfig().isEnableOwnStat();
        analyticsRecorder = JalnoRenAd.getInstance().getAnalyticsEventRecorder();
        Map<Integer, String> userOwnStatMap = JalnoRenAd.getInstance().getAdConfig().getOwnStatMap();
        // A host map replaces the defaults entirely; the entries below are never merged with it.
        if (userOwnStatMap != null) {
            ownStatMap = userOwnStatMap;
        } else {
            // Default placement-id to event-code table used when the host supplies none.
            ownStatMap.put(17, "ZK001");
            ownStatMap.put(1, "ZK002");
            ownStatMap.put(27, "ZK003");
            ownStatMap.put(2, "ZK004");
            ownStatMap.put(16, "ZK005");
            ownStatMap.put(4, "ZK006");
            ownStatMap.put(24, "ZK007");
            ownStatMap.put(28, "ZK008");
            ownStatMap.put(10, "ZK009");
        }
    }

    /**
     * 加载视频
     *
     * @param context         上下文
     * @param adContainer     广告容器
     * @param videoUrl        视频地址
     * @param clickViewList   点击视图列表
     * @param videoLayout     视频布局
     * @param imageViewList   封面列表
     * @param isFillAllScreen 是否填充满屏幕
     */
    private void loadVideoView(final Context context, ViewGroup adContainer, final String videoUrl,
            List<View> clickViewList, final ViewGroup videoLayout,
            List<ImageView> imageViewList, boolean isFillAllScreen) {
        // Without a URL or layout, the visibility switch is called with false and no player is set
        // up.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl) || videoLayout == null) {
            changeVideoAndImageVisible(imageViewList, videoLayout, clickViewList, false);
            return;
        }
        // The video layout joins the click list here, which is why this runs before
        // bindClickListeners in prepare.
        clickViewList.add(videoLayout);
        changeVideoAndImageVisible(imageViewList, videoLayout, clickViewList, true);
        //移除当前全部view
        TextureView textureView = new TextureView(context);
        // Clears any earlier TextureView so running this again on the same layout leaves a single
        // one.
        videoLayout.removeAllViews();
        // A cached copy of the video is looked up by URL; only then is the view sized from the
        // thumbnail after layout.
        String localPath = AdHelper.getDownloadedPath(context.getApplicationContext(), videoUrl);
        //本地视频不为空并且文件存在
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            //FrameLayout没有布局方向，设置这个属性没用
            if (videoLayout instanceof LinearLayout) {
                //本地默认为左侧紧靠，这里修改为居中效果
                ((LinearLayout) videoLayout).setGravity(Gravity.CENTER);
            }
            // The thumbnail feeds both the aspect ratio and the blurred background; a null
            // thumbnail leads to the 16:9 default and no background change.
            Bitmap bitmap = ThumbnailUtil.getThumbnail(localPath);
            //在onGlobalLayout()方法中获取视频播放容器的宽高，计算缩放比例，使得视频按比例适配容器
            if (videoLayout.getViewTreeObserver() != null) {
                videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, videoLayout, bitmap, textureView, context));
            }
        } else {
            // For a streamed video the TextureView fills the layout centered right away; a parent
            // of another type gets default params from addView.
            ViewGroup.LayoutParams layoutParams = createLayoutParams(videoLayout);
            if (layoutParams != null) {
                videoLayout.addView(textureView, layoutParams);
            } else {
                videoLayout.addView(textureView);
            }
        }
        // Setup runs immediately on the shared VideoHelper, even when the TextureView is still
        // waiting to be attached in onGlobalLayout.
        VideoHelper.getInstance().setup(context, placementId, isFillAllScreen, textureView, videoUrl, new AudioCallback() {
            @Override
            public void onProgress(int progress) {
                // Progress only updates the field; status and error reports have empty handlers.
                OwnNativeViewRender.this.progress = progress;
                int currentProgress = OwnNativeViewRender.this.progress;
            }

            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onError(int error, int msg) {
            }

            @Override
            public void onInfo(int code, int info) {
                // The info value from onInfo overwrites the same progress field.
                OwnNativeViewRender.this.progress = info;
                int currentProgress = OwnNativeViewRender.this.progress;
            }
        });
    }

    /**
     * 处理点击事件
     *
     * @param context
     * @param adOwnData
     */
    private void handleClickAction(Context context, AdPlacement.AdUnit.AdOwnData adOwnData) {
        // Any exception, such as unparseable JSON or a non-numeric placementId, is printed and
        // swallowed, and the click is then not reported.
        try {
            // Read on each click, so a callback registered after rendering is still used.
            AdConfig.IApiClickCallBack iApiClickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
            String invokeTypeCode = adOwnData.invokeTypeCode;
            String adConfig = adOwnData.adConfig;
            // Without adConfig nothing happens and notifyClick is skipped, even for NoOperate.
            if (TextUtils.isEmpty(adConfig)) {
                return;
            }
            if (invokeTypeCode.equals("OpenWeb")) {
                //打开网页
                WebViewBean clickBean = new Gson().fromJson(adConfig, new TypeToken<WebViewBean>() {
                }.getType());
                boolean openSuccess = false;
                // With openApp 1 the link is first tried as an app link; the host web view opens
                // only when that fails or was not tried.
                if (clickBean.openApp == 1) {
                    openSuccess = PackageUtil.openApp(context, clickBean.link);
                }
                if (!openSuccess) {
                    if (iApiClickCallBack != null) {
                        // canGoBack and showDownload arrive as ints, where 1 means true.
                        iApiClickCallBack.toWebView(Integer.parseInt(this.placementId), clickBean.title,
                                clickBean.link, clickBean.canGoBack == 1, clickBean.showDownload == 1);
                    }
                }
            } else if (TextUtils.equals(invokeTypeCode, "DownLoadApp")) {
                //判断包名是否存在，存在则打开应用，不存在则下载或跳转应用市场
                AdConfigBean configBean = new Gson().fromJson(adConfig, new TypeToken<AdConfigBean>() {
                }.getType());
                // Pad values replace the phone ones only on a tablet with both pad fields set; a
                // pad package with no pad URL keeps the phone package and URL.
                boolean innerFlag = configBean.innerDownload == 1;
                String packageName = configBean.packageName;
                String downloadUrl = configBean.downloadUrl;
                if (AdHelper.isTablet(context) && !TextUtils.isEmpty(configBean.padPackageName) && !TextUtils.isEmpty(configBean.padDownloadUrl)) {
                    packageName = configBean.padPackageName;
                    downloadUrl = configBean.padDownloadUrl;
                }
                // Stats are reported on every DownLoadApp click, before the install check.
                reportDownloadStat(context, configBean);
                if (!PackageUtil.checkPackage(context, packageName)) {
                    //未安装，点击回调由下载弹窗或应用市场回调触发
                    if (innerFlag) {
                        // The package name is the download's unique id, the same key
                        // reportDownloadStat uses to find the stored download record.
                        SystemDownloadBean downloadBean = new SystemDownloadBean();
                        downloadBean.setUniqueId(packageName);
                        downloadBean.setName(configBean.appName);
                        downloadBean.setUrl(downloadUrl);
                        downloadBean.setShowNotification(true);
                        DownloadUtil.startDownload(context, downloadBean, new DownloadDialogInterface() {
                            @Override
                            public void onShow() {
                                // The controller is paused while the host download dialog is up;
                                // confirm and cancel both resume it.
                                if (adController != null) {
                                    adController.pause();
                                    adController.pauseNoDelivery();
                                }
                                // Falls back to placement 0 if the id does not parse.
                                int placementIdInt = 0;
                                AdConfig.IApiClickCallBack back = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
                                if (back != null) {
                                    try {
                                        placementIdInt = Integer.parseInt(adParam.getPlacementId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    back.showDownloadDialog(placementIdInt);
                                }
                            }

                            @Override
                            public void onConfirm() {
                                if (adController != null) {
                                    adController.resume();
                                    adController.resumeNoDelivery();
                                }
                                int placementIdInt = 0;
                                AdConfig.IApiClickCallBack back = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
                                if (back != null) {
                                    try {
                                        placementIdInt = Integer.parseInt(adParam.getPlacementId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    back.closeDownloadDialog(placementIdInt);
                                }
                                // Only confirming the dialog counts as a click.
                                notifyClick();
                            }

                            @Override
                            public void onCancel() {
                                if (adController != null) {
                                    adController.resume();
                                    adController.resumeNoDelivery();
                                }
                                int placementIdInt = 0;
                                AdConfig.IApiClickCallBack back = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
                                if (back != null) {
                                    try {
                                        placementIdInt = Integer.parseInt(adParam.getPlacementId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    back.closeDownloadDialog(placementIdInt);
                                }
                            }
                        }, false);
                    } else if (iApiClickCallBack != null) {
                        // With innerDownload not 1 the host opens the store; without a host
                        // callback nothing opens and no click is reported.
                        iApiClickCallBack.toMarket(Integer.parseInt(placementId),
                                packageName,
                                configBean.appName,
                                downloadUrl,
                                new AdConfig.IToMarketCallBack() {
                                    @Override
                                    public void onClick() {
                                        notifyClick();
                                    }
                                });
                    }
                    // Skips the notifyClick at the end; the dialog confirm or the store callback
                    // reports the click instead, and a cancel reports none.
                    return;
                } else {
                    //已安装，则打开应用
                    PackageUtil.launchApp(context, packageName);
                }
            } else if (TextUtils.equals(invokeTypeCode, "OpenExternalApp")) {
                //深度链接
                OpenAppBean2 openAppBean2 = new Gson().fromJson(adConfig, new TypeToken<OpenAppBean2>() {
                }.getType());
                // Kept as finals for the provider's failure callback.
                final String fallbackUrl = openAppBean2.fallbackUrl;
                final String title = openAppBean2.title;
                String deepLink = openAppBean2.deepLink;
                // Set once a provider takes over; the local fallback below is then skipped, and a
                // provider failure is handled in onFailed instead.
                boolean open = false;
                //第三方应用渠道打开
                if (openAppBean2.openMode == 0 && !TextUtils.isEmpty(openAppBean2.providerAppId)
                        && !TextUtils.isEmpty(openAppBean2.providerParam) && !TextUtils.isEmpty(deepLink)) {
                    // Reached only with openMode 0 and a non-empty provider id, provider param and
                    // deep link.
                    AdOpenProviderType providerType = AdOpenProviderType.getAdOpenProviderType(openAppBean2.providerType);
                    BaseAdOpenProvider baseAdOpenProvider = AdOpenProviderLoader.loadAdProvider(context, providerType);
                    // If no provider loads for the type, open stays false and openAppOrWeb runs.
                    if (baseAdOpenProvider != null) {
                        //有广告渠道打开
                        open = true;
                        baseAdOpenProvider.open(context,
                                new BaseAdOpenParam(openAppBean2.providerAppId, openAppBean2.providerParam, deepLink, new IOpenAppCallback() {
                                    @Override
                                    public void onFailed() {
                                        //跳转第三方失败，打开兜底网页
                                        if (iApiClickCallBack != null) {
                                            // Provider failure opens the fallback URL in the host
                                            // web view with back navigation off and the download
                                            // option on.
                                            iApiClickCallBack.toWebView(Integer.parseInt(placementId),
                                                    title,
                                                    fallbackUrl,
                                                    false,
                                                    true);
                                        }
                                    }
                                }));
                    }
                }
                if (!open) {
                    openAppOrWeb(context, openAppBean2, fallbackUrl, title);
                }
            } else if (TextUtils.equals(invokeTypeCode, "Business")) {
                //跳转业务界面
                BusinessBean businessBean = new Gson().fromJson(adConfig, new TypeToken<BusinessBean>() {
                }.getType());
                // Without a host callback, Business does nothing but the click is still reported.
                if (iApiClickCallBack != null) {
                    String link = businessBean.link;
                    // The host pauses and resumes the ad controller through this callback around
                    // its business page.
                    iApiClickCallBack.toAppBusiness(Integer.parseInt(placementId), link, new AdConfig.IDeepLinkBack() {
                        @Override
                        public void onPause() {
                            if (adController != null) {
                                adController.pause();
                                adController.pauseNoDelivery();
                            }
                        }

                        @Override
                        public void onResume() {
                            if (adController != null) {
                                adController.resume();
                                adController.resumeNoDelivery();
                            }
                        }
                    });
                }
            } else if (TextUtils.equals(invokeTypeCode, "NoOperate")) {
                //无操作
                if (adController != null) {
                    // NoOperate only resumes the controller and returns, so the listener gets no
                    // click; onAdClicked has already saved the click and sent the click URL.
                    adController.resume();
                    adController.resumeNoDelivery();
                }
                return;
            } else if (TextUtils.equals(invokeTypeCode, "OpenProgram")) {
                //打开小程序
                AppletBean appletBean = new Gson().fromJson(adConfig, new TypeToken<AppletBean>() {
                }.getType());
                // An applet config that parses to null is skipped, yet the click is still
                // reported.
                if (appletBean != null && iApiClickCallBack != null) {
                    iApiClickCallBack.toApplet(Integer.parseInt(placementId),
                            appletBean.appletType,
                            appletBean.appletId,
                            appletBean.appletPath);
                }
            }
            // Reached by OpenWeb, installed DownLoadApp, OpenExternalApp, Business, OpenProgram
            // and any unknown code, so the click is reported even when nothing opened.
            notifyClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报下载行为统计
     *
     * @param context
     * @param configBean
     */
    private void reportDownloadStat(Context context, AdConfigBean configBean) {
        // Sends a map of package name to the label getButtonText derives, under the placement's
        // event code.
        if (!enableOwnStat) {
            return;
        }
        try {
            String packageName = configBean.packageName;
            String downloadUrl = configBean.downloadUrl;
            // Same tablet rule as handleClickAction, so both paths look at the same package and
            // URL.
            if (AdHelper.isTablet(context) && !TextUtils.isEmpty(configBean.padPackageName) && !TextUtils.isEmpty(configBean.padDownloadUrl)) {
                packageName = configBean.padPackageName;
                downloadUrl = configBean.padDownloadUrl;
            }
            // Per-ad opt-in; any value other than 1 turns the stat off.
            if (configBean.enableStat != 1) {
                return;
            }
            boolean innerFlag = configBean.innerDownload == 1;
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // A non-numeric id becomes 0, which is reported only if 0 is a key in ownStatMap.
            int placementIdInt = 0;
            try {
                placementIdInt = Integer.parseInt(placementId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //找不到埋点设置
            if (!ownStatMap.containsKey(placementIdInt)) {
                return;
            }
            if (analyticsRecorder == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            // Built the same way as the download in handleClickAction so type, unique id and URL
            // match the stored record.
            SystemDownloadBean downloadBean = new SystemDownloadBean();
            downloadBean.setUniqueId(packageName);
            downloadBean.setName(configBean.appName);
            downloadBean.setUrl(downloadUrl);
            downloadBean.setShowNotification(true);
            AdDownloadBean adDownloadBean = DownloadDao.getInstance(BaseDBHelper.getInstance(context)).queryAdDownloadBean(downloadBean.getType(), downloadBean.getUniqueId(), downloadBean.getUrl());
            boolean finishFlag = false;
            if (adDownloadBean != null) {
                int downloadState = DownloadUtil.queryDownloadState(context, adDownloadBean.downloadId);
                // Counted as finished only if the download manager reports success and the file
                // still exists; a successful download whose file was deleted counts as not
                // finished.
                if (downloadState == DownloadManager.STATUS_SUCCESSFUL && new File(adDownloadBean.path).exists()) {
                    finishFlag = true;
                }
            }
            String buttonText = getButtonText(context, packageName, finishFlag, innerFlag);
            map.put(packageName, buttonText);
            analyticsRecorder.startTrack(ownStatMap.get(placementIdInt), map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用，没有时打开网页
     *
     * @param context     上下文
     * @param openAppBean 业务bean
     * @param fallbackUr  第三方跳转失败后的兜底地址
     * @param title       网页标题
     */
    private void openAppOrWeb(Context context, OpenAppBean2 openAppBean, String fallbackUr, String title) {
        // The primary deep link is used only if its package is installed and the link is
        // non-empty; otherwise the backup pair is tried by the same rule, then the fallback URL in
        // the host web view. With the primary link empty and the backup installed with a link, the
        // backup opens.
        if (!PackageUtil.checkPackage(context, openAppBean.packageName) || TextUtils.isEmpty(openAppBean.deepLink)) {
            if (PackageUtil.checkPackage(context, openAppBean.backupPackageName) && !TextUtils.isEmpty(openAppBean.backupDeepLink)) {
                PackageUtil.openApp(context, openAppBean.backupDeepLink);
            } else {
                AdConfig.IApiClickCallBack iApiClickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
                if (iApiClickCallBack != null) {
                    iApiClickCallBack.toWebView(Integer.parseInt(placementId), title, fallbackUr, false, true);
                }
            }
        } else {
            PackageUtil.openApp(context, openAppBean.deepLink);
        }
    }

    /**
     * 播放音频
     *
     * @param context
     * @param audioLink
     */
    private void playAudio(Context context, String audioLink) {
        // An empty link plays nothing; prepare calls this once on render and again on each audio
        // view tap.
        if (!TextUtils.isEmpty(audioLink)) {
            AudioHelper.getInstance().play(context, placementId, audioLink, null);
        }
    }

    /**
     * 通知外部展示回调
     *
     * @param listener
     * @param context
     * @param adOwnData
     */
    private void notifyShow(IBaseNativeViewListener listener,
            final Context context,
            final AdPlacement.AdUnit.AdOwnData adOwnData) {
        //上报下载事件
        recordDownloadEvent(context, adOwnData);
        // Receives the wrapped listener passed in from prepare.
        if (listener != null) {
            listener.onAdShow();
        }
        if (!TextUtils.isEmpty(adOwnData.viewUrl)) {
            sendViewUrl(context, adOwnData.viewUrl);
        }
        // Saves the show by placement and ad id; onAdClicked saves clicks the same way.
        OwnAdLimitManager.getInstance().saveOwnAdShow(context, adParam.getPlacementId(), adOwnData.adID);
    }

    /**
     * @param context
     * @param adOwnData
     */
    void onAdClicked(final Context context, AdPlacement.AdUnit.AdOwnData adOwnData) {
        // The click record and click URL go out before the action runs, so they are sent even for
        // NoOperate or a failed action.
        OwnAdLimitManager.getInstance().saveOwnAdClick(context, adParam.getPlacementId(), adOwnData.adID);
        if (!TextUtils.isEmpty(adOwnData.clickUrl)) {
            sendClickUrl(context, adOwnData.clickUrl);
        }
        handleClickAction(context, adOwnData);
    }

    /**
     * @param context
     * @param url
     */
    public static void sendClickUrl(Context context, String url) {
        // Fire-and-forget: device params are appended, the request runs on the IO scheduler, and
        // both result and error are discarded.
        try {
            if (url != null && !url.isEmpty()) {
                url = AdHelper.appendDeviceParams(context, url);
                OwnHttpClient opHttpClient = new OwnHttpClient();
                opHttpClient.requestClickUrl(url)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks reach the listener only through this method in this class; before prepare sets the
     * listener it does nothing.
     */
    private void notifyClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * Gives every non-null view in mClickViewList its own ClickListener for this ad, replacing any
     * earlier click listener on that view.
     */
    private void bindClickListeners(final Context context,
            final AdPlacement.AdUnit.AdOwnData adOwnData) {
        if (mClickViewList == null || mClickViewList.isEmpty()) {
            return;
        }

        for (View clickAbleView : mClickViewList) {
            if (clickAbleView != null) {
                clickAbleView.setOnClickListener(new ClickListener(this, adOwnData, context));
            }
        }
    }

    /**
     * Same fire-and-forget request as sendClickUrl but for the view URL; errors are printed
     * instead of dropped.
     */
    public static void sendViewUrl(Context context, String url) {
        try {
            if (url != null && !url.isEmpty()) {
                url = AdHelper.appendDeviceParams(context, url);
                OwnHttpClient opHttpClient = new OwnHttpClient();
                opHttpClient.requestViewUrl(url)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show-time counterpart of reportDownloadStat: for DownLoadApp ads with stats on, records the
     * ad id and package under the placement's event code.
     */
    private void recordDownloadEvent(Context context, AdPlacement.AdUnit.AdOwnData adOwnData) {
        if (!enableOwnStat) {
            return;
        }
        try {
            if (!"DownLoadApp".equals(adOwnData.invokeTypeCode) || TextUtils.isEmpty(adOwnData.adConfig)) {
                return;
            }
            AdConfigBean configBean = new Gson().fromJson(adOwnData.adConfig, new TypeToken<AdConfigBean>() {
            }.getType());
            String packageName = configBean.packageName;
            // Unlike the click path, a pad package alone is enough to switch on a tablet.
            if (AdHelper.isTablet(context) && !TextUtils.isEmpty(configBean.padPackageName)) {
                packageName = configBean.padPackageName;
            }
            if (configBean.enableStat != 1) {
                return;
            }
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            int placementIdInt = 0;
            try {
                placementIdInt = Integer.parseInt(placementId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //找不到埋点设置
            if (!ownStatMap.containsKey(placementIdInt)) {
                return;
            }
            if (analyticsRecorder == null) {
                return;
            }
            analyticsRecorder.recordEvent(ownStatMap.get(placementIdInt), adOwnData.adID + "", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param parent
     * @return
     */
    public ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        // Match-parent, centered params of the parent's own type; null for any other ViewGroup,
        // and callers check for that.
        ViewGroup.LayoutParams layoutParams = null;
        if (parent instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (parent instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        } else if (parent instanceof LinearLayout) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        return layoutParams;
    }

    /**
     * Fits the parent along one axis and derives the other from aspectRatio, so it needs the
     * parent already laid out. Portrait with width 1080 at 16/9 gives height 607 (607.5
     * truncated); landscape with height 720 gives width 1280.
     */
    public ViewGroup.LayoutParams createAspectLayoutParams(ViewGroup parent, float aspectRatio) {
        ViewGroup.LayoutParams layoutParams = createLayoutParams(parent);
        if (layoutParams != null) {
            // Orientation comes from the SDK context when set, otherwise from the parent's
            // context.
            Context appcontext = JalnoRenAd.getInstance().getContext() != null ? JalnoRenAd.getInstance().getContext() : parent.getContext();
            int orientation = appcontext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏模式
                int w = parent.getWidth();
                layoutParams.width = w;
                layoutParams.height = (int) ((1.0f * w) / aspectRatio);
            } else {
                //横屏模式
                int h = parent.getHeight();
                layoutParams.width = (int) ((1.0f * h) * aspectRatio);
                layoutParams.height = h;
            }
        }
        return layoutParams;
    }

    /**
     * Passed as a method reference to LogUtil.e.
     */
    private static String getLogTag() {
        return "OwnNativeViewRender " + "prepare";
    }

    /**
     * Any failure after the null check is logged and reported to the raw listener as
     * onAdRenderFail with showNativeException; if it happens before notifyShow, the show is not
     * reported.
     */
    @Override
    public void prepare(final Activity activity,
            BaseNativeView baseNativeView,
            AdNativeBean nativeBean,
            ViewGroup adContainer,
            IBaseNativeViewListener listener) {
        try {
            // When the base class check returns true, nothing is rendered and no error is
            // reported.
            if (checkNull(activity, baseNativeView, nativeBean, adContainer, listener)) {
                return;
            }
            super.prepare(activity, baseNativeView, nativeBean, adContainer, listener);
            // The SDK context is preferred over the container's for resources, audio and video.
            Context context = JalnoRenAd.getInstance().getContext() != null ? JalnoRenAd.getInstance().getContext() : adContainer.getContext();
            // The wrapped callback is stored for clicks and the show; the raw listener is used
            // only for the render-failure report.
            this.listener = getNativeViewCallback(listener);

            AdNativeContentBean content = nativeBean.getContent();
            //广告最外层
            baseNativeView.getRootView();
            //广告类型
            int mode = nativeBean.getMode();
            //视频容器
            ViewGroup videoLayout = baseNativeView.getVideoLayout();
            //点击播放音频的view
            List<View> audios = baseNativeView.getPlayAudioViewList();
            //封面容器
            List<ImageView> imageViewList = baseNativeView.getImageViewList();
            //广告标识
            ImageView logoIvTlv = baseNativeView.getLogoView();

            // Own-ad content must carry AdOwnData; any other object throws ClassCastException and
            // goes to the failure path.
            final AdPlacement.AdUnit.AdOwnData adOwnData = (AdPlacement.AdUnit.AdOwnData) content.getObject();
            // With a logo resource, the mark is shown only when isShowMark is 1; a null logo view
            // is left alone.
            if (getLogoRes() != 0) {
                Drawable adLogo = context.getResources().getDrawable(getLogoRes());
                if (logoIvTlv != null) {
                    if (adOwnData.isShowMark == 1) {
                        logoIvTlv.setImageDrawable(adLogo);
                        logoIvTlv.setVisibility(View.VISIBLE);
                    } else {
                        logoIvTlv.setVisibility(View.GONE);
                    }
                }
            }
            // Audio starts once on render; each audio view replays it on tap.
            playAudio(context, adOwnData.audioLink);
            if (audios != null) {
                for (View au : audios) {
                    if (au != null) {
                        final Context audioContext = context;
                        au.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playAudio(audioContext, adOwnData.audioLink);
                            }
                        });
                    }
                }
            }
            // Mode 4 uses the first image-list entry as the video URL and fills the screen; an
            // empty list throws into the failure path. This must run before binding so the video
            // layout is already in the click list.
            if (mode == 4 && videoLayout != null) {
                loadVideoView(context, adContainer, nativeBean.getContent().getImgList().get(0),
                        mClickViewList, videoLayout, imageViewList, true);
            }

            //绑定点击事件
            bindClickListeners(context, adOwnData);
            //计算广告展示
            notifyShow(this.listener, context, adOwnData);
        } catch (Exception e) {
            LogUtil.e(OwnNativeViewRender::getLogTag, e);
            if (listener != null) {
                int errorCode = CoreErrorCode.showNativeException;
                String errorDesc = CoreErrorCode.getErrorMessage(errorCode, StackTraceUtil.getString(e));
                listener.onAdRenderFail(errorCode, errorDesc);
            }
        }
    }

    /**
     * Used for pause and resume around dialogs and host pages; every use checks it for null.
     */
    public void setAdController(OwnNativeHelper adController) {
        this.adController = adController;
    }

    /**
     * Parsed as an integer by host callbacks in several click actions, which do not fall back on a
     * bad value.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
