/*
 * Shows the exit screen for a media ad, built from JSON passed in the intent's "data" extra.
 * onCreate parses that JSON into mediaBean and derives recommendApp from it. It then starts the
 * guide-finger animation and its sound, loads the ad image, wires the buttons and records show
 * analytics and the show time. Clicking the image or the play button records events and opens the
 * recommended app through the market, with a verify step possible on mobile data. Close controls
 * dismiss the dialog, and any exception during setup ends the activity through exitWithReason.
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
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.listeners.VerifyListener;
import com.jalnoren.managers.WeMediaFlowVerifyLogic;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;
import com.jalnoren.plugin.shutdown.convert.ExitReporter;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.AiolosUtil;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.core.image.ImageLoaderManager;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * 各个媒体的退出
 */
public class MediaExitActivity extends BaseShutdownActivity implements View.OnClickListener {

    /**
     * Built from mediaBean in onCreate and passed to the analysis and market calls, so it must be
     * set before any click is handled.
     */
    private OpenAppBean recommendApp;
    /**
     * Parsed from the intent JSON; most methods below dereference it without a null check and rely
     * on onCreate's try/catch.
     */
    private ADMediaBean mediaBean;

    private void closeAndDismiss() {
        ShutdownAnalysis.recordCloseClick();
        dismissExitDialog(true);
    }

    //展示手指
    private void showGuideFingers() {
        //展示点点点
        ImageView iv_guide_fingers = findView(R.id.iv_guide_fingers);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_guide_fingers.getLayoutParams();

        // Landscape screens get a larger finger image, 98x106 dp instead of 70x75 dp.
        if (App.get().isScreenVertical) {
            params.width = UIUtil.dip2Px(70);
            params.height = UIUtil.dip2Px(75);
        } else {
            params.width = UIUtil.dip2Px(98);
            params.height = UIUtil.dip2Px(106);
        }

        iv_guide_fingers.setLayoutParams(params);
        iv_guide_fingers.setVisibility(View.VISIBLE);
        ((AnimationDrawable) iv_guide_fingers.getDrawable()).start();
        // The effect played here is released in exitWithLittleFriendsAnimation.
        SoundUtil.get().playEffect(R.raw.zmtpy_tp);
    }

    /*无网&&没安装&&没下载*/
    private boolean isOfflineAndUnavailable() {
        // True only when all three hold: no active network, the app is not installed and its
        // package is not downloaded.
        return !NetUtil.isNetActive() && !ApkUtil.isInstalled(mediaBean.getAppKey()) && !ApkUtil.isDownloaded(mediaBean.getAppKey());
    }

    private void recordShowAnalysis() {
        ShutdownAnalysis.recordShow(mediaBean, recommendApp);
    }

    private void loadMediaImage() {
        ImageView mImageView = findView(R.id.iv_pic);
        // The check is case-sensitive, so a path ending in ".GIF" goes to drawLocalImage. A null
        // path throws here and is caught in onCreate.
        boolean isDynamic = mediaBean.getLocalImagePath().endsWith(".gif");
        /**GIF广告**/
        if (isDynamic) {
            loadGifImage(mImageView);
        } else {
            drawLocalImage(mImageView);
        }
        mImageView.setOnClickListener(this);
    }

    private void checkTrafficAndExit() {
        // When neither Wi-Fi nor mobile data is active, nothing happens.
        if (NetUtil.isWiFiActive()) {
            openMarketAndExit();
        } else if (NetUtil.isUseTraffic()) {//使用流量
            // When checkDownloadMarket is true, the market opens at once without the flow verify.
            if (BusinessMarketUtil.checkDownloadMarket()) {
                openMarketAndExit();
            } else {
                if (!WeMediaFlowVerifyLogic.INSTANCE.isShowFlowVerify()) {
                    openMarketAndExit();
                } else {
                    // The same 8002 is one of the request codes that onActivityResult forwards. On
                    // failure the listener does nothing, so the dialog stays open.
                    VerifyPao.showVerify(6, 8002, "退屏", new VerifyListener() {
                        @Override
                        public void verifySuccessful() {
                            WeMediaFlowVerifyLogic.INSTANCE.flowVerifySucceed();
                            openMarketAndExit();
                        }

                        @Override
                        public void verifyFailure(boolean showPick) {

                        }
                    });
                }
            }
        }
    }

    private void initButtons() {
        View exitBtn = findView(R.id.tv_exit);
        TextView playBtn = findView(R.id.tv_play);
        View cancelBtn = findView(R.id.tv_exit_cancel);

        exitBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // The play button's label depends on whether the app is already installed. The cancel
        // button is hidden, so only exit and play show.
        if (ApkUtil.isInstalled(mediaBean.getAppKey())) {
            playBtn.setText(R.string.go_to_play);
        } else {
            playBtn.setText(R.string.go_to_download);
        }
        playBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
    }

    private void recordShowTime() {
        if (isMediaInvalid(mediaBean)) return;

        // The key joins the media type and ident around "_2_"; for example, type "3" and ident
        // "a1" give "3_2_a1".
        BBAdSystemPao.writeShowTime(mediaBean.getMediaType() + "_2_" + mediaBean.getIdent(), mediaBean.getUpdateTime(), mediaBean.getShowNum(), mediaBean.getMediaType());
    }

