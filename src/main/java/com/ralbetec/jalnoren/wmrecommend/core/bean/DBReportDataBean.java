/*
 * Pairs an identifier with a data string, mapped by Gson to the JSON keys data and identifier.
 * Both getters return an empty string in place of null, so callers can store or compare the values
 * without null checks.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * Description:数据库缓存数据Bean
 */
public class DBReportDataBean {

    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * data : 列表数据
     * identifier : 标识
     */
    @SerializedName("data")
    public String data;
    @SerializedName("identifier")
    public String identifier;

    /**
     * Only null is replaced; an empty stored value comes back as is.
     */
    public String getData() {
        if (data == null) {
            return "";
        }
        return data;
    }

    public String getIdentifier() {
        if (identifier == null) {
            return "";
        }
        return identifier;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
