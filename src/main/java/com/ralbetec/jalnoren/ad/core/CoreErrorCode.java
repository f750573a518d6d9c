/*
 * Maps the integer error codes 50000 to 50028 to Chinese messages that start with "source:".
 * Callers pick one of the two public getErrorMessage overloads, and both go through the private
 * getError switch. A few codes add caller-supplied detail text to the message. The class holds no
 * state, so the lookups can be called from anywhere.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * 核心错误码
 */

public class CoreErrorCode {

    /**
     * Codes run in one unbroken sequence from 50000 to 50028. A new code needs its own case in
     * getError, or its message falls through to "unknown".
     */
    public final static int adIdOrContainerIsNull = 50000;
    public final static int adIdIsNull = 50001;
    public final static int adNotImplement = 50002;
    public final static int adTypeNotSupport = 50003;
    public final static int showNativeException = 50004;
    public final static int nativeNotFill = 50005;
    public final static int showTimeout = 50006;
    public final static int contextIsNotActivity = 50007;
    public final static int renderFail = 50008;
    public final static int nativeAdIsNull = 50009;
    public final static int renderViewIsNull = 50010;
    public final static int initFail = 50011;
    public final static int nativeElementNotMeet = 50012;
    public final static int containTypeNotMeet = 50013;
    public final static int rootViewWrong = 50014;
    public final static int adIdWrong = 50015;
    public final static int loadTimeout = 50016;
    public final static int notAvailable = 50017;
    public final static int activityIsNull = 50018;
    public final static int containerIsNull = 50019;
    public final static int loadImageFail = 50020;
    public final static int dataIsNull = 50021;
    public final static int initing = 50022;
    public final static int screenOff = 50023;
    public final static int inBackground = 50024;
    public final static int widthOrHeightIsZero = 50025;
    public final static int containerIsNotVisible = 50026;
    public final static int ksLoadManagerIsNull = 50027;
    public final static int activityIsDestroyed = 50028;

    /**
     * Passes an empty ext, so a code that appends detail ends at its label. For example, initing
     * gives "source:初始化进行中:".
     */
    public static String getErrorMessage(int code) {
        return "source:" + getError(code, "");
    }

    /**
     * The detail text only shows up for the codes whose case concatenates ext; for example,
     * getErrorMessage(50028, "Main") ends with "name:Main".
     */
    public static String getErrorMessage(int code, String ext) {
        return "source:" + getError(code, ext);
    }

    /**
     * Only showNativeException, nativeElementNotMeet, containTypeNotMeet, initing and activityIsDestroyed append ext,
     * and every other code ignores it. A null ext is concatenated as the text "null".
     */
    private static String getError(int code, String ext) {
        // Each case compares against the constants above, so changing a constant's value also
        // changes which message it gets.
        switch (code) {
            case adIdOrContainerIsNull:
                return "广告源ID或者容器为空";
            case adIdIsNull:
                return "广告源ID为空";
            case adNotImplement:
                return "未接入广告";
            case adTypeNotSupport:
                return "广告类型不支持";
            case showNativeException:
                return "自渲染广告展示异常：" + ext;
            case nativeNotFill:
                return "自渲染广告元素为空";
            case showTimeout:
                return "展示超时";
            case contextIsNotActivity:
                return "要求Context为Activity";
            case renderFail:
                return "渲染失败";
            case nativeAdIsNull:
                return "nativeAd是空的";
            case renderViewIsNull:
                return "渲染成功但视图为空";
            case initFail:
                return "初始化失败";
            case nativeElementNotMeet:
                return "自渲染广告元素不满足广告位条件，当前元素：" + ext;
            case containTypeNotMeet:
                return "广告SDK中百度banner父容器当前仅支持RelativeLayout、FrameLayout、LinearLayout及其子类，当前容器为" + ext;
            case rootViewWrong:
                return "自渲染广告布局根视图不是指定的视图类";
            case adIdWrong:
                return "adId错误";
            case loadTimeout:
                return "加载广告超时";
            case notAvailable:
                return "广告过期";
            case activityIsNull:
                return "activity为空";
            case containerIsNull:
                return "容器为空";
            case loadImageFail:
                return "图片加载失败";
            case dataIsNull:
                return "showNative时数据为null";
            case initing:
                return "初始化进行中:" + ext;
            case screenOff:
                return "屏幕暗的";
            case inBackground:
                return "应用处于后台状态";
            case widthOrHeightIsZero:
                return "长或者宽为0";
            case containerIsNotVisible:
                return "广告容器不可见";
            case ksLoadManagerIsNull:
                return "快手loadManager对象为空";
            case activityIsDestroyed:
                return "activity已被销毁, name:" + ext;
            // Any value outside the known codes, such as 49999 or 0, falls out of the switch, and
            // the caller gets "source:unknown".
            default:
                break;
        }
        return "unknown";
    }


}
