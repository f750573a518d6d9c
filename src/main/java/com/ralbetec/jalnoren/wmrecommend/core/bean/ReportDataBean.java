/*
 * Report payload keyed by capitalized JSON names such as ABGroupNo, PlaceID and Stats: header
 * fields naming the session, place, page, template, A/B group and traffic channel, plus a list of
 * StatsBean entries. merge folds a second report's stats into this one by key so two reports can
 * be combined into one. getAbGroupNo returns an empty string for null; the other getters return
 * fields as stored.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:上报的主要数据包体
 */
public class ReportDataBean {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * AB组号
     */
    @SerializedName("ABGroupNo")
    public String abGroupNo;
    /**
     * 是否对照组
     */
    @SerializedName("IsContrast")
    public Integer isContrast;
    /**
     * 页面编号
     */
    @SerializedName("PageCode")
    public String pageCode;
    /**
     * 请求位置
     */
    @SerializedName("PlaceID")
    public Integer placeID;
    /**
     * 服务端给予的SessionID
     */
    @SerializedName("SessionID")
    public String sessionID;
    /**
     * 来源AppID
     */
    @SerializedName("SourceAppID")
    public Integer sourceAppID;
    /**
     * 统计数据的列表
     */
    @SerializedName("Stats")
    public List<StatsBean> stats;
    /**
     * 模板ID
     */
    @SerializedName("TemplateID")
    public Integer templateID;
    /**
     * 通道组
     */
    @SerializedName("TrafficGroupID")
    public Integer trafficGroupID;
    /**
     * 流量平台
     */
    @SerializedName("TrafficPlatFormID")
    public Integer trafficPlatFormID;

    /**
     * Null becomes an empty string, so the group number is always sent as text.
     */
    public String getAbGroupNo() {
        if (abGroupNo == null) {
            return "";
        }
        return abGroupNo;
    }

    public Integer getIsContrast() {
        return isContrast;
    }

    public String getPageCode() {
        return pageCode;
    }

    public Integer getPlaceID() {
        return placeID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public Integer getSourceAppID() {
        return sourceAppID;
    }

    public List<StatsBean> getStats() {
        return stats;
    }

    public Integer getTemplateID() {
        return templateID;
    }

    public Integer getTrafficGroupID() {
        return trafficGroupID;
    }

    public Integer getTrafficPlatFormID() {
        return trafficPlatFormID;
    }

    /**
     * Combines only stats; the incoming report's header fields are ignored and this bean's are
     * kept, so merging a report from another place keeps this one's PlaceID.
     */
    public void merge(ReportDataBean reportDataBean) {
        // When a patch supplies this method, no stats are merged here.
        if (PatchProxy.proxy(new Object[]{reportDataBean}, this, changeQuickRedirect, false, "merge(ReportDataBean)", new Class[]{ReportDataBean.class}, void.class).isSupported) {
            return;
        }
        // Nothing happens unless both lists are non-empty per WMRCollectionUtil.isEmpty; in
        // particular, incoming stats are not copied in when this bean's own list is empty.
        if (!WMRCollectionUtil.isEmpty(reportDataBean.getStats())
                && !WMRCollectionUtil.isEmpty(getStats())) {
            // New keys are gathered here and appended after the scan, so stats is not changed
            // while it is being iterated, which would throw ConcurrentModificationException.
            List<StatsBean> newStatsList = new ArrayList<>();
            for (StatsBean newStatsBean : reportDataBean.getStats()) {
                boolean isExist = false;
                for (StatsBean itemStatsBean : stats) {
                    // TextUtils.equals counts two null keys as equal, so null-keyed stats merge
                    // with each other.
                    if (TextUtils.equals(itemStatsBean.getKey(), newStatsBean.getKey())) {
                        // The first matching existing entry absorbs the incoming one through
                        // StatsBean.merge, and the search stops there, so later duplicates in this
                        // list are untouched.
                        itemStatsBean.merge(newStatsBean);
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    newStatsList.add(newStatsBean);
                }
            }
            // Example: existing keys [A, B] and incoming [B, C]: B merges into the existing B and
            // C is appended, giving [A, B, C]. Incoming entries are checked only against the list
            // as it was before this call, so two incoming entries sharing a new key are both
            // appended.
            stats.addAll(newStatsList);
        }
    }

    public void setAbGroupNo(String abGroupNo) {
        this.abGroupNo = abGroupNo;
    }

    public void setIsContrast(Integer isContrast) {
        this.isContrast = isContrast;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPlaceID(Integer placeID) {
        this.placeID = placeID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSourceAppID(Integer sourceAppID) {
        this.sourceAppID = sourceAppID;
    }

    public void setStats(List<StatsBean> stats) {
        this.stats = stats;
    }

    public void setTemplateID(Integer templateID) {
        this.templateID = templateID;
    }

    public void setTrafficGroupID(Integer trafficGroupID) {
        this.trafficGroupID = trafficGroupID;
    }

    public void setTrafficPlatFormID(Integer trafficPlatFormID) {
        this.trafficPlatFormID = trafficPlatFormID;
    }
}
