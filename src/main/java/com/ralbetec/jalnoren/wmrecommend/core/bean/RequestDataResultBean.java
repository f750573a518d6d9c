/*
 * Same shape as ReportDataResultBean, declared separately: the BaseResultBean envelope with a
 * ResultDataBean under the JSON key data.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class RequestDataResultBean extends BaseResultBean {

    /**
     * Hides the base class slot; the inherited isSuccess keeps using BaseResultBean's own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("data")
    public ResultDataBean data;

    public ResultDataBean getData() {
        return data;
    }

    public void setData(ResultDataBean data) {
        this.data = data;
    }
}
