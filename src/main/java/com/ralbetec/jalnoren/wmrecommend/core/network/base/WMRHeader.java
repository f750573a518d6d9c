/*
 * Builds the one request header that recommend calls send. It reads the shared WMRConfig and SDK
 * version from WMRCoreImpl, collects the client fields into a map, turns that map into JSON with
 * Gson and stores the AES cipher text under a single key. The constructor calls the config getters
 * directly, so WMRCoreImpl must already hold a config when an instance is created.
 */
package com.ralbetec.jalnoren.wmrecommend.core.network.base;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;

import app.recommend.network.convert.RecommendApi;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 推荐接口的请求头（由网络库按类名创建）：客户端信息（渠道、产品、业务、包名、版本、年龄段、SDK 版本）以 AES 加密的 JSON
 * 放在 ClientHeaderInfo 中
 */
public class WMRHeader extends HashMap<String, String> {

    public WMRHeader() {
        WMRConfig config = WMRCoreImpl.getInstance().getConfig();
        // A TreeMap keeps the keys sorted, so the fields appear in the same order in the JSON on
        // every request.
        TreeMap<String, String> info = new TreeMap<>();
        info.put("Channel", config.getChannel());
        info.put("ProductID", String.valueOf(config.getAiolosProductId()));
        info.put("BusinessID", String.valueOf(config.getBusinessId()));
        info.put("SDKVersion", WMRCoreImpl.getInstance().getSDKVersion());
        info.put("Age", config.getCallback() == null ? "" : String.valueOf(config.getCallback().getAdAge()));
        Context context = config.getContext();
        if (context != null) {
            info.put("PackageName", context.getPackageName());
            // If the package lookup throws, VersionCode is left out of the JSON and PackageName
            // stays in.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("VersionCode", String.valueOf(packageInfo.versionCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        put("ClientHeaderInfo",
                EncryptHelper.encryptWith(EncryptTypeEnum.AES, RecommendApi.encryptKey, new Gson().toJson(info)));
    }
}
