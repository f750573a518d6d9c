/*
 * Turns an ad media record into an OpenAppBean for exit-screen reporting, and sends analytics
 * events for such beans. buildOpenAppBean copies the id, key, link, name, push id and download
 * flag. It then picks a describe label and an adType from the media type or ad type, and attaches
 * supplementary reporting entries from ShutdownAnalysis. buildSimpleBean fills only the type and
 * appKey. sendEvent reads the adType and describe that the builders set, so the reported key
 * follows the ad kind only for beans built by buildOpenAppBean.
 */
package com.jalnoren.plugin.shutdown.convert;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.BusinessAdUtil;

/**
 * 退出数据上报
 */
public class ExitReporter {

    //上报数据
    public static void sendEvent(String title, OpenAppBean openAppBean) {
        //默认图广告用appKey，其余用appId
        if (BusinessAdUtil.isDefaultAd(openAppBean.adType)) {
            UmengAnalytics.get().sendEventWithMap(title, openAppBean.describe, openAppBean.appKey);
        } else {
            UmengAnalytics.get().sendEventWithMap(title, openAppBean.describe, openAppBean.appId);
        }

    }

    /**
     * Builds a minimal bean: appId, describe and adType are never set here, so sendEvent on it
     * sees OpenAppBean's defaults for them.
     */
    public static OpenAppBean buildSimpleBean(ADMediaBean mADMediaBean) {
        OpenAppBean mOpenAppBean = new OpenAppBean();
        mOpenAppBean.type = "2";
        mOpenAppBean.appKey = mADMediaBean.getAppKey();
        //设置此条数据的补充上报链接
        mOpenAppBean.analysisBeanList = ShutdownAnalysis.getSimpleAnalysisList(mOpenAppBean);
        return mOpenAppBean;
    }

    public static OpenAppBean buildOpenAppBean(ADMediaBean mADMediaBean) {
        OpenAppBean mOpenAppBean = new OpenAppBean();
        mOpenAppBean.type = "2";
        mOpenAppBean.appId = mADMediaBean.getAdID();
        mOpenAppBean.appKey = mADMediaBean.getAppKey();
        mOpenAppBean.url = mADMediaBean.getAppLink();
        mOpenAppBean.appName = mADMediaBean.getAppName();
        mOpenAppBean.pushId = mADMediaBean.getPushId();
        mOpenAppBean.isDirectDownload = mADMediaBean.getIsDirectDownload();
        // The checks run in order and the first match wins. If none matches, describe and adType
        // stay unset, and sendEvent then takes its appId branch unless isDefaultAd accepts that
        // unset adType.
        if (BusinessAdUtil.isAllAgeSelfAd(mADMediaBean.getMediaType())) {
            mOpenAppBean.describe = "通龄";
            mOpenAppBean.adType = "selfad";
        } else if (BusinessAdUtil.isOneAgeSelfAd(mADMediaBean.getMediaType())) {
            mOpenAppBean.describe = BusinessAdUtil.getStrFromMediaAge(mADMediaBean.getMediaAge());
            mOpenAppBean.adType = "selfad";
        } else if (BusinessAdUtil.isDefaultAd(mADMediaBean.getAdType())) {
            mOpenAppBean.describe = "默认图";
            mOpenAppBean.adType = "default";
        }

        //设置此条数据的补充上报链接
        if (mADMediaBean.getMediaType() != null && mADMediaBean.getMediaType().equals("5")) {
            mOpenAppBean.analysisBeanList = ShutdownAnalysis.getMediaTypeFiveAnalysisList(mOpenAppBean);
        } else {
            mOpenAppBean.analysisBeanList = ShutdownAnalysis.getAnalysisList(mOpenAppBean);
        }
        return mOpenAppBean;
    }
}
