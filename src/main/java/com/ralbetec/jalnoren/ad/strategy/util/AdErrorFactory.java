/*
 * Builds AdError objects from string error codes, pairing each known code with a fixed English
 * message and the unit id and app key it is given. The shorter overloads chain down to the
 * four-argument version, filling missing arguments with empty strings, and only that version holds
 * the switch. A few codes splice the suffix into their message, and any unlisted code becomes 999
 * "unknown". Every overload first offers the call to the Robust PatchProxy and returns the proxy's
 * result instead when it reports the call as supported.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.AdError;

/**
 * description：错误捕获处理类
 */
public class AdErrorFactory {
    /**
     * Hot-patch hook passed to every PatchProxy.proxy call in this class; nothing here assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static AdError createError(String adError) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adError}, null, changeQuickRedirect, true, "a(String)", new Class[]{String.class}, AdError.class);
        // When a patch handles the call, its result replaces everything below, so edits to the
        // body have no effect while such a patch is active.
        if (result.isSupported) {
            return (AdError) result.result;
        }
        return createError(adError, "", "");
    }

    public static AdError createError(String adError, String adUnitId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adError, adUnitId}, null, changeQuickRedirect, true, "a(String,String)", new Class[]{String.class, String.class}, AdError.class);
        if (result.isSupported) {
            return (AdError) result.result;
        }
        return createError(adError, "", "", adUnitId);
    }

    /**
     * Fills in an empty suffix, so codes that use one get only their fixed text, e.g. "303" gives
     * "Not satisfy the Cap configuration,".
     */
    public static AdError createError(String adError, String adUnitId, String appKey) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adError, adUnitId, appKey}, null, changeQuickRedirect, true, "a(String,String,String)", new Class[]{String.class, String.class, String.class}, AdError.class);
        if (result.isSupported) {
            return (AdError) result.result;
        }
        return createError(adError, adUnitId, appKey, "");
    }

    /**
     * adUnitId and appKey pass through to the AdError unchanged for every code, while suffix only
     * reaches the message for 302, 303, 304, 503 and 511.
     */
    public static AdError createError(String adError, String adUnitId, String appKey, String suffix) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adError, adUnitId, appKey, suffix}, null, changeQuickRedirect, true, "a(String,String,String,String)", new Class[]{String.class, String.class, String.class, String.class}, AdError.class);
        if (result.isSupported) {
            return (AdError) result.result;
        }
        AdError error;
        String errorInfo;
        // Switching on a String compares with equals, so " 101" or "101 " falls to default, and a
        // null code throws NullPointerException before any case is tried.
        switch (adError) {
            case "100":
                error = new AdError("100", "Exception in sdk", adUnitId, appKey);
                break;
            case "101":
                error = new AdError("101", "Https status exception", adUnitId, appKey);
                break;
            case "102":
                //Service Error
                error = new AdError("102", "Service status error", adUnitId, appKey);
                break;
            case "201":
                // NETWORK_UNAVAILABLE
                error = new AdError("201", "Network is unavailable", adUnitId, appKey);
                break;
            case "202":
                // the server is unavailable
                error = new AdError("202", "Server is unavailable", adUnitId, appKey);
                break;
            case "300":
                error = new AdError("300", "adProviderType or unitId is null", adUnitId, appKey);
                break;
            case "301":
                // adLoad Time out
                error = new AdError("301", "Ad load time out", adUnitId, appKey);
                break;
            case "302":
                // 不支持的一些Ad SDK
                error = new AdError("302", suffix + " Adapter does not exist", adUnitId, appKey);
                break;
            case "303":
                // 没有满足cap条件
                errorInfo = "Not satisfy the Cap configuration," + suffix;
                error = new AdError("303", errorInfo, adUnitId, appKey);
                break;
            case "304":
                // 没有满足下发的插播策略
                errorInfo = "Not satisfy the  Placing configuration," + suffix;
                error = new AdError("304", errorInfo, adUnitId, appKey);
                break;
            case "305":
                // 同一个广告位，请求中…
                error = new AdError("305", "Placement's Ad is loading", adUnitId, appKey);
                break;
            case "306":
                error = new AdError("306", "Please check if your network sdk version is correct", adUnitId, appKey);
                break;
            case "307":
                // 没有满足重试的请求策略
                error = new AdError("307", "Not satisfy the Fail-request's configuration", adUnitId, appKey);
                break;
            case "308":
                // 此广告位在失败后指定时间内请求过于频繁
                error = new AdError("308", "The placement load too frequent within the specified time period after load failure", adUnitId, appKey);
                break;
            case "309":
                //此广告位在指定时间内请求次数过多，限制广告加载
                error = new AdError("309", "The placement load too many times within the specified time period", adUnitId, appKey);
                break;
            case "310":
                // 没有满足下发的插播策略
                error = new AdError("310", "Not satisfy the Placement's Request Placing configuration", adUnitId, appKey);
                break;
            case "311":
                error = new AdError("311", "Ad destroy", adUnitId, appKey);
                break;
            case "312":
                // 渲染失败
                error = new AdError("312", "Ad render fail", adUnitId, appKey);
                break;
            case "313":
                // 广告展示相关异常
                error = new AdError("313", "show return false", adUnitId, appKey);
                break;
            case "314":
                error = new AdError("314", "cache is not available", adUnitId, appKey);
                break;
            case "315":
                error = new AdError("315", "show limit", adUnitId, appKey);
                break;
            case "316":
                error = new AdError("316", "AdManager is null", adUnitId, appKey);
                break;
            case "401":
                error = new AdError("401", "get Placement error", adUnitId, appKey);
                break;
            case "404":
                // 上下文异常
                error = new AdError("404", "Request Context is null! Please check the Ad init Context", adUnitId, appKey);
                break;
            case "501":
                error = new AdError("501", "Return Ad is empty", adUnitId, appKey);
                break;
            case "502":
                // 上下文异常
                error = new AdError("502", "Context or activity has been destory", adUnitId, appKey);
                break;
            case "503":
                // Like 302, the suffix leads the message, separated by one space.
                error = new AdError("503", suffix + " ad destory", adUnitId, appKey);
                break;
            case "504":
                error = new AdError("504", "The placement strategy does not contain any ad sources", adUnitId, appKey);
                break;
            case "505":
                // 合适的广告源为空
                error = new AdError("505", "Ad sources are filtered, no ad source is currently available", adUnitId, appKey);
                break;
            case "506":
                // 视频失败
                error = new AdError("506", "Video failed", adUnitId, appKey);
                break;
            case "507":
                // 广告服务不可用
                error = new AdError("507", "Ad noAvailable", adUnitId, appKey);
                break;
            case "508":
                error = new AdError("508", "activity is null in show", adUnitId, appKey);
                break;
            case "509":
                error = new AdError("509", "container is null in show", adUnitId, appKey);
                break;
            case "510":
                error = new AdError("510", "adNativeBean is null in show", adUnitId, appKey);
                break;
            case "601":
                error = new AdError("601", "Please check your appkey", adUnitId, appKey);
                break;
            case "602":
                error = new AdError("602", "Please check your appid", adUnitId, appKey);
                break;
            case "603":
                error = new AdError("603", "Please check your placementid", adUnitId, appKey);
                break;
            case "701":
                error = new AdError("701", "debug ReturnError", adUnitId, appKey);
                break;
            // Case order has no effect on matching, so 511 works here after 701 just as it would
            // beside 510.
            case "511":
                // The suffix is appended directly after the colon as the activity name.
                errorInfo = "activity is destroyed in show,activity name:" + suffix;
                error = new AdError("511", errorInfo, adUnitId, appKey);
                break;
            default:
                // Every unlisted code, such as "" or "400", is reported as 999 with the caller's
                // unit id and app key kept, so the incoming code does not appear in the error.
                error = new AdError("999", "unknown", adUnitId, appKey);
                break;
        }
        return error;
    }

}
