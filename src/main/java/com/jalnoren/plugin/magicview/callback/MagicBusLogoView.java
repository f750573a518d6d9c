/*
 * Drives a corner overlay made of a bus icon, a web-bus entry and up to three app logos, with the
 * animations and click handling around them. onShow, when the web bus is enabled, calls
 * refreshData to pull logo beans and their callbacks from AdBasePao and then refreshView to bind
 * them into a single-icon or four-slot layout and report exposure; it then plays the slide-in, the
 * entrance animations and a periodic shake. Taps on any icon or on the entry pass through one
 * shared 500 ms Once guard before going to the bus-icon flow or to the tapped logo's bean. The
 * static entered, launched and layoutMode fields are shared by all instances: entered freezes
 * refreshData and refreshView until onResume or a pending refresh clears it, and layoutMode steers
 * showIcons, shakeRandomIcon, setupWebEntry and loadIconImage.
 */
package com.jalnoren.plugin.magicview.callback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.bean.MagicView4LogoBean;
import com.jalnoren.managers.BBThreadManager;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.managers.WeMediaFlowVerifyLogic;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.common.MagicViewCommon;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugin.magicview.common.MagicViewStyle;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BoxPao;
import com.jalnoren.plugins.pao.DuerosPao;
import com.jalnoren.plugins.pao.StartupViewPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.plugins.pao.WebViewPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.NotchScreenUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.thread.TaskDisposable;
import com.ralbetec.jalnoren.utils.BBAnimatorUtil;
import com.ralbetec.jalnoren.utils.RxBus;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the bus icon, the down-arrow icon and the four app icons.
 * onTouch is a second route into the same onIconClick, using a touch-slop tap test with scale
 * feedback.
 */
public class MagicBusLogoView implements View.OnTouchListener, View.OnClickListener {

    /**
     * Tag for the BBLogUtil lines written by refreshData and refreshView.
     */
    public static final String LOG_TAG = "MAGIC_BUS_LOGO_TAG";
    /**
     * Root that every child view is looked up in. Its visibility is tested by hide() and onResume.
     * If it is null, bindViews binds nothing and the other view fields stay null.
     */
    private ViewGroup container;
    private Context context;
    private ImageView busIcon;
    private View iconOneLayout;
    private ImageView downArrowImg;
    private LinearLayout iconFourLayout;
    private ImageView appIconImg1;
    private ImageView appIconImg2;
    private ImageView appIconImg3;
    private ImageView appIconImg4;
    /**
     * Background tasks started by launchBusGame. cancelTasks cancels them and sets the list to
     * null, so tasks started after that are no longer recorded.
     */
    private List<TaskDisposable> tasks;
    /**
     * Parent layouts of the four app icons. animateIcons slides them in, and startShake picks one
     * of them by index 0 to 3.
     */
    private RelativeLayout iconLayout1;
    private RelativeLayout iconLayout2;
    private RelativeLayout iconLayout3;
    private RelativeLayout iconLayout4;
    /**
     * Wrappers of the four app icons, bound only in layout B and used there only for padding.
     */
    private RelativeLayout rlIcon1;
    private RelativeLayout rlIcon2;
    private RelativeLayout rlIcon3;
    private RelativeLayout rlIcon4;
    private FrameLayout entryLayout;
    private ImageView entryIcon;
    private ImageView downArrowTag;
    /**
     * New/hot badges per slot. They are bound only in layouts A and B, and refreshView
     * dereferences them in those layouts only.
     */
    private ImageView tagImg1;
    private ImageView tagImg2;
    private ImageView tagImg3;
    private ImageView tagImg4;
    /**
     * Download markers per slot. refreshView shows one for each filled slot.
     */
    private ImageView downloadImg1;
    private ImageView downloadImg2;
    private ImageView downloadImg3;
    private ImageView downloadImg4;
    /**
     * Bubble player, bound only in layout A. showBubbleAnimation returns when it is null.
     */
    private SVGAImageView bubbleSvgaView;
    /**
     * Parsed bubble animation, cached after the first parse so later taps skip SVGAParser.
     */
    private SVGAVideoEntity bubbleVideo;
    /**
     * Once key shared by onEntryClick and onIconClick, so a tap on any icon or on the entry blocks
     * every other tap for 500 ms. cancelTasks clears it.
     */
    private final String clickGuardKey = "click_repetition_check";
    /**
     * Pointer position at ACTION_DOWN, kept so onTouch can measure how far the finger moved by
     * ACTION_UP.
     */
    private float downX;
    private float downY;

    /**
     * Key passed to GameCallbackManager.gameCallback once launchBusGame has switched scenes.
     */
    private final String welcomeCallbackKey = "WELCOME_UI_BUS_CALLBACK";

    /**
     * Values for layoutMode. refreshView sets MODE_EMPTY for no beans and MODE_SINGLE for one
     * bean; for several beans it stores getMaxCount() (3), and every value other than MODE_SINGLE
     * takes the multi-icon branches.
     */
    public static final int MODE_EMPTY = 0;  // 空布局
    public static final int MODE_SINGLE = 1; // 单图标模式
    public static int layoutMode = MODE_EMPTY;
    /**
     * Asset path handed to SVGAParser.parse for the tap bubble.
     */
    private final String bubbleSvgaPath = "svga/qipao_bones.svga";
    /**
     * Logo callbacks keyed by appKey. They are rebuilt on each reload in refreshData; when two
     * beans share an appKey, the later bean's callback wins.
     */
    private Map<String, LogoActionCallback> callbacks;
    private final List<Integer> indexQueue = new LinkedList<>();
    /**
     * True while the layout-A entrance animation runs. handleIconClick ignores logo taps while it
     * is set. onShow sets it for layout A, and the delayed runnables in showIcons and animateIcons
     * clear it.
     */
    private boolean animating = false;
    /**
     * Repeating shake timer from startShake. stopAnimations unsubscribes it but keeps the
     * reference, while hide() also sets it to null; onResume tells these two cases apart by this
     * field.
     */
    private Subscription shakeSubscription = null;
    /**
     * Picks the slot to shake in every startShake call after the first.
     */
    private Random random;
    /**
     * 标记第一次晃动
     */
    private boolean firstRound = true;
    /**
     * Set when a bubble starts playing and cleared by the SVGA onFinished callback.
     */
    private boolean bubbleAnimating;

    /**
     * Static flag, set when the user opens the web bus, the local box or the bus game. While it is
     * set, refreshData only replays showIcons and refreshView returns at once. onResume clears it,
     * and so does onShow when StartupViewPao asks for a refresh. launched is set together with it
     * and is never cleared in this class.
     */
    public static boolean entered;
    public static boolean launched;

    /**
     * Bean of the last tapped logo, read by clickCurrentBean and showCurrentBean. A tap on a view
     * with no tag sets it to null.
     */
    private MagicView4LogoBean currentBean;

    /**
     * After refreshData trims it, this may be a subList view of the fetched copy rather than a
     * list of its own.
     */
    private List<MagicView4LogoBean> logoBeans = new ArrayList<>();

    public static int CLICK_INTERVAL = 500;

    /**
     * The order matters: bindViews must run first, because bindClickListeners and applyPadding
     * dereference the views it binds. MagicViewStyle is read here, so the layout style in force at
     * construction decides which views exist for this instance's lifetime.
     */
    public MagicBusLogoView(ViewGroup container) {
        this.container = container;
        context = container.getContext();
        tasks = new ArrayList<>();
        bindViews();
        bindClickListeners();
        applyPadding();
        random = new Random();
    }

