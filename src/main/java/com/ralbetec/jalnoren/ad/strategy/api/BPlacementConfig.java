/*
 * Turns one AdPlacement into public fields. The constructor copies the placement-wide timing
 * values and whether the unit list is empty, then parseConfigValue reads the placement's config
 * string with the ConfigParser method chosen by the format number. Only the fields of the matching
 * format are filled. Second values are multiplied by 1000 into milliseconds, and 0/1 flags become
 * booleans that are true only for 1. Every other field keeps its default of 0, false or an empty
 * background list. The constants give names to the values carried by the direction, click-button,
 * background, fill-style and scene fields.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.net.config.BannerConfig;
import com.ralbetec.jalnoren.ad.strategy.net.config.ConfigParser;
import com.ralbetec.jalnoren.ad.strategy.net.config.InterstitialConfig;
import com.ralbetec.jalnoren.ad.strategy.net.config.NativeConfig;
import com.ralbetec.jalnoren.ad.strategy.net.config.SplashConfig;
import com.ralbetec.jalnoren.ad.strategy.net.config.VideoPatchConfig;

import java.util.ArrayList;
import java.util.List;

public class BPlacementConfig {
    //banner展示delay的最大值 10s
    private static final int BANNER_DELAY_SECONDS_MAX_VALUE = 10 * 1000;
    //banner展示方向
    //没有方向 没有闪动或滑动
    public static final int BANNER_SHOW_DIRECTION_NONE = 0;
    //banner展示方向 随机
    public static final int BANNER_SHOW_DIRECTION_RANDOM = 1;
    //banner展示方向 由上到下
    public static final int BANNER_SHOW_DIRECTION_UP_TO_DOWN = 2;
    //banner展示方向 由左到右
    public static final int BANNER_SHOW_DIRECTION_LEFT_TO_RIGHT = 3;
    //banner展示方向 由下到上
    public static final int BANNER_SHOW_DIRECTION_UPSIDE_DOWN = 4;

    /**
     * banner误点率优化bannerClickButtonType取值: 0不显示  1闪动呼吸
     */
    //不显示
    public static final int BANNER_CLICK_BUTTON_TYPE_NONE = 0;
    //闪动呼吸
    public static final int BANNER_CLICK_BUTTON_TYPE_BREATHE = 1;

    /**
     * banner误点率优化bannerClickButtonShow取值: 0不显示  1显示
     */
    //不显示
    public static final int BANNER_CLICK_BUTTON_HIDDEN = 0;
    //显示
    public static final int BANNER_CLICK_BUTTON_SHOW = 1;

    /**
     * 开屏唤起按钮类型 splashClickButtonType取值: 0不显示  1闪动呼吸 2手指滑动
     */
    //不显示
    public static final int SPLASH_CLICK_BUTTON_TYPE_NONE = 0;
    //闪动呼吸
    public static final int SPLASH_CLICK_BUTTON_TYPE_BREATHE = 1;
    //手指滑动
    public static final int SPLASH_CLICK_BUTTON_TYPE_FINGER = 2;

    //默认背景色
    //黄色
    public static final int BG_ID_YELLOW = 0;
    //灰色
    public static final int BG_ID_GRAY = 1;
    //蓝色
    public static final int BG_ID_BLUE = 2;

    /**
     * 开屏填充方式 splashFillStyle取值: 300全屏填充 301混合填充
     */
    //全屏填充
    public static final int SPLASH_FILLSTYLE_FULLSCREEN = 300;
    //混合填充
    public static final int SPLASH_FILLSTYLE_HYBRID = 301;

    /**
     * 贴片广告展示场景 videoPatchShowScene取值: 1大间场 2小间场 3大+小
     */
    //贴片广告展示场景 大
    public static final int VIDEOPATCH_SCENE_BIG = 1;
    //贴片广告展示场景 小
    public static final int VIDEOPATCH_SCENE_SMALL = 2;
    //贴片广告展示场景 大+小
    public static final int VIDEOPATCH_SCENE_BIG_AND_SMALL = 3;
    /**
     * 激活多少分钟内（临时配置广告）
     */
    public float showAdAfteractivatedMinite;
    //banner展示方向
    public int bannerShowDirection;
    //banner宽度比例
    public int bannerWidthScale;
    //banner高度比例
    public int bannerHeightScale;
    //关闭按钮是否显示 0隐藏 1显示
    public boolean bannerShowCloseButton;
    //关闭广告时是否进入vip页面 0不弹vip  1弹vip
    public boolean bannerCloseActionVip;
    //背景色
    public List<BannerBackground> bannerBackgroundList = new ArrayList<>();
    //banner展示延时时间 ms，最大10s
    public int bannerShowDelayTime;
    /**
     * banner误点率优化字段
     */
    public int bannerClickButtonType;
    /**
     * Kept as the parsed int rather than a boolean, so a value other than 0 or 1 passes through
     * unchanged.
     */
    public int bannerClickButtonShow;
    //开屏留出时间 ms
    public int splashArouseTime;
    //开屏存在时点击全屏是否相应 0不响应  1响应
    public boolean splashFullScreenClick;
    //开屏填充方式 300全屏填充 301混合填充
    public int splashFillStyle;
    //开屏唤起加载超时 ms
    public int splashArouseLoadTimeout;

    //开屏唤起按钮类型
    public int splashClickButtonType;
    //插页式首次加载时间 ms
    public int interstitialFirstTime;
    //插页式大间场全屏点击 0不响应 1响应
    public boolean interstitialFullViewClick;
    //Mv大间场首次加载时间 ms
    public int mvFloatFirstTime;
    //Mv大间场停留时间 ms
    public int mvFloatShowTime;
    //视频贴片广告首次加载时间 ms
    public int videoPatchFirstTime;
    //贴片广告展示场景 1大 2小 3大+小
    public int videoPatchShowScene;
    //贴片广告全屏点击 0不响应 1 响应
    public boolean videoPatchFullViewClick;
    //原生广告 展示规则 - 场位
    public int natvieShowPlaceID;
    //原生广告 展示规则 - 关闭按钮
    public boolean nativeShowClose;
    //刷新广告间隔 ms
    public int refreshInterval;
    //最小广告展示时间间隔 ms
    public int showIntervalLimit;

    /**
     * True when the placement lists no ad units; set once in the constructor and never recomputed.
     */
    public boolean isEmptyAdSource;

    /**
     * Reads adPlacement and its unit list directly, so neither may be null. The three shared
     * values and the empty-source flag are filled for every format, before the format-specific
     * parse runs.
     */
    public BPlacementConfig(AdPlacement adPlacement) {
        this.showAdAfteractivatedMinite = adPlacement.getShowAdAfteractivatedMinite();
        this.refreshInterval = adPlacement.getAutoRefreshIntervalMs();
        this.showIntervalLimit = adPlacement.getShowIntervalLimitMs();
        this.isEmptyAdSource = adPlacement.getAdUnitList().isEmpty();

        parseConfigValue(adPlacement);
    }

    private void parseConfigValue(AdPlacement adPlacement) {
        // Formats 0 to 6 each select a parser; any other number matches no case and leaves all
        // format fields at their defaults.
        switch (adPlacement.getFormat()) {
            case 0:
                BannerConfig bannerConfig = ConfigParser.parseBannerConfig(adPlacement.getConfigValue());
                // A null parse result leaves every banner field at its default, including the
                // empty background list. The delay below turns seconds into milliseconds with a
                // 10-second cap: 2.5 becomes 2500 ms, 10 becomes 10000 ms, and 12 is cut to
                // BANNER_DELAY_SECONDS_MAX_VALUE, also 10000 ms.
                if (bannerConfig != null) {
                    this.bannerShowDirection = bannerConfig.showDirection;
                    this.bannerWidthScale = bannerConfig.widthScale;
                    this.bannerHeightScale = bannerConfig.heightScale;
                    this.bannerShowCloseButton = bannerConfig.showCloseButton == 1;
                    this.bannerCloseActionVip = bannerConfig.closeActionVip == 1;
                    // A fresh list replaces the default one, and each parsed background is copied
                    // into a new BannerBackground in the parser's order.
                    this.bannerBackgroundList = new ArrayList<>();
                    for (BannerConfig.BackgroundItem backgroundItem : bannerConfig.backgrounds) {
                        BannerBackground bannerBackground = new BannerBackground();
                        bannerBackground.color = backgroundItem.color;
                        bannerBackground.weight = backgroundItem.weight;
                        this.bannerBackgroundList.add(bannerBackground);
                    }

                    //banner展示延时，秒转毫秒，超过10s取最大值
                    this.bannerShowDelayTime = bannerConfig.delaySeconds > 10f ?
                            BANNER_DELAY_SECONDS_MAX_VALUE :
                            (int) (1000 * bannerConfig.delaySeconds);

                    //banner误点率优化字段
                    this.bannerClickButtonType = bannerConfig.clickButtonType;
                    // Copied as the raw int, unlike the close-button and VIP values, which become
                    // booleans only when they equal 1.
                    this.bannerClickButtonShow = bannerConfig.clickButtonShow;
                }

                break;
            case 1:
                SplashConfig splashConfig = ConfigParser.parseSplashConfig(adPlacement.getConfigValue());
                if (splashConfig != null) {
                    // Seconds become milliseconds; for example, arouseTime 3 becomes 3000.
                    // fullScreenClick becomes true only for exactly 1, so 0 or 2 both give false.
                    this.splashArouseTime = splashConfig.arouseTime * 1000;
                    this.splashFullScreenClick = splashConfig.fullScreenClick == 1 ? true : false;
                    this.splashFillStyle = splashConfig.fillStyle;
                    this.splashArouseLoadTimeout = splashConfig.arouseLoadTimeout * 1000;
                    this.splashClickButtonType = splashConfig.clickButtonType;
                }
                break;
            case 2:
                InterstitialConfig interstitialConfig = ConfigParser.parseInterstitialConfig(adPlacement.getConfigValue());
                if (interstitialConfig != null) {
                    // firstTime is stored in milliseconds, so 5 becomes 5000; fullViewClick is
                    // true only for 1.
                    this.interstitialFirstTime = interstitialConfig.firstTime * 1000;
                    this.interstitialFullViewClick = interstitialConfig.fullViewClick == 1 ? true : false;
                }
                break;
            case 3:
                ConfigParser.parseFullVideoConfig(adPlacement.getConfigValue());
                break;
            case 4:
                ConfigParser.parseRewardVideoConfig(adPlacement.getConfigValue());
                break;
            case 5:
                // Fills the native place id and close flag, plus the mvFloat timings, each scaled
                // from seconds to milliseconds. For example, showTime 8 gives mvFloatShowTime
                // 8000.
                NativeConfig nativeConfig = ConfigParser.parseNativeConfig(adPlacement.getConfigValue());
                if (nativeConfig != null ) {
                    this.natvieShowPlaceID = nativeConfig.placeId;
                    this.nativeShowClose = nativeConfig.showClose == 1 ? true : false;
                    this.mvFloatFirstTime = nativeConfig.firstTime * 1000;
                    this.mvFloatShowTime = nativeConfig.showTime * 1000;
                }
                break;
            case 6:
                VideoPatchConfig videoPatchConfig = ConfigParser.parseVideoPatchConfig(adPlacement.getConfigValue());
                // showScene is stored as the raw number, which the VIDEOPATCH_SCENE constants name
                // as 1, 2 and 3. firstTime is scaled to milliseconds, and fullViewClick is true
                // only for 1.
                if (videoPatchConfig != null){
                    this.videoPatchFirstTime = videoPatchConfig.firstTime * 1000;
                    this.videoPatchShowScene = videoPatchConfig.showScene;
                    this.videoPatchFullViewClick = videoPatchConfig.fullViewClick == 1 ? true : false;
                }
                break;
        }
    }

    @Override
    public String toString() {
        // Includes only the listed fields, so values such as bannerShowDelayTime, refreshInterval
        // or the click-button types do not appear in the output.
        return "BPlacementConfig{" +
                "showAdAfteractivatedMinite=" + showAdAfteractivatedMinite +
                ", isEmptyAdSource=" + isEmptyAdSource +
                ", bannerShowDirection=" + bannerShowDirection +
                ", bannerWidthScale=" + bannerWidthScale +
                ", bannerHeightScale=" + bannerHeightScale +
                ", bannerShowCloseButton=" + bannerShowCloseButton +
                ", bannerCloseActionVip=" + bannerCloseActionVip +
                ", bannerBackgroundList=" + bannerBackgroundList +
                ", splashArouseTime=" + splashArouseTime +
                ", splashFullScreenClick=" + splashFullScreenClick +
                ", splashFillStyle=" + splashFillStyle +
                ", interstitialFirstTime=" + interstitialFirstTime +
                ", videoPatchFirstTime=" + videoPatchFirstTime +
                ", natvieShowPlaceID=" + natvieShowPlaceID +
                '}';
    }

    /**
     * Inner, non-static holder for one background entry. It takes color and weight unchanged from
     * a parsed BannerConfig.BackgroundItem and is created only inside parseConfigValue, which
     * supplies the enclosing instance.
     */
    public class BannerBackground {
        public int color;
        public int weight;
    }

}
