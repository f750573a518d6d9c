/*
 * Target type for the JSON in PlacesInfoBean.ui: processUiData deserializes into this class and
 * copies both flags back. With no SerializedName annotations, the JSON keys must match these field
 * names, and an absent key leaves its flag false.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Description:前端展示控制
 */
public class RecommendsUIData {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 是否关闭全屏跳转
     */
    public boolean closeFullScreenJump;

    /**
     * 是否单独展示
     */
    public boolean isSingle;

    public boolean getCloseFullScreenJump() {
        return closeFullScreenJump;
    }

    public boolean getIsSingle() {
        return isSingle;
    }

    public void setCloseFullScreenJump(boolean closeFullScreenJump) {
        this.closeFullScreenJump = closeFullScreenJump;
    }

    public void setIsSingle(boolean single) {
        isSingle = single;
    }
}
