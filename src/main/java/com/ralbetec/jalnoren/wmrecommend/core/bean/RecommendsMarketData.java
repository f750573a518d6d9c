/*
 * Names a market by code together with a package name, read by Gson from the keys MarketCode and
 * PkName. Unlike RecommendsMarketSilentData, neither getter replaces null, so callers get null
 * when a key is absent.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * Description:推荐数据-应用市场信息
 */
public class RecommendsMarketData {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 商场编号
     */
    @SerializedName("MarketCode")
    public String marketCode;
    /**
     * 包名
     */
    @SerializedName("PkName")
    public String pkName;

    public String getMarketCode() {
        return marketCode;
    }

    public String getPkName() {
        return pkName;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }
}
