/*
 * Base envelope for server replies: Gson fills resultCode and resultMessage from the JSON keys of
 * the same names, and isSuccess compares the code with the text "0". ReportDataResultBean and
 * RequestDataResultBean extend it to add a data payload.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Description:用来接收服务端返回数据
 */
public class BaseResultBean {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The test is on text, so a code such as "00" or " 0" does not count as success.
     */
    public static final String RESULT_CODE_SUCCESS = "0";
    @SerializedName("resultCode")
    public String resultCode;
    @SerializedName("resultMessage")
    public String resultMessage;


    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isSuccess() {
        // If PatchProxy reports a replacement implementation, its result is returned and the check
        // below is skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "isSuccess()", new Class[]{}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // equals is called on the constant, so a null resultCode gives false instead of throwing.
        return RESULT_CODE_SUCCESS.equals(resultCode);
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public String toString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "toString()", new Class[]{}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Prints only the two result fields; the subclasses shown here do not override this, so
        // their data payload is left out.
        return "BaseResponseBean{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                '}';
    }
}
