/*
 * Classifies the device into a performance level and a concurrency number from core count, total
 * RAM, screen size and maximum CPU frequency. getDeviceLevel computes both once and caches them in
 * static fields, so getConcurrency returns -1 until getDeviceLevel has run. The memory and screen
 * lookups use the SDK's global context, and each method first defers to a Robust patch when one
 * reports the call as supported.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

/**
 * description：设备等级实体类
 */
public class DeviceLevel {

    /**
     * -1 marks each cache as not yet computed; the fields are unsynchronized, so concurrent first
     * calls may each run the computation.
     */
    private static long  totalMemory =  -1;
    private static int deviceLevel = -1;
    private static int concurrency = -1;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 并行数量
     */
    public static int getConcurrency(){
        return concurrency;
    }

    /**
     * 获取总内存
     */
    public static long getTotalMemory(Context mContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect, true, "a(Context)", new Class[]{Context.class}, Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Returns total RAM in bytes as reported by ActivityManager; a null context throws
        // NullPointerException here.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        return outInfo.totalMem;
    }

    /**
     * 获取设备等级
     *
     * @return  1 ~ 5
     *
     */
    public static int  getDeviceLevel(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b()", new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A cached level, including the fallback 4 set after an exception, is returned without
        // recomputation.
        if (deviceLevel != -1) {
            return deviceLevel;
        }
        // 1GB
        int size = 1024 * 1024 * 1024;
        try {
            if (totalMemory == -1) {
                totalMemory = getTotalMemory(JalnoRenAd.getInstance().getContext());
            }
            int processorCounts = Runtime.getRuntime().availableProcessors();
            // Branch order matters: four or fewer cores give level 1 regardless of memory. E.g. 8
            // cores with 6 GB pass the first three tests, fail the slow-CPU test, and land on
            // level 3 with concurrency 3.
            if (processorCounts <= 4) {
                deviceLevel = 1;
                concurrency = 1;
            } else if (totalMemory < (2.2 * size)) {
                deviceLevel = 1;
                concurrency = 2;
            } else if (!isLargeScreen() && totalMemory < (size * 3.2)) {
                deviceLevel = 1;
                concurrency = 3;
            } else if (processorCounts >= 8) {
                // 8核及以上 CPU
                if (totalMemory < 5L * size && com.ralbetec.jalnoren.ad.strategy.tracking.CpuInfo.getMaxCpuFrequency() < 1.9e6) {
                    deviceLevel = 1;
                    concurrency = 5;
                } else if (totalMemory < 7L * size) {
                    deviceLevel = 3;
                    concurrency = 3;
                } else {
                    // 内存不小于 7G
                    if (totalMemory < 9L * size) {
                        deviceLevel = 4;
                    } else {
                        deviceLevel = 5;
                    }
                    concurrency = 1;
                }
            } else {
                // 5~7核 CPU
                if (totalMemory < 5L * size && com.ralbetec.jalnoren.ad.strategy.tracking.CpuInfo.getMaxCpuFrequency() < 1.9e6) {
                    deviceLevel = 1;
                    concurrency = 4;
                } else if (totalMemory <= 7L * size ) {
                    deviceLevel = 2;
                    concurrency = 1;
                } else if (totalMemory < 9L * size) {
                    deviceLevel = 3;
                    concurrency = 1;
                } else {
                    deviceLevel = 3;
                    concurrency = 2;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceLevel = 4;
            concurrency = 2;
        }
        return deviceLevel;
    }

    public static boolean isLargeScreen(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "c()", new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Masks out the size bits of screenLayout and compares with LARGE, so large and xlarge
        // screens both count.
        return (JalnoRenAd.getInstance().getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


}
