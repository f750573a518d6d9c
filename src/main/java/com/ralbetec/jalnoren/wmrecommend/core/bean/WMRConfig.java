/*
 * Holds settings supplied by the caller, together with the callback, network, download and
 * analytics interface objects handed in through the setters. Three getters soften missing values.
 * channel and headInDemoMode come back as empty strings, and getContext falls back to the
 * application object and caches it. showInfo renders a short text summary, and check is a
 * validation hook that never throws.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRApplicationUtil;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IAnalyticsInterface;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDownload;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.INetwork;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRCallback;

/**
 * 描述：配置信息类
 */

public class WMRConfig {
    // Robust 热修复补丁重定向入口
    public static ChangeQuickRedirect changeQuickRedirect;


    public Context context;
    public String channel;
    public boolean isScreenVertical;
    public boolean isDebug;
    public int aiolosProductId;
    public int businessId;
    public int runEnvironment;
    public String headInDemoMode;
    /**
     * The four interface fields have no defaults, and their getters return null when unset.
     */
    public IWMRCallback mCallback;
    public INetwork mINetwork;
    public IDownload mIDownload;
    public IAnalyticsInterface mIAnalyticsInterface;


    public boolean isScreenVertical() {
        return isScreenVertical;
    }

    public int getAiolosProductId() {
        return aiolosProductId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public IWMRCallback getCallback() {
        return mCallback;
    }

    /**
     * A null channel becomes an empty string here, though showInfo reads the field directly.
     */
    public String getChannel() {
        return channel == null ? "" : channel;
    }

    public Context getContext() {
        // When a Robust patch is active, it supplies the Context instead.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "getContext()", new Class[]{}, Context.class);
        if (patchProxyResult.isSupported) {
            return (Context) patchProxyResult.result;
        }
        // Fills a missing context from WMRApplicationUtil.getApplication() and stores it, so later
        // calls skip the lookup. If that lookup also yields null, the next call tries again.
        if (context == null) {
            context = WMRApplicationUtil.getApplication();
        }
        return context;
    }

    public String getHeadInDemoMode() {
        return headInDemoMode == null ? "" : headInDemoMode;
    }

    public IAnalyticsInterface getIAnalyticsInterface() {
        return mIAnalyticsInterface;
    }

    public IDownload getIDownload() {
        return mIDownload;
    }

    public INetwork getINetwork() {
        return mINetwork;
    }

    public int getRunEnvironment() {
        return runEnvironment;
    }


    public boolean isDebug() {
        return isDebug;
    }

    public void setAiolosProductId(int aiolosProductId) {
        this.aiolosProductId = aiolosProductId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setCallback(IWMRCallback mCallback) {
        this.mCallback = mCallback;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setHeadInDemoMode(String headInDemoMode) {
        this.headInDemoMode = headInDemoMode;
    }

    public void setIAnalyticsInterface(IAnalyticsInterface IAnalyticsInterface) {
        mIAnalyticsInterface = IAnalyticsInterface;
    }

    public void setIDownload(IDownload IDownload) {
        mIDownload = IDownload;
    }

    public void setINetwork(INetwork INetwork) {
        mINetwork = INetwork;
    }

    public void setRunEnvironment(int runEnvironment) {
        this.runEnvironment = runEnvironment;
    }

    public void setScreenVertical(boolean screenVertical) {
        isScreenVertical = screenVertical;
    }

    //配置必输项校验，不抛出异常，不影响数据流程
    public void check() {
        // When a Robust patch is active, it replaces the check.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "check()", new Class[]{}, void.class);
        if (patchProxyResult.isSupported) {
            return;
        }
        TextUtils.isEmpty(channel);
    }

    //显示相关信息
    public String showInfo() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "showInfo()", new Class[]{}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Reads the fields directly, so a null channel prints as the text null. The context, debug
        // flag, demo header and interface objects are left out.
        return "channel:" + channel + ",isScreenVertical:" + isScreenVertical
                + ",aiolosProductId:" + aiolosProductId + ",businessId:" + businessId
                + ",runEnvironment:" + runEnvironment;
    }
}
