/*
 * Extends the app record with placement data: algorithm and traffic ids, an A/B group, a page
 * code, a show count, the list of RecommendsBean entries and a raw ui string. The two display
 * flags closeFullScreenJump and isSingle are filled by processUiData, which parses ui as JSON into
 * RecommendsUIData and copies both flags over whatever they held; before that call they keep their
 * defaults or setter values. getAbGroupNo and getPageCode return an empty string for null.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Description:推荐位信息实体类
 */
public class PlacesInfoBean extends AppInfoBean {

    /**
     * Hides AppInfoBean.changeQuickRedirect, so patches for this class use their own slot while
     * inherited accessors are unaffected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public int algorithmID;
    public int key;

    public boolean closeFullScreenJump;
    public boolean isSingle;

    public List<RecommendsBean> recommends;

    public int showTimes;

    public int trafficGroupID;

    /**
     * Kept as an int here, while ReportDataBean carries the same field as a boxed Integer.
     */
    public int isContrast;

    public String abGroupNo;

    /**
     * Raw JSON text; its values reach the flag fields only through processUiData.
     */
    public String ui;

    public String pageCode;

    /**
     * 当前App是否关闭了“全屏跳转”功能
     */
    public boolean isCloseFullScreenJump() {
        return closeFullScreenJump;
    }

    /**
     * @return 单独显示
     */
    public boolean isSingle() {
        return isSingle;
    }

    /**
     * 算法ID
     */
    public int getAlgorithmID() {
        return algorithmID;
    }

    public int getIsContrast() {
        return isContrast;
    }

    /**
     * 定位编号
     */
    public int getKey() {
        return key;
    }

    /**
     * 推荐列表
     */
    public List<RecommendsBean> getRecommends() {
        return recommends;
    }

    /**
     * 展示控制次数
     */
    public int getShowTimes() {
        return showTimes;
    }

    /**
     * 通道组
     */
    public int getTrafficGroupID() {
        return trafficGroupID;
    }

    /**
     * 前端UI控制信息
     */
    public String getUi() {
        return ui;
    }

    /**
     * @return AB组号
     */
    public String getAbGroupNo() {
        // Returns an empty string for null so the group number can be copied into reports without
        // a null check.
        if (abGroupNo == null) {
            return "";
        }
        return abGroupNo;
    }

    public String getPageCode() {
        if (pageCode == null) {
            return "";
        }
        return pageCode;
    }

    public void setAbGroupNo(String abGroupNo) {
        this.abGroupNo = abGroupNo;
    }

    public void setAlgorithmID(int algorithmID) {
        this.algorithmID = algorithmID;
    }

    public void setCloseFullScreenJump(boolean closeFullScreenJump) {
        this.closeFullScreenJump = closeFullScreenJump;
    }

    public void setIsContrast(int isContrast) {
        this.isContrast = isContrast;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setRecommends(List<RecommendsBean> recommends) {
        this.recommends = recommends;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public void setTrafficGroupID(int trafficGroupID) {
        this.trafficGroupID = trafficGroupID;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    /**
     * 解析ui字段中的前端控制信息
     */
    public void processUiData() {
        // When a patch supplies this method, the whole parse is skipped.
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "processUiData()", new Class[]{}, void.class).isSupported) {
            return;
        }
        // Null or empty ui leaves both flags unchanged.
        if (TextUtils.isEmpty(ui)) {
            return;
        }
        // A new Gson per call; text that is not valid JSON makes fromJson throw
        // JsonSyntaxException out of this method.
        Gson gson = new Gson();
        // RecommendsUIData has no SerializedName annotations, so the JSON keys must be
        // closeFullScreenJump and isSingle exactly.
        RecommendsUIData uiData = gson.fromJson(ui, RecommendsUIData.class);
        // A key missing from the JSON leaves the RecommendsUIData boolean false, which then
        // overwrites an earlier true here.
        this.closeFullScreenJump = uiData.getCloseFullScreenJump();
        this.isSingle = uiData.getIsSingle();
    }
}