    /**
     * Every icon gets a 1.1x, 100 ms press scale and this instance as its click listener. The
     * try/catch absorbs the NullPointerException thrown when bindViews bound nothing because
     * container was null.
     */
    private void bindClickListeners() {
        try {
            busIcon.setOnTouchListener(new BBAnimatorUtil.OnScaleTouchListener(1.1f, 100));
            busIcon.setOnClickListener(this);
            downArrowImg.setOnTouchListener(new BBAnimatorUtil.OnScaleTouchListener(1.1f, 100));
            downArrowImg.setOnClickListener(this);
            appIconImg1.setOnTouchListener(new BBAnimatorUtil.OnScaleTouchListener(1.1f, 100));
            appIconImg1.setOnClickListener(this);
            appIconImg2.setOnTouchListener(new BBAnimatorUtil.OnScaleTouchListener(1.1f, 100));
            appIconImg2.setOnClickListener(this);
            appIconImg3.setOnTouchListener(new BBAnimatorUtil.OnScaleTouchListener(1.1f, 100));
            appIconImg3.setOnClickListener(this);
            appIconImg4.setOnTouchListener(new BBAnimatorUtil.OnScaleTouchListener(1.1f, 100));
            appIconImg4.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the downloaded entry icon and reports readiness through AdLoadManager. The state is
     * "0" when there is no network, no stored path or no file at that path, and "" once the file
     * exists. A .gif goes through Glide and a .png is decoded into a Bitmap; any other extension
     * leaves the image unchanged even though the state is already "".
     */
    private void loadEntryIcon() {
        if (!NetUtil.isNetActive()) {
            AdLoadManager.getInstance().setState("0");
            return;
        }
        // 本地存在图标
        String iconPath = AdLoadManager.getInstance().getIconPath();
        if (TextUtils.isEmpty(iconPath)) {
            AdLoadManager.getInstance().setState("0");
            return;
        }
        if (!BBFileUtil.checkFile(iconPath)) {
            AdLoadManager.getInstance().setState("0");
            return;
        }
        AdLoadManager.getInstance().setState("");
        String endType = StringUtil.getEndType(iconPath);
        if (".gif".equalsIgnoreCase(endType)) {
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(App.get())
                    .asGif()
                    .load(iconPath)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .apply(requestOptions)
                    .into(entryIcon);
        } else if (".png".equalsIgnoreCase(endType)) {
            // 将路径转成图片
            Bitmap bitmap = BitmapUtil.getBitmapFromPath(iconPath);
            entryIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * 绑定 View
     */
    private void bindViews() {
        // 直接处理container为空的情况，减少嵌套
        if (container == null) {
            return;
        }

        // 绑定基础组件
        busIcon = container.findViewById(R.id.magic_view_bus_icon);
        iconOneLayout = container.findViewById(R.id.magic_view_app_icon_one_layout);
        downArrowImg = container.findViewById(R.id.magic_view_app_icon_img_down_arrow);
        iconFourLayout = container.findViewById(R.id.magic_view_app_icon_four_layout);
        // The rlIcon wrappers exist only in layout B.
        if (MagicViewStyle.isLayoutB()) {
            rlIcon1 = container.findViewById(R.id.magic_rl_view_app_icon_img1);
            rlIcon2 = container.findViewById(R.id.magic_rl_view_app_icon_img2);
            rlIcon3 = container.findViewById(R.id.magic_rl_view_app_icon_img3);
            rlIcon4 = container.findViewById(R.id.magic_rl_view_app_icon_img4);
        }
        // 绑定App图标
        appIconImg1 = container.findViewById(R.id.magic_view_app_icon_img1);
        appIconImg2 = container.findViewById(R.id.magic_view_app_icon_img2);
        appIconImg3 = container.findViewById(R.id.magic_view_app_icon_img3);
        appIconImg4 = container.findViewById(R.id.magic_view_app_icon_img4);

        iconLayout1 = container.findViewById(R.id.magic_view_app_icon_img1_layout);
        iconLayout2 = container.findViewById(R.id.magic_view_app_icon_img2_layout);
        iconLayout3 = container.findViewById(R.id.magic_view_app_icon_img3_layout);
        iconLayout4 = container.findViewById(R.id.magic_view_app_icon_img4_layout);

        // 只在A和B布局下绑定标签相关组件
        if (MagicViewStyle.isLayoutA() || MagicViewStyle.isLayoutB()) {
            // 绑定标签图标
            tagImg1 = container.findViewById(R.id.magic_view_app_icon_img1_tag);
            tagImg2 = container.findViewById(R.id.magic_view_app_icon_img2_tag);
            tagImg3 = container.findViewById(R.id.magic_view_app_icon_img3_tag);
            tagImg4 = container.findViewById(R.id.magic_view_app_icon_img4_tag);

            // 绑定下载图标
            downloadImg1 = container.findViewById(R.id.magic_view_app_icon_download_img1);
            downloadImg2 = container.findViewById(R.id.magic_view_app_icon_download_img2);
            downloadImg3 = container.findViewById(R.id.magic_view_app_icon_download_img3);
            downloadImg4 = container.findViewById(R.id.magic_view_app_icon_download_img4);

            // 绑定下箭头标签
            downArrowTag = container.findViewById(R.id.magic_view_app_icon_img_down_arrow_tag);
        }

        // 只在A布局下绑定气泡动画相关组件
        if (MagicViewStyle.isLayoutA()) {
            bubbleSvgaView = container.findViewById(R.id.bubble_svga_image_view);
        }

        // 使用软件绘制层
        if (App.get().isScreenVertical) {
            iconOneLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            iconFourLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            busIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 应用Padding
     */
    private void applyPadding() {
        if (MagicViewStyle.isLayoutA()) {
            // 只在A布局下应用特定的padding设置
            LayoutUtil.setViewPadding(busIcon, 24, 0, 0, 0);
            LayoutUtil.setViewPadding(downArrowImg, 24, 24, 24, 24);
            LayoutUtil.setViewPadding(appIconImg1, 24, 24, 24, 24);
            LayoutUtil.setViewPadding(appIconImg2, 24, 24, 24, 24);
            LayoutUtil.setViewPadding(appIconImg3, 24, 24, 24, 24);
            LayoutUtil.setViewPadding(appIconImg4, 24, 24, 24, 24);

            LayoutUtil.setViewPadding(tagImg1, 0, 0, 0, 115);
            LayoutUtil.setViewPadding(tagImg2, 0, 0, 0, 115);
            LayoutUtil.setViewPadding(tagImg3, 0, 0, 0, 115);
            LayoutUtil.setViewPadding(tagImg4, 0, 0, 0, 115);

            LayoutUtil.setViewPadding(downArrowTag, 0, 0, 0, 115);

            // 刘海屏适配：如果有刘海，需要调整父容器margin
            if (NotchScreenUtil.hasNotch(context)) {
                LayoutUtil.adapterView4RL(container, 0, 0, NotchScreenUtil.getNotchUnitSize(context), 0, 0, 0);
            }
        } else if (MagicViewStyle.isLayoutB()) {
            LayoutUtil.setViewPadding(busIcon, 21, 21, 0, 0);
            LayoutUtil.setViewPadding(downArrowImg, 0, 0, 0, 6);

            LayoutUtil.setViewPadding(rlIcon1, 20, 35, 20, 20);
            LayoutUtil.setViewPadding(rlIcon2, 20, 35, 20, 20);
            LayoutUtil.setViewPadding(rlIcon3, 20, 35, 20, 20);
            LayoutUtil.setViewPadding(rlIcon4, 20, 35, 20, 20);

            LayoutUtil.setViewPadding(tagImg1, 170, 0, 0, 140);
            LayoutUtil.setViewPadding(tagImg2, 170, 0, 0, 140);
            LayoutUtil.setViewPadding(tagImg3, 170, 0, 0, 140);
            LayoutUtil.setViewPadding(tagImg4, 170, 0, 0, 140);

            // 刘海屏适配：如果有刘海，需要调整巴士图标margin
            if (NotchScreenUtil.hasNotch(context)) {
                LayoutUtil.adapterView4RL(busIcon, 0, 0, 0, NotchScreenUtil.getNotchUnitSize(context), 0, 0);
            }
        }
    }

    /**
     * 初始化WebView入口的方法
     */
    private void setupWebEntry() {
        MagicViewStyle.reset();

        if (null != entryLayout) {
            entryLayout.setVisibility(View.GONE);
        }
        if (layoutMode == MODE_SINGLE) {
            entryLayout = container.findViewById(R.id.magic_view_web_bus_entry_fl);
            entryIcon = container.findViewById(R.id.magic_view_web_bus_entry_iv);
        } else {
            entryLayout = container.findViewById(R.id.magic_view_web_bus_entry_more_fl);
            entryIcon = container.findViewById(R.id.magic_view_web_bus_entry_more_iv);
        }

        // When ApkUtil.isDuerosApp() is true the entry stays hidden, without loading an icon or
        // recording exposure.
        if (ApkUtil.isDuerosApp()) {
            // Dueros 应用不显示入口
            entryLayout.setVisibility(View.GONE);
        } else {
            // 是否开启入口
            boolean showEntry = AdManagerPao.isMediaWelcomReOpen();
            if (showEntry) {
                entryLayout.setVisibility(View.VISIBLE);
                loadEntryIcon();
                AiolosAnalysisManager.getInstance().recordEvent("VDB7CF830_BD66_B92A_847E_A68183790076");
                entryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEntryClick();
                    }
                });
            } else {
                entryLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 动画展示入口效果
     *
     * @return 动画的持续时间
     */
    private int playEntryAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        int totalDuration = 0;
        // 1、从屏幕宽度处平移进入
        TranslateAnimation translateAnimation = new TranslateAnimation
                (Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                        , Animation.ABSOLUTE, App.getPhoneConf().getWidth(), Animation.ABSOLUTE, 0.0f);
        translateAnimation.setDuration(450);
        int duration = 500;
        // The 500 ms offset is added to totalDuration, so the later steps start after the slide
        // ends rather than after its raw 450 ms duration.
        translateAnimation.setStartOffset(duration);
        totalDuration += duration;

        totalDuration += translateAnimation.getDuration();
        // 2、放大处理
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setStartOffset(totalDuration);
        totalDuration += scaleAnimation.getDuration();

        // 3、缩小处理
        ScaleAnimation littleAnimation = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 持续时间
        littleAnimation.setDuration(150);
        littleAnimation.setStartOffset(totalDuration);
        // scaleAnimation and littleAnimation both last 150 ms, so the total comes to 950 + 150 +
        // 150 = 1250.
        totalDuration += scaleAnimation.getDuration();

        // 添加动画
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(littleAnimation);
        // 开启动画
        if (null != entryLayout) {
            entryLayout.startAnimation(animationSet);
        }
        return totalDuration;
    }

    /**
     * 点击入口
     */
    private void onEntryClick() {
        // 防止重复点击
        if (!Once.beenDone(500L, clickGuardKey)) {
            Once.markDone(clickGuardKey);
        } else {
            return;
        }
        // 上报数据
        AiolosAnalysisManager.getInstance().recordEvent("cf9c91e3-2a3e-4ded-aaf6-02cf469e6989");
        AdLoadManager.getInstance().markClicked();
        // 根据网络情况，打开窗口
        if (NetUtil.isWiFiActive()) {
            openWebBus();
        } else if (NetUtil.isUseTraffic()) {
            // 安卓检测当前投放渠道状态
            if (BusinessMarketUtil.checkDownloadMarket()) {
                openWebBus();
            } else if (WeMediaFlowVerifyLogic.INSTANCE.isShowFlowVerify()) {
                // 需要流量验证，弹出流量验证窗口
                VerifyPao.showVerify(3,
                        10012, "网页巴士车入口");
            } else {
                openWebBus();
            }
        } else {
            openWebBus();
        }
    }

    /**
     * 巴士图标滑入动画
     */
    private void playBusIconSlideIn() {
        // 滑动巴士未开启
        if (!MagicViewCommon.isSlideBusEnabled()) {
            return;
        }
        //安卓检测当前投放渠道状态
        if (BusinessMarketUtil.checkDownloadMarket()) {
            UmengAnalytics.get().sendEvent("3EC1FFBBDB75628D520A4A1CD533BE88", MagicViewStyle.getEventParam());
        } else {
            UmengAnalytics.get().sendEvent("e0abaadd964d439b92ddafe4c4094c66", MagicViewStyle.getEventParam());
        }
        if (busIcon != null) {
            busIcon.setVisibility(View.VISIBLE);
        }
        AnimationSet animationSet = new AnimationSet(true);
        int totalDuration = 0;
        // 1、滑入，时间300ms
        int from = -UIUtil.dip2Px(130);
        if (MagicViewStyle.isLayoutA() && NotchScreenUtil.hasNotch(context)) {
            from -= NotchScreenUtil.getNotchUnitSize(context);
        }
        TranslateAnimation inAnimation = new TranslateAnimation
                (Animation.ABSOLUTE, from, Animation.ABSOLUTE, UIUtil.dip2Px(10),
                        Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        inAnimation.setDuration(300);
        totalDuration += inAnimation.getDuration();
        // 2、回弹，时间100ms
        TranslateAnimation outAnimation = new TranslateAnimation
                (Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -UIUtil.dip2Px(15),
                        Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        // 持续时间
        outAnimation.setDuration(100);
        outAnimation.setStartOffset(totalDuration);
        totalDuration += outAnimation.getDuration();

        // 3、复位，时间100ms
        TranslateAnimation lastAnimation = new TranslateAnimation
                (Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, UIUtil.dip2Px(5),
                        Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        lastAnimation.setDuration(100);
        lastAnimation.setStartOffset(totalDuration);

        // 添加动画
        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(outAnimation);
        animationSet.addAnimation(lastAnimation);
        // 开启动画
        if (busIcon != null) {
            busIcon.startAnimation(animationSet);
        }
    }

    /**
     * 显示自媒体图标
     */
    private void showIcons() {
        switch (layoutMode) {
            case MODE_SINGLE:
                if (MagicViewStyle.isLayoutA()) {
                    playEntryAnimation();
                    // 处理在单图标处理和A布局下的入口
                    UIUtil.postTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            iconOneLayout.setVisibility(View.VISIBLE);
                            animating = false;
                        }
                    }, 500);
                } else {
                    if (null != iconOneLayout) {
                        iconOneLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;

            default:
                if (MagicViewStyle.isLayoutA()) {
                    animateIcons();
                }
                break;
        }
    }

    /**
     * 动画展示图标
     */
    private void animateIcons() {
        int totalDuration = playEntryAnimation();

        // The tag is tested on the image, but the animation runs on its parent layout so the icon
        // moves together with its badge and download marker.
        if (null != appIconImg1) { // 空指针判断
            if (appIconImg1.getTag() != null) {
                AnimationSet animationSet = new AnimationSet(true);
                int totalDuration1 = 0;
                TranslateAnimation translateAnimation = new TranslateAnimation
                        (Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                                , Animation.ABSOLUTE, App.getPhoneConf().getWidth(), Animation.ABSOLUTE, 0.0f);
                translateAnimation.setDuration(450);
                int duration = 500;
                translateAnimation.setStartOffset(duration);
                totalDuration1 += duration;

                totalDuration1 += translateAnimation.getDuration();
                // 2、放大处理
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                scaleAnimation.setStartOffset(totalDuration1);
                totalDuration1 += scaleAnimation.getDuration();

                // 3、缩小处理
                ScaleAnimation littleAnimation = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // 持续时间
                littleAnimation.setDuration(150);
                littleAnimation.setStartOffset(totalDuration1);
                totalDuration1 += scaleAnimation.getDuration();

                totalDuration = totalDuration1;


                // 添加动画
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(littleAnimation);

                iconLayout1.startAnimation(animationSet);
            }
        }
        if (null != appIconImg2) { // 空指针判断
            if (appIconImg2.getTag() != null) {
                AnimationSet animationSet = new AnimationSet(true);
                int totalDuration2 = 0;
                TranslateAnimation translateAnimation = new TranslateAnimation
                        (Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                                , Animation.ABSOLUTE, App.getPhoneConf().getWidth(), Animation.ABSOLUTE, 0.0f);
                translateAnimation.setDuration(450);
                int duration = 800;
                translateAnimation.setStartOffset(duration);
                totalDuration2 += duration;

                totalDuration2 += translateAnimation.getDuration();
                // 2、放大处理
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                scaleAnimation.setStartOffset(totalDuration2);
                totalDuration2 += scaleAnimation.getDuration();

                // 3、缩小处理
                ScaleAnimation littleAnimation = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // 持续时间
                littleAnimation.setDuration(150);
                littleAnimation.setStartOffset(totalDuration2);
                totalDuration2 += scaleAnimation.getDuration();

                totalDuration = totalDuration2;


                // 添加动画
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(littleAnimation);

                iconLayout2.startAnimation(animationSet);
            }
        }
        if (null != appIconImg3) { // 空指针判断
            if (appIconImg3.getTag() != null) {
                AnimationSet animationSet = new AnimationSet(true);
                int totalDuration3 = 0;
                TranslateAnimation translateAnimation = new TranslateAnimation
                        (Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                                , Animation.ABSOLUTE, App.getPhoneConf().getWidth(), Animation.ABSOLUTE, 0.0f);
                translateAnimation.setDuration(450);
                int duration = 1000;
                translateAnimation.setStartOffset(duration);
                totalDuration3 += duration;

                totalDuration3 += translateAnimation.getDuration();
                // 2、放大处理
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                scaleAnimation.setStartOffset(totalDuration3);
                totalDuration3 += scaleAnimation.getDuration();

                // 3、缩小处理
                ScaleAnimation littleAnimation = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // 持续时间
                littleAnimation.setDuration(150);
                littleAnimation.setStartOffset(totalDuration3);
                totalDuration3 += scaleAnimation.getDuration();

                totalDuration = totalDuration3;


                // 添加动画
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(littleAnimation);

                iconLayout3.startAnimation(animationSet);
            }
        }
        if (null != appIconImg4) { // 空指针判断
            if (appIconImg4.getTag() != null) {
                AnimationSet animationSet = new AnimationSet(true);
                int totalDuration4 = 0;
                TranslateAnimation translateAnimation = new TranslateAnimation
                        (Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                                , Animation.ABSOLUTE, App.getPhoneConf().getWidth(), Animation.ABSOLUTE, 0.0f);
                translateAnimation.setDuration(450);
                int duration = 1200;
                translateAnimation.setStartOffset(duration);
                totalDuration4 += duration;

                totalDuration4 += translateAnimation.getDuration();
                // 2、放大处理
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                scaleAnimation.setStartOffset(totalDuration4);
                totalDuration4 += scaleAnimation.getDuration();

                // 3、缩小处理
                ScaleAnimation littleAnimation = new ScaleAnimation(1.0f, 0.77f, 1.0f, 0.77f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // 持续时间
                littleAnimation.setDuration(150);
                littleAnimation.setStartOffset(totalDuration4);
                totalDuration4 += scaleAnimation.getDuration();

                totalDuration = totalDuration4;


                // 添加动画
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(littleAnimation);

                iconLayout4.startAnimation(animationSet);
            }
        }
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, totalDuration);
    }

    /**
     * 游戏图标晃动动画
     */
    public void shakeRandomIcon() {
        List<ImageView> stopIcons = new ArrayList<>(4);
        if (layoutMode == MODE_SINGLE && MagicViewStyle.isLayoutA()) {
            if (downArrowImg != null && downArrowImg.getVisibility() == View.VISIBLE) {
                stopIcons.add(downArrowImg);
            }
        } else {
            if (appIconImg1 != null && appIconImg1.getVisibility() == View.VISIBLE) {
                stopIcons.add(appIconImg1);
            }
            if (appIconImg2 != null && appIconImg2.getVisibility() == View.VISIBLE) {
                stopIcons.add(appIconImg2);
            }
            if (appIconImg3 != null && appIconImg3.getVisibility() == View.VISIBLE) {
                stopIcons.add(appIconImg3);
            }
            if (appIconImg4 != null && appIconImg4.getVisibility() == View.VISIBLE) {
                stopIcons.add(appIconImg4);
            }
        }
        if (stopIcons.size() == 0) {
            return;
        }
        //随机选中图标晃动，先打乱顺序，然后取最前面的1个
        Collections.shuffle(stopIcons, new Random(System.currentTimeMillis()));
        ImageView shakeIcon = stopIcons.get(0);
        // The animation runs on the parent, so an icon that is detached from a parent cannot be
        // shaken.
        if (shakeIcon.getParent() == null) {
            return;
        }
        AnimationSet animationSet = new AnimationSet(true);
        int[] totalDurArr = new int[3];
        totalDurArr[0] = 0;
        for (Animation rotate : createRotateAnimations(totalDurArr[0])) {
            animationSet.addAnimation(rotate);
        }
        totalDurArr[1] = totalDurArr[0] + 1550;
        for (Animation rotate : createRotateAnimations(totalDurArr[1])) {
            animationSet.addAnimation(rotate);
        }
        totalDurArr[2] = totalDurArr[1] + 1550;
        for (Animation rotate : createRotateAnimations(totalDurArr[2])) {
            animationSet.addAnimation(rotate);
        }

        ((View) shakeIcon.getParent()).startAnimation(animationSet);
    }

    /**
     * 巴士图标闪光动画
     */
    public void shakeBusIcon() {
        AnimationSet animationSet = new AnimationSet(true);
        int[] totalDurArr = new int[3];
        totalDurArr[0] = 0;
        for (Animation scale : createScaleAnimations(totalDurArr[0])) {
            animationSet.addAnimation(scale);
        }
        totalDurArr[1] = totalDurArr[0] + 1500;
        for (Animation scale : createScaleAnimations(totalDurArr[1])) {
            animationSet.addAnimation(scale);
        }
        totalDurArr[2] = totalDurArr[1] + 1500;
        for (Animation scale : createScaleAnimations(totalDurArr[2])) {
            animationSet.addAnimation(scale);
        }
        if (busIcon != null) {
            busIcon.startAnimation(animationSet);
        }
    }

    /**
     * 隐藏左下角布局
     */
    public void hide() {
        try {
            // 增加判断，容器已经隐藏了就不执行后续操作
            if (container.getVisibility() == View.GONE) {
                return;
            }
            //隐藏容器
            container.setVisibility(View.GONE);

            // 清除所有动画
            downArrowImg.clearAnimation();
            iconLayout1.clearAnimation();
            iconLayout2.clearAnimation();
            iconLayout3.clearAnimation();
            iconLayout4.clearAnimation();

            //隐藏时移除定时器
            if (shakeSubscription != null) {
                shakeSubscription.unsubscribe();
                shakeSubscription = null;
            }

            // 关闭自媒体欢迎页
            AdBasePao.Companion.closeWeMediaWelcome(App.get().mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting entered here makes later refreshData and refreshView calls keep the current icons
     * until onResume clears it.
     */
    public void openWebBus() {
        WebViewPao.openWebNavigator(1);
        entered = true;
        launched = true;
    }

    /**
     * While entered is set, this only replays showIcons with the current list. Otherwise, on a
     * reload, it rebuilds the list and callbacks: each bean gets a LogoActionCallback stored on
     * the bean and in callbacks under its appKey. Without a reload, the previous list is kept.
     * Example under layout A: fetched [a, b, c, d, e] is cut to [a, b, c] and reversed to [c, b,
     * a].
     */
    public void refreshData() {
        if (entered) {
            showIcons();
            return;
        }

        BBLogUtil.d(LOG_TAG, "refreshData");
        // 查看当前列表是否需要更新
        boolean reloaded = AdBasePao.Companion.isWeMediaWelcomeReLoaded();
        if (reloaded) {
            if (logoBeans == null) {
                logoBeans = new ArrayList<>();
            }

            // 清空回调缓存
            if (callbacks == null) {
                callbacks = new HashMap<>();
            }
            // The map is cleared before the fetch, so an empty fetch leaves no callbacks;
            // clickBeanByKey and clickCurrentBean then find nothing.
            callbacks.clear();

            // 获取最新的列表
            logoBeans = new ArrayList<>(AdBasePao.Companion.getWeMediaWelcomeReData());
            BBLogUtil.d(LOG_TAG, "curList:" + new Gson().toJson(logoBeans));
            if (logoBeans.isEmpty()) {
                BBLogUtil.d(LOG_TAG, "自媒体左下角无数据1");
                return;
            }
            for (MagicView4LogoBean logoBean : logoBeans) {
                LogoActionCallback iWeMediaClickCallback = new LogoActionCallback(logoBean);
                logoBean.mIWeMediaClickCallback = iWeMediaClickCallback;
                callbacks.put(logoBean.appKey, iWeMediaClickCallback);
            }
        } else {
            BBLogUtil.d(LOG_TAG, "自媒体左下角无数据2");
        }

        if (logoBeans.size() == 0) {
            BBLogUtil.d(LOG_TAG, "刷新左下角数据，个数：0");
            return;
        }

        int max = getMaxCount();

        // 列表最大值
        if (logoBeans.size() > max) {
            // subList is a view on logoBeans. For example, 5 beans keep the first 3.
            logoBeans = logoBeans.subList(0, max);
        }

        // A布局倒序排列
        if (reloaded && MagicViewStyle.isLayoutA()) {
            Collections.reverse(logoBeans);
        }
        BBLogUtil.d(LOG_TAG, "刷新左下角数据，个数：" + logoBeans.size());
    }


    /**
     * 点击处理
     */
    @Override
    public void onClick(View v) {
        onIconClick(v);
    }

    /**
     * Enlarges the view to 1.1x on press and restores it on release or cancel. A release within
     * the touch slop of the press point counts as a tap: with a 24 px slop, a move of (10, 20)
     * gives √500 ≈ 22.4 and is a tap, while (20, 20) gives ≈ 28.3 and is not. Returning false lets
     * the view's own touch handling run too, and the 500 ms guard in onIconClick drops a second
     * call for the same tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setScaleX(1.1f);
            v.setScaleY(1.1f);
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
            double deltaX = event.getX() - downX;
            double deltaY = event.getY() - downY;
            // 移动距离不超过阈值
            if (Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) < ViewConfiguration.get(context).getScaledTouchSlop()) {
                onIconClick(v);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
        }
        return false;
    }

    /**
     * Skipped while entered is set. It clears StartupViewPao's refresh flag, hides both icon
     * layouts and binds the beans. With no beans it sets MODE_EMPTY and returns before any
     * exposure is reported.
     */
    public void refreshView() {
        if (entered) {
            return;
        }

        StartupViewPao.INSTANCE.setNeedRefreshData(false);
        BBLogUtil.d(LOG_TAG, "refreshView");

        // 先隐藏图标布局
        if (iconOneLayout != null) {
            iconOneLayout.setVisibility(View.GONE);
        }
        if (iconFourLayout != null) {
            iconFourLayout.setVisibility(View.GONE);
        }

        if (logoBeans.size() == 0) {
            layoutMode = MODE_EMPTY;
            return;
        }

        // Several beans store getMaxCount() (3) as the mode; one bean overrides it to MODE_SINGLE
        // just below.
        layoutMode = getMaxCount();

        // loadIconImage picks its background from layoutMode, so the mode is set before any icon
        // loads.
        if (logoBeans.size() == 1) {
            layoutMode = MODE_SINGLE;
            if (downArrowImg != null) {
                downArrowImg.setTag(logoBeans.get(0));
                loadIconImage(downArrowImg);
                if (MagicViewStyle.isLayoutA()) {
                    downArrowTag.setVisibility(View.GONE);
                    setTagIcon(downArrowTag, logoBeans.get(0));
                    // 处理布局样式调整
                    adjustLayoutParams();
                }
                if (iconOneLayout != null) {
                    iconOneLayout.setVisibility(View.VISIBLE);
                }
            }
            setupWebEntry();
        } else {
            if (appIconImg1 != null && appIconImg2 != null && appIconImg3 != null && appIconImg4 != null) {
                appIconImg1.setVisibility(View.GONE);
                appIconImg2.setVisibility(View.GONE);
                appIconImg3.setVisibility(View.GONE);
                appIconImg4.setVisibility(View.GONE);
            }

            if (iconFourLayout != null) {
                iconFourLayout.setVisibility(View.VISIBLE);
            }

            if (MagicViewStyle.isLayoutA()) {
                tagImg1.setVisibility(View.GONE);
                tagImg2.setVisibility(View.GONE);
                tagImg3.setVisibility(View.GONE);
                tagImg4.setVisibility(View.GONE);

                downloadImg1.setVisibility(View.GONE);
                downloadImg2.setVisibility(View.GONE);
                downloadImg3.setVisibility(View.GONE);
                downloadImg4.setVisibility(View.GONE);

                // 依次贯穿，数量越多填充的图标越多
                switch (logoBeans.size()) {
                    case 4:
                        appIconImg1.setTag(logoBeans.get(3));
                        loadIconImage(appIconImg1);
                        setTagIcon(tagImg1, logoBeans.get(3));
                        downloadImg1.setVisibility(View.VISIBLE);
                    case 3:
                        appIconImg2.setTag(logoBeans.get(2));
                        loadIconImage(appIconImg2);
                        setTagIcon(tagImg2, logoBeans.get(2));
                        downloadImg2.setVisibility(View.VISIBLE);
                    case 2:
                        appIconImg3.setTag(logoBeans.get(1));
                        loadIconImage(appIconImg3);
                        setTagIcon(tagImg3, logoBeans.get(1));
                        downloadImg3.setVisibility(View.VISIBLE);
                    case 1:
                        appIconImg4.setTag(logoBeans.get(0));
                        loadIconImage(appIconImg4);
                        setTagIcon(tagImg4, logoBeans.get(0));
                        downloadImg4.setVisibility(View.VISIBLE);
                    default:
                        break;
                }
                setupWebEntry();
            } else if (MagicViewStyle.isLayoutB()) {
                tagImg1.setVisibility(View.GONE);
                tagImg2.setVisibility(View.GONE);
                tagImg3.setVisibility(View.GONE);
                tagImg4.setVisibility(View.GONE);

                downloadImg1.setVisibility(View.GONE);
                downloadImg2.setVisibility(View.GONE);
                downloadImg3.setVisibility(View.GONE);
                downloadImg4.setVisibility(View.GONE);

                // 依次贯穿，数量越多填充的图标越多
                switch (logoBeans.size()) {
                    case 4:
                        appIconImg4.setTag(logoBeans.get(3));
                        loadIconImage(appIconImg4);
                        setTagIcon(tagImg4, logoBeans.get(3));
                        downloadImg4.setVisibility(View.VISIBLE);
                    case 3:
                        appIconImg3.setTag(logoBeans.get(2));
                        loadIconImage(appIconImg3);
                        setTagIcon(tagImg3, logoBeans.get(2));
                        downloadImg3.setVisibility(View.VISIBLE);
                    case 2:
                        appIconImg2.setTag(logoBeans.get(1));
                        loadIconImage(appIconImg2);
                        setTagIcon(tagImg2, logoBeans.get(1));
                        downloadImg2.setVisibility(View.VISIBLE);
                    case 1:
                        appIconImg1.setTag(logoBeans.get(0));
                        loadIconImage(appIconImg1);
                        setTagIcon(tagImg1, logoBeans.get(0));
                        downloadImg1.setVisibility(View.VISIBLE);
                    default:
                        break;
                }
                setupWebEntry();
            }
        }

        // 获取Logo展示记录
        List<ImageView> one = new ArrayList<>();
        List<ImageView> two = new ArrayList<>();
        List<ImageView> three = new ArrayList<>();

        // Exposure is reported, in the fetched order, for the views that show the beans: the
        // single icon for one bean; for more, the last slots of img2 to img4 in A, the first slots
        // of img1 to img3 otherwise.
        if (logoBeans.size() == 1) {
            if (downArrowImg != null) {
                one.add(downArrowImg);
            }
        } else if (MagicViewStyle.isLayoutA()) {
            if (appIconImg2 != null && logoBeans.size() > 2) {
                one.add(appIconImg2);
            }
            if (appIconImg3 != null) {
                two.add(appIconImg3);
            }
            if (appIconImg4 != null) {
                three.add(appIconImg4);
            }
        } else {
            if (appIconImg1 != null) {
                one.add(appIconImg1);
            }
            if (appIconImg2 != null) {
                two.add(appIconImg2);
            }
            if (appIconImg3 != null && logoBeans.size() > 2) {
                three.add(appIconImg3);
            }
        }
        // 上传Logo展示情况
        if (!one.isEmpty()) {
            AdBasePao.Companion.showWeMediaWelcomeRe(one);
        }
        if (!two.isEmpty()) {
            AdBasePao.Companion.showWeMediaWelcomeRe(two);
        }
        if (!three.isEmpty()) {
            AdBasePao.Companion.showWeMediaWelcomeRe(three);
        }
    }

    /**
     * 闪光动画
     */
    public void startBusIconShake() {
        // 创建一个 AnimationSet 对象
        AnimationSet animationSet = new AnimationSet(true);
        // 定义每个动画的开始时间
        int[] totalDurArr = new int[3];

        totalDurArr[0] = 0;
        for (Animation scale : createScaleAnimations(totalDurArr[0])) {
            animationSet.addAnimation(scale);
        }
        totalDurArr[1] = totalDurArr[0] + 1500;
        for (Animation scale : createScaleAnimations(totalDurArr[1])) {
            animationSet.addAnimation(scale);
        }
        totalDurArr[2] = totalDurArr[1] + 1500;
        for (Animation scale : createScaleAnimations(totalDurArr[2])) {
            animationSet.addAnimation(scale);
        }

        if (busIcon != null) {
            busIcon.startAnimation(animationSet);
        }
    }

    /**
     * Clearing the Once key lets the very next tap through. The task list is set to null after
     * cancelling, so tasks that launchBusGame starts after this are no longer tracked. Exceptions
     * thrown by cancel are printed and swallowed.
     */
    public void cancelTasks() {
        Once.clearDone(clickGuardKey);
        try {
            if (tasks != null) {
                for (TaskDisposable task : tasks) {
                    task.cancel();
                }
                tasks.clear();
                tasks = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: data and views are refreshed before the container becomes visible, and in
     * layout A animating is set before showIcons so logo taps are ignored during the entrance.
     * startShake gets the bean count and starts no timer when it is zero.
     */
    public void onShow() {
        boolean webEnabled = MagicViewCommon.isWebBusEnabled();
        boolean slideEnabled = MagicViewCommon.isSlideBusEnabled();
        if (webEnabled) {
            // 标记需要刷新
            if (StartupViewPao.INSTANCE.isNeedRefreshData()) {
                entered = false;
            }

            refreshData();
            refreshView();
        }

        if (webEnabled || slideEnabled) {
            if (null != container) {
                container.setVisibility(View.VISIBLE);
            }
        }

        if (slideEnabled) {
            playBusIconSlideIn();
        }

        if (webEnabled) {
            if (MagicViewStyle.isLayoutA()) {
                animating = true;
            }
            showIcons();
            startShake(logoBeans.size());
        }
    }

    /**
     * 终止动画
     */
    public void stopAnimations() {
        try {
            // 清除所有动画
            busIcon.clearAnimation();
            appIconImg1.clearAnimation();
            appIconImg2.clearAnimation();
            appIconImg3.clearAnimation();
            appIconImg4.clearAnimation();
            downArrowImg.clearAnimation();

            iconLayout1.clearAnimation();
            iconLayout2.clearAnimation();
            iconLayout3.clearAnimation();
            iconLayout4.clearAnimation();

            if (shakeSubscription != null) {
                shakeSubscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the download callback of the last tapped logo; nothing happens before the first tap or
     * when no reload has built callbacks.
     */
    public void clickCurrentBean() {
        if (currentBean == null) {
            return;
        }
        LogoActionCallback callback = callbacks == null ? null : callbacks.get(currentBean.appKey);
        if (callback != null) {
            callback.runDownloadCallback();
        }
    }

    public void onResume() {
        // entered is cleared before refreshing, because refreshData and refreshView do nothing
        // while it is set.
        entered = false;

        if (MagicViewCommon.isWebBusEnabled()) {
            if (StartupViewPao.INSTANCE.isNeedRefreshData()) {
                refreshData();
                refreshView();
            }
        }

        // This restarts a timer that is still referenced (stopAnimations unsubscribes but keeps
        // the reference), and starts one for icons that came with a refresh here while the
        // container shows. hide() drops the reference and hides the container, so shaking stays
        // off after it.
        if (shakeSubscription != null || (container != null && container.getVisibility() == View.VISIBLE)) {
            startShake(logoBeans.size());
        }
    }

    /**
     * 打开巴士车
     */
    public void launchBusGame() {
        File dest = new File(C.Path.ICON_PATH);
        if (!dest.exists()) {
            WebViewPao.openWebNavigator(1);
            return;
        }
        File[] files = dest.listFiles();
        if (files == null || files.length < 100) {
            WebViewPao.openWebNavigator(1);
            return;
        }

        String isReadSD = "";
        if (App.get().writeSDCard) {
            // This permission text is sent as a field of the launch analytics event.
            isReadSD = "有公共目录权限";
        } else {
            isReadSD = "无公共目录权限";
        }
        String box_style = SpUtil.getString("box_style", "1");
        // 乐园模式且有SD卡权限
        if (box_style.equals("1") && App.get().writeSDCard) {
            if (entered) {
                return;
            }
            entered = true;
            launched = true;

            UmengAnalytics.get().sendEventWithMap("4BD8C0FB192E15D0112CE43192E49B66", isReadSD, "首页乐园巴士车");
            TaskDisposable subscribe = BBThreadManager.getInstance().run(new Runnable() {
                @Override
                public void run() {
                    // 延迟500毫秒
                    long currentTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - currentTime < 500) {
                        Thread.yield();
                    }
                    // 已进入游戏界面则重置状态
                    if (PluginMagicView.isAtGame) {
                        entered = false;
                        return;
                    }
                    // The scene switch, the bus message (type 12) and the analytics events are
                    // posted to the UI thread.
                    UIUtil.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(12, ""));

                            AiolosAnalysisManager.getInstance().recordEvent("2432a5b4-f7aa-4a4e-89f5-3ac4368089a1");
                            MainViewActivatingManager.intoOtherScene("乐园巴士车");
                            GameCallbackManager.gameCallback(welcomeCallbackKey);
                        }
                    });
                }
            });
            // Once cancelTasks has run, tasks is null and this task is not tracked.
            if (tasks != null) {
                tasks.add(subscribe);
            }
        } else {
            WebViewPao.openWebNavigator(1);

            UmengAnalytics.get().sendEventWithMap("4BD8C0FB192E15D0112CE43192E49B66", isReadSD, "首页网页巴士车");

            entered = true;
            launched = true;
        }
    }

    /**
     * Runs the market callback of the last tapped logo, with the same null checks as
     * clickCurrentBean.
     */
    public void showCurrentBean() {
        if (currentBean == null) {
            return;
        }
        LogoActionCallback callback = callbacks == null ? null : callbacks.get(currentBean.appKey);
        if (callback != null) {
            callback.runMarketCallback();
        }
    }


    /**
     * 图标点击
     */
    private void onIconClick(View v) {
        // 防止重复点击
        if (!Once.beenDone(500L, clickGuardKey)) {
            Once.markDone(clickGuardKey);
        } else {
            return;
        }

        int vId = v.getId();

        if (R.id.magic_view_bus_icon == vId) {
            onBusIconClick();
        } else {
            handleIconClick(v);
        }
    }

    /**
     * The tag must be a MagicView4LogoBean or null; any other tag type makes the cast throw.
     * currentBean is assigned before the animating check, so a tap ignored during the entrance
     * still updates it.
     */
    private void handleIconClick(View v) {
        currentBean = (MagicView4LogoBean) v.getTag();

        if (currentBean == null) {
            return;
        }

        if (animating) {
            return;
        }
        // 展示气泡动画
        if (v instanceof ImageView) {
            // The bubble plays only for undownloaded layout-A icons that still have a background;
            // see showBubbleAnimation.
            showBubbleAnimation((ImageView) v);
        }

        if (ApkUtil.isDuerosApp()) {
            DuerosPao.clickAppWithDueros(currentBean.botid);
        } else {
            AdBasePao.Companion.clickWeMediaWelcomeRe(currentBean.appKey);
        }
    }

    /**
     * Sends the tap analytics, with the event chosen by the market check. Offline, it opens the
     * local box when available and otherwise shows a toast and plays a sound. Online over Wi-Fi it
     * runs launchBusGame. On mobile data it opens the local box when available and otherwise shows
     * the verify dialog with code 8462. entered and launched are set only on the local-box paths
     * here.
     */
    private void onBusIconClick() {
        //安卓检测当前投放渠道状态
        if (BusinessMarketUtil.checkDownloadMarket()) {
            UmengAnalytics.get().sendEvent("5F6B598083B675E2ACC80CE96D034A6C",
                    MagicViewStyle.getEventParam());
        } else {
            UmengAnalytics.get().sendEvent("29dac04dc1d045e3b9ef0d138a315225",
                    MagicViewStyle.getEventParam());
        }
        AiolosAnalysisManager.getInstance().recordEvent("01C1F9B0-04AE-CD0F-417B-60312BE46E44");

        if (!NetUtil.isNetActive()) {
            if (BoxPao.isOpenLocalBox()) {
                BoxPao.openLocalBox();
                AiolosAnalysisManager.getInstance().endEvent("L765E1135_3D40_0EBD_4786_2314C7E157A0");
                entered = true;
                launched = true;
            } else {
                ToastUtil.showToastShort(context.getString(R.string.setting_net));
                SoundUtil.get().playEffect(R.raw.no_wifi_qiqi);
            }
        } else {
            AiolosAnalysisManager.getInstance().endEvent("L765E1135_3D40_0EBD_4786_2314C7E157A0");
            //如果是wifi
            if (NetUtil.isWiFiActive()) {
                launchBusGame();
            } else {
                if (BoxPao.isOpenLocalBox()) {
                    BoxPao.openLocalBox();
                    entered = true;
                    launched = true;
                } else {
                    VerifyPao.showVerify(3,
                            8462, "巴士车");
                }
            }
        }
    }

    /**
     * 适当调整LayoutParams
     */
    private void adjustLayoutParams() {
        View layoutDownArrowTag = iconOneLayout;
        if (layoutDownArrowTag == null) {
            return;
        }

        RelativeLayout.LayoutParams lpTag = (RelativeLayout.LayoutParams) layoutDownArrowTag.getLayoutParams();
        if (lpTag == null) {
            return;
        }

        if (MagicViewCommon.isSlideBusEnabled() && busIcon != null) {
            lpTag.addRule(RelativeLayout.ABOVE, busIcon.getId());
            lpTag.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lpTag.bottomMargin = (int) LayoutUtil.getUnitSize(0);
        } else {
            lpTag.addRule(RelativeLayout.ABOVE, 0);
            lpTag.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lpTag.bottomMargin = (int) LayoutUtil.getUnitSize(40);
        }

        iconOneLayout.setLayoutParams(lpTag);
    }

    /**
     * 创建旋转动画列表，根据给定的延迟时间。
     * 该方法用于生成一组旋转动画，这些动画将被用于某个视图对象上。
     * 动画包括向右旋转、向左旋转、再次向右旋转和向左旋转，以及最后一次向左旋转到起始位置。
     *
     * @param delay 动画开始前的延迟时间，单位为毫秒。
     * @return 返回一个包含多个旋转动画的列表，每个动画都有其自己的持续时间和开始偏移量。
     */
    private List<Animation> createRotateAnimations(int delay) {
        List<Animation> rotateAnimations = new ArrayList<>();

        // 向右快速旋转 15度
        RotateAnimation rotate1 = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate1.setDuration(75);
        rotate1.setFillAfter(true);
        rotate1.setStartOffset(delay);
        delay += rotate1.getDuration();

        // 向左快速旋转 30度
        RotateAnimation rotate2 = new RotateAnimation(0, -30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate2.setDuration(150);
        rotate2.setFillAfter(true);
        rotate2.setStartOffset(delay);
        delay += rotate2.getDuration();

        // 再次向右快速旋转 30度
        RotateAnimation rotate3 = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate3.setDuration(150);
        rotate3.setFillAfter(true);
        rotate3.setStartOffset(delay);
        delay += rotate3.getDuration();

        // 再次向左快速旋转 30度
        RotateAnimation rotate4 = new RotateAnimation(0, -30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate4.setDuration(150);
        rotate4.setFillAfter(true);
        rotate4.setStartOffset(delay);
        delay += rotate4.getDuration();

        // 再次向右快速旋转 30度
        RotateAnimation rotate5 = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate5.setDuration(150);
        rotate5.setFillAfter(true);
        rotate5.setStartOffset(delay);
        delay += rotate5.getDuration();

        // 再次向左快速旋转 15度
        RotateAnimation rotate6 = new RotateAnimation(0, -15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate6.setDuration(75);
        rotate6.setFillAfter(true);
        rotate6.setStartOffset(delay);

        rotateAnimations.add(rotate1);
        rotateAnimations.add(rotate2);
        rotateAnimations.add(rotate3);
        rotateAnimations.add(rotate4);
        rotateAnimations.add(rotate5);
        rotateAnimations.add(rotate6);

        return rotateAnimations;
    }

    /**
     * "1" shows the new badge and "2" the hot badge. Any other value, null included, hides the
     * badge; comparing from the literal side keeps null from throwing. The old bitmap is cleared
     * first.
     */
    private void setTagIcon(ImageView tagIcon, MagicView4LogoBean logoBean) {
        tagIcon.setImageBitmap(null);
        if ("1".equals(logoBean.tag)) {
            tagIcon.setImageResource(R.drawable.logo_new_icon);
            tagIcon.setVisibility(View.VISIBLE);
        } else if ("2".equals(logoBean.tag)) {
            tagIcon.setImageResource(R.drawable.logo_hot_icon);
            tagIcon.setVisibility(View.VISIBLE);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    private void startShake(int count) {
        if (count == 0) {
            return;
        }
        int currentIndex;
        // The first round always shakes the first filled slot. Later rounds pick a random filled
        // slot. onResume passes logoBeans.size(), which refreshData trims to getMaxCount().
        if (!this.firstRound) {
            currentIndex = random.nextInt(count);
        } else {
            currentIndex = 0;
        }
        // Layout A fills the rightmost slots, so with several beans the index is shifted by 4 −
        // count: with count 3, indices 0 to 2 become 1 to 3, giving iconLayout2 to iconLayout4.
        // With one bean there is no shift and index 0 gives iconLayout1. Layout B uses indices 0
        // to count − 1 directly.
        if (MagicViewStyle.isLayoutA() && count > 1) {
            currentIndex += 4 - count;
        }
        RelativeLayout targetIcon;
        switch (currentIndex) {
            case 0:
                targetIcon = this.iconLayout1;
                break;
            case 1:
                targetIcon = iconLayout2;
                break;
            case 2:
                targetIcon = iconLayout3;
                break;
            case 3:
                targetIcon = iconLayout4;
                break;
            default:
                targetIcon = this.iconLayout1;
                break;
        }
        if (targetIcon == null) {
            return;
        }

        final ObjectAnimator mAnimatorA = createRotationAnimator(targetIcon, 0, 15);      //0度到15度  快
        final ObjectAnimator mAnimatorB = createRotationAnimator(targetIcon, 15, 0);      //15度到0度
        final ObjectAnimator mAnimatorC = createRotationAnimator(targetIcon, 0, -15);     //0度到-15度
        final ObjectAnimator mAnimatorD = createRotationAnimator(targetIcon, -15, 0);     //-15度到0度

        // The four 100 ms steps run one after another, 0→15→0→−15→0 degrees, so one shake takes
        // 400 ms and ends upright.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(mAnimatorA, mAnimatorB, mAnimatorC, mAnimatorD);

        animatorSet.setInterpolator(new LinearInterpolator());
        // Any earlier timer is cancelled first, so only one shake timer runs per instance.
        if (shakeSubscription != null) {
            shakeSubscription.unsubscribe();
        }
        // Ticks at 0 ms and then every 2400 ms, and each tick restarts the animator set on the
        // main thread. Ticks that arrive while the main thread is behind are dropped rather than
        // queued. The timer runs until stopAnimations, hide() or the next startShake unsubscribes
        // it.
        shakeSubscription = Observable
                .interval(0, 2400, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        animatorSet.start();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                .subscribe();
        // Cleared after the first call, so only the first startShake of an instance is pinned to
        // index 0.
        firstRound = false;
    }

    /**
     * Animates the view's rotation property, in degrees, linearly over 100 ms.
     */
    private ObjectAnimator createRotationAnimator(View view, int start, int end) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", start, end);
        objectAnimator.setDuration(100);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    /**
     * 加载图标图片
     *
     * @param iconImg ImageView对象，用于显示加载的图标
     */
    private void loadIconImage(ImageView iconImg) {
        // 检查传入的ImageView对象是否为空，如果为空则直接返回
        if (iconImg == null) {
            return;
        }

        // 获取ImageView的标签，该标签存储了获取图标所需的信息
        MagicView4LogoBean bean = null;
        try {
            bean = (MagicView4LogoBean) iconImg.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bean == null) {
            return;
        }
        iconImg.setImageBitmap(null);

        // A布局下设置背景
        if (MagicViewStyle.isLayoutA()) {
            if (ApkUtil.isDownloaded(bean.appKey) || ApkUtil.isInstalled(bean.appKey)) {
                // 已下载和已安装
                iconImg.setBackgroundDrawable(null);
            } else {
                // 未下载
                if (layoutMode == MODE_SINGLE) {
                    iconImg.setBackgroundResource(R.drawable.magic_view_app_icon_bg_down_arrow);
                } else {
                    iconImg.setBackgroundResource(R.drawable.magic_view_app_icon_bg);
                }
            }
        }

        // 检查是否存在本地图标路径，如果不为空，则尝试加载图标
        if (!TextUtils.isEmpty(bean.localImagePath)) {
            // 判断是assets还是外部目录，如果是assets，则从assets中加载图标
            if (bean.localImagePath.startsWith("res/img/")) {
                Bitmap bm = BitmapUtil.getBitmapFromAssets(bean.localImagePath);
                iconImg.setImageBitmap(bm);
            } else {
                // 如果图标是GIF格式，则使用Glide加载GIF图标
                if (bean.localImagePath.endsWith(".gif")) {
                    // 加载前暂时清空tag，加载后恢复
                    ImageView imageView = iconImg;
                    // Glide's view target keeps its own request in the view tag, so the bean tag
                    // is removed before into() and put back afterwards.
                    MagicView4LogoBean temp = (MagicView4LogoBean) imageView.getTag();
                    imageView.setTag(null);
                    RequestOptions requestOptions = new RequestOptions();
                    Glide.with(App.get())
                            .asGif()
                            .load(bean.localImagePath)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .apply(requestOptions)
                            .into(imageView);
                    iconImg.setTag(temp);
                } else {
                    // 否则，将图标路径转换为位图并设置到ImageView上
                    Bitmap bitmap = BitmapUtil.getBitmapFromPath(bean.localImagePath);
                    iconImg.setImageBitmap(bitmap);
                }
            }
        }

        // 设置ImageView的可见性为可见
        iconImg.setVisibility(View.VISIBLE);
    }

    /**
     * 在ImageView上显示气泡动画。
     * 该方法会在指定的ImageView位置加载并播放一个气泡动画，动画的位置会根据ImageView的窗口位置动态调整。
     *
     * @param iconImg 要显示气泡动画的ImageView。
     */
    private void showBubbleAnimation(ImageView iconImg) {
        LogUtil.d("WelcomeRe_TAG", "showQiPaoAnimation111");
        // 检查iconImg是否为空或不是A布局，不满足则直接返回
        if (iconImg == null || !MagicViewStyle.isLayoutA()) {
            return;
        }

        if (iconImg.getBackground() == null) {
            return;
        }

        // 检查气泡动画视图是否为空，若为空则直接返回
        if (bubbleSvgaView == null) {
            return;
        }
        LogUtil.d("WelcomeRe_TAG", "showQiPaoAnimation222");

        // 计算并调整气泡动画视图的位置
        int[] location = new int[2];
        iconImg.getLocationInWindow(location);
        location[0] += iconImg.getWidth() / 2;
        location[1] += iconImg.getHeight() / 2;
        location[0] -= bubbleSvgaView.getWidth() / 2;
        location[1] -= bubbleSvgaView.getHeight() / 2;
        if (NotchScreenUtil.hasNotch(context)) {
            location[0] -= NotchScreenUtil.getNotchUnitSize(context);
        }
        // updateViewLayout expects bubbleSvgaView to be a direct child of container with
        // RelativeLayout parameters.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubbleSvgaView.getLayoutParams();
        lp.setMargins(location[0], location[1], 0, 0);
        container.updateViewLayout(bubbleSvgaView, lp);

        // 加载气泡动画内容
        bubbleAnimating = true;
        // A cached video is replayed at once. The finished callback set on the first parse stays
        // on the view, so bubbleAnimating is still cleared when playback ends.
        if (null != bubbleVideo) {
            // 避免重复初始化，如果之前实例化过就不用再初始化了
            bubbleSvgaView.setVideoItem(bubbleVideo);
            bubbleSvgaView.setLoops(1);
            iconImg.setBackgroundDrawable(null);
            bubbleSvgaView.startAnimation();
        } else {
            // The first tap parses the asset asynchronously and caches the result. If parsing
            // fails, nothing plays and the background is kept.
            SVGAParser parser = new SVGAParser(iconImg.getContext());
            parser.parse(bubbleSvgaPath, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    bubbleVideo = videoItem;
                    bubbleVideo.setAntiAlias(true);
                    bubbleSvgaView.setVideoItem(bubbleVideo);
                    bubbleSvgaView.setLoops(1);
                    iconImg.setBackgroundDrawable(null);
                    bubbleSvgaView.startAnimation();
                    bubbleSvgaView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFinished() {
                            bubbleAnimating = false;
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * 创建缩放动画列表，每个动画在不同时间段内执行不同的缩放操作。
     *
     * @param delay 动画开始的初始延迟时间，单位为毫秒。
     * @return 返回一个包含多个缩放动画的列表。
     */
    private List<Animation> createScaleAnimations(int delay) {
        List<Animation> scaleAnimations = new ArrayList<>();

        // 缩放动画1：缩小到70%，持续时间150毫秒
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.7f, 1, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(delay);
        delay += scaleAnimation.getDuration();

        // 缩放动画2：放大1.69倍，持续时间242毫秒
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 1.69f, 1, 1.69f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation1.setDuration(242);
        scaleAnimation1.setFillAfter(true);
        scaleAnimation1.setStartOffset(delay);
        delay += scaleAnimation1.getDuration();

        // 缩放动画3：缩小到75%，持续时间150毫秒
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1, 0.75f, 1, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation2.setDuration(150);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setStartOffset(delay);
        delay += scaleAnimation2.getDuration();

        // 缩放动画4：放大1.13倍，持续时间58毫秒
        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1, 1.13f, 1, 1.13f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation3.setDuration(58);
        scaleAnimation3.setFillAfter(true);
        scaleAnimation3.setStartOffset(delay);

        // 将所有缩放动画添加到列表中
        scaleAnimations.add(scaleAnimation);
        scaleAnimations.add(scaleAnimation1);
        scaleAnimations.add(scaleAnimation2);
        scaleAnimations.add(scaleAnimation3);

        // 返回动画列表
        return scaleAnimations;
    }

    /**
     * 根据key执行对应App的回调
     */
    public void clickBeanByKey(String key) {
        // 1、logoBeans为空，直接返回
        if (logoBeans == null || logoBeans.isEmpty()) {
            return;
        }

        // 2、无点击回调，直接返回
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }

        // 3、获取当前Logo的点击回调
        LogoActionCallback logoActionCallback = callbacks.get(key);

        // 4、无点击回调，直接返回
        if (logoActionCallback == null) {
            return;
        }

        // 5、执行回调
        logoActionCallback.runMarketCallback();
    }

    /**
     * Caps the list in refreshData and is stored as layoutMode for multi-logo lists. At 3, layout
     * A fills img2 to img4 and layout B fills img1 to img3, so one of the four slots stays empty.
     */
    public static int getMaxCount() {
        return 3;
    }
}
