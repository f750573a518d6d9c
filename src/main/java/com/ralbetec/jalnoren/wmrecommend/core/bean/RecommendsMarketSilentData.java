/*
 * Holds only a market code, read by Gson from the JSON key MarketCode.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class RecommendsMarketSilentData {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 商场编号
     */
    @SerializedName("MarketCode")
    public String marketCode;

    /**
     * Returns an empty string in place of null so codes can be compared without a null check.
     */
    public String getMarketCode() {
        if (marketCode == null) {
            return "";
        }
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }
}