    private boolean isMediaInvalid(ADMediaBean recommendApp) {
        // Also true when any of showNum, ident or updateTime is null or empty; recordShowTime then
        // writes nothing.
        return recommendApp == null || TextUtils.isEmpty(recommendApp.getShowNum()) || TextUtils.isEmpty(recommendApp.getIdent()) || TextUtils.isEmpty(recommendApp.getUpdateTime());
    }

    private void bindCloseClick() {
        findView(R.id.rl_close).setOnClickListener(this);
    }

    public void exitWithLittleFriendsAnimation() {
        MagicViewPao.gotoLittleFriendsAnimation(1, "clickMediaDismiss");
        // Sets the shared dismiss flag and frees the sound effect before finishing, because this
        // path calls finish() directly instead of dismissExitDialog.
        PluginShutdown.isDismiss = true;
        SoundUtil.get().releaseEffect();
        finish();
    }

    @Override
    public View initContentView() {
        View view;
        if (isOrientationLandscape()) {
            view = (View.inflate(this, R.layout.activity_exit_media_landscape, null));
        } else {
            view = (View.inflate(this, R.layout.activity_exit_media_portrait, null));
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a resultCode of 1 counts. Both request codes post the same RxBus event.
        if (resultCode != 1) return;

        switch (requestCode) {
            case 8002:
            case 8102:
                RxBus.get().post("VERIFY_SHUTDONW", 1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The image and the play button take the same path; they differ only in the label passed
        // to recordClickEvent.
        if (id == R.id.iv_pic) {
            recordClickEvent("图片");
        } else if (id == R.id.tv_play) {
            recordClickEvent("马上玩");
        } else if (id == R.id.rl_close || id == R.id.tv_exit_cancel) {
            closeAndDismiss();
        } else if (id == R.id.tv_exit) {
            dismissAndExit();
        } else if (id == R.id.rl_mark) {
            closeAndDismiss();
        }
    }

    private void recordClickEvent(String type) {
        // Both events are sent before the network check, so they are recorded even when the click
        // ends in the offline toast.
        AiolosAnalysisManager.getInstance().recordEvent("AF4B3591-FEDA-6467-85DB-53DA7A0AC756", mediaBean.getAppKey());
        AiolosUtil.Companion.sendSelfSequenceEvent("FEDB0E007_1863_621F_75E7_634DDA0444F0", mediaBean);
        handleMediaClick();
    }

    // 无网且应用不可用时只提示，否则记录点击并按网络状态打开应用
    private void handleMediaClick() {
        if (isOfflineAndUnavailable()) {
            ToastUtil.toastShort(UIUtil.getString(R.string.no_wifi_tips));
            return;
        }
        // Recorded only after the offline check passes, unlike the two events in recordClickEvent.
        ShutdownAnalysis.recordClick(mediaBean, recommendApp);
        checkTrafficAndExit();
    }

    private void openMarketAndExit() {
        if (mediaBean == null) return;
        MarketUtil.openRecommendApp(recommendApp);
        // When checkDownloadMarket is true, the activity leaves through the animation path;
        // otherwise it closes through the base dismiss.
        if (BusinessMarketUtil.checkDownloadMarket()) {
            exitWithLittleFriendsAnimation();
        } else {
            dismissExitDialog(true);
        }
    }

    private void bindMarkClick() {
        // Uses findViewById and a null check, so a layout without rl_mark is allowed here.
        RelativeLayout rl_mark = findViewById(R.id.rl_mark);
        if (rl_mark != null) {
            rl_mark.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBLogUtil.e("ShutdownActivity onCreate");
        try {
            bindMarkClick();
            String json = getIntent().getStringExtra("data");
            // Every later step dereferences mediaBean, so parsing must come first. A null or
            // malformed extra leads to an exception that the catch turns into exitWithReason.
            mediaBean = new Gson().fromJson(json, ADMediaBean.class);

            OpenAppBean recommendApp = ExitReporter.buildOpenAppBean(mediaBean);
            this.recommendApp = recommendApp;

            /*展示手指*/
            showGuideFingers();
            loadMediaImage();
            recordShowAnalysis();
            bindCloseClick();
            initButtons();
            recordShowTime();
            // Runs last, after the show time is written, and only when no earlier step threw.
            BBAdSystemPao.handleLocalData("2");

        } catch (Exception e) {
            exitWithReason(e.getMessage());
            e.printStackTrace();
        }
    }

    private void drawLocalImage(ImageView mImageView) {
        Bitmap bitmap = null;
        String imgPath = mediaBean.getLocalImagePath();
        // Paths starting with "res/" are read from assets; any other path is read from the file
        // system.
        if (imgPath.startsWith("res/")) {
            bitmap = BitmapUtil.getBitmapFromAssets(imgPath);
        } else {
            bitmap = BitmapUtil.getBitmapFromPath(imgPath);
        }
        UIUtil.drawWithDrawable(mImageView, bitmap);

    }

    private void loadGifImage(ImageView holderRegion) {
        // FIT_XY stretches the GIF to the view's bounds. The disk cache keeps the source file.
        holderRegion.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoadConfig mImageLoadConfig = new ImageLoadConfig.Builder()
                .setAsGif(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
        ImageLoaderManager.getInstance().loadImage(
                holderRegion,
                mediaBean.getLocalImagePath(),
                mImageLoadConfig);
    }
}
