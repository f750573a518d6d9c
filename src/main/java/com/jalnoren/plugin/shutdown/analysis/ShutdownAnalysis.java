/*
 * Records exit-page events through AnalysisManager and builds the key=value lists sent when a
 * recommended app is opened. The list builders stack: the media list extends the simple list, and
 * the type 5 list extends the media list. Each call starts from a new list.
 */
package com.jalnoren.plugin.shutdown.analysis;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出页面埋点：按钮、广告展示与点击，以及打开推荐应用时带上的补充上报项
 */
public class ShutdownAnalysis {
    private static final String EVENT_EXIT = "shutdown_exit";
    private static final String EVENT_AD_CLICK = "shutdown_ad_click";
    private static final String EVENT_MEDIA_SHOW = "shutdown_media_show";
    private static final String EVENT_MEDIA_CLICK = "shutdown_media_click";
    /** 退屏的位置 */
    private static final String PLACE = "2";

    public static void recordExitCancel() {
        AnalysisManager.recordEvent(EVENT_EXIT, "cancel");
    }

    public static void recordExitConfirm() {
        AnalysisManager.recordEvent(EVENT_EXIT, "confirm");
    }

    public static void recordCloseClick() {
        AnalysisManager.recordEvent(EVENT_EXIT, "close");
    }

    public static void recordAdClick(String appKey, String operation, String adType) {
        // operation and adType are joined with an underscore, so "open" and "video" give
        // "open_video".
        AnalysisManager.recordEvent(EVENT_AD_CLICK, appKey, operation + "_" + adType);
    }

    public static void recordShow(ADMediaBean mediaBean, OpenAppBean openAppBean) {
        // Both beans must be non-null: the media bean supplies the appKey and the open-app bean
        // supplies the describe text.
        AnalysisManager.recordEvent(EVENT_MEDIA_SHOW, mediaBean.getAppKey(), openAppBean.describe);
    }

    public static void recordClick(ADMediaBean mediaBean, OpenAppBean openAppBean) {
        AnalysisManager.recordEvent(EVENT_MEDIA_CLICK, mediaBean.getAppKey(), openAppBean.describe);
    }

    /**
     * 本地应用：位置与应用
     */
    public static List<String> getSimpleAnalysisList(OpenAppBean openAppBean) {
        List<String> list = new ArrayList<>();
        list.add("place=" + PLACE);
        list.add("appKey=" + openAppBean.appKey);
        return list;
    }

    /**
     * 媒体：另带素材 id 与类型描述
     */
    public static List<String> getAnalysisList(OpenAppBean openAppBean) {
        List<String> list = getSimpleAnalysisList(openAppBean);
        list.add("appId=" + openAppBean.appId);
        // describe is added only when non-empty, while appId is always added, even when null.
        if (!TextUtils.isEmpty(openAppBean.describe)) {
            list.add("describe=" + openAppBean.describe);
        }
        return list;
    }

    /**
     * 媒体类型 5（推送素材）：另带推送 id
     */
    public static List<String> getMediaTypeFiveAnalysisList(OpenAppBean openAppBean) {
        List<String> list = getAnalysisList(openAppBean);
        // For example, appKey "k", appId "7", an empty describe and pushId "p" give place=2,
        // appKey=k, appId=7, pushId=p, in that order.
        list.add("pushId=" + openAppBean.pushId);
        return list;
    }
}
