/*
 * Carries one ad failure as four strings, a code and description plus the platform's own code and
 * message, along with a render-error flag set separately. The strings change only through copy,
 * and both printStackTrace and toString return them as one line of text.
 */
package com.ralbetec.jalnoren.ad.core;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AdError {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String code;
    private String desc;
    private String platformCode;
    private String platformMSG;
    private boolean isRenderError;

    /**
     * Overwrites the four strings from another error but keeps this object's own isRenderError; a
     * null argument throws NullPointerException.
     */
    public void copy(AdError adError) {
        code = adError.code;
        desc = adError.desc;
        platformCode = adError.platformCode;
        platformMSG = adError.platformMSG;
    }

    public AdError(String code, String desc, String platformCode, String platformMSG) {
        this.code = code;
        this.desc = desc;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;

    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    public boolean isRenderError() {
        return isRenderError;
    }

    public void setRenderError(boolean isRenderError) {
        this.isRenderError = isRenderError;
    }

    /**
     * Builds text instead of printing anything. With code "40001", desc "timeout" and no platform
     * values the result is code:[ 40001 ]desc:[ timeout ]platformCode:[ null ]platformMSG:[ null
     * ], with no separator between parts and null shown as the word null.
     */
    public String printStackTrace() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "printStackTrace()", new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "code:[ " + code + " ]" +
                "desc:[ " + desc + " ]" +
                "platformCode:[ " + platformCode + " ]" +
                "platformMSG:[ " + platformMSG + " ]";
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "toString()", new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Same text as printStackTrace, so logging the object shows the four strings but not
        // isRenderError.
        return printStackTrace();
    }
}
