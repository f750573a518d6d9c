/*
 * Reply to a stats report: the result code and message from BaseResultBean plus a ResultDataBean
 * read from the JSON key data.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 上报统计结果包体
 */
public class ReportDataResultBean extends BaseResultBean {

    /**
     * Hides BaseResultBean.changeQuickRedirect; the inherited isSuccess and toString still read
     * the base class's slot.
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
