package com.ralbetec.jalnoren.ad.strategy.server.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.strategy.net.AdApiProvider;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Headers of every ad API request, built anew for each request (BBNetwork's dynamic header):
 * "ClientHeaderInfo" is the client's description as a JSON map, AES-encrypted with the API key
 * and carried as Base64.
 */
public class AdHeader extends HashMap<String, String> {
    public static final String CLIENT_HEADER_INFO = "ClientHeaderInfo";

    private static volatile int productID;
    /**
     * Extra ClientHeaderInfo entries set in demo mode (a JSON object's entries).
     */
    private static final Map<String, String> demoHeaders = new TreeMap<>();

    public static void setProductID(int id) {
        productID = id;
    }

    /**
     * @param header a JSON object whose entries are added to ClientHeaderInfo, replacing those
     *               of the same name
     */
    public static void addDemoHeader(String header) {
        Map<String, String> entries;
        try {
            entries = new Gson().fromJson(header, new TypeToken<TreeMap<String, String>>() {
            }.getType());
        } catch (RuntimeException notAJsonObject) {
            // Not a JSON object: nothing to add.
            return;
        }
        if (entries != null) {
            synchronized (demoHeaders) {
                demoHeaders.putAll(entries);
            }
        }
    }

    public AdHeader() {
        TreeMap<String, String> info = new TreeMap<>();
        info.put("ProductID", String.valueOf(productID));
        info.put("Platform", "Android");
        info.put("OSVersion", Build.VERSION.RELEASE);
        info.put("Model", Build.MODEL);
        info.put("Language", Locale.getDefault().toString());
        info.put("SDKVersion", JalnoRenAd.getInstance().getVersion());
        Context context = JalnoRenAd.getInstance().getContext();
        if (context != null) {
            info.put("PackageName", context.getPackageName());
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("AppVersion", packageInfo.versionName);
            } catch (Exception e) {
                // Version unknown: left out.
            }
        }
        synchronized (demoHeaders) {
            info.putAll(demoHeaders);
        }
        put(CLIENT_HEADER_INFO, EncryptHelper.encryptWith(EncryptTypeEnum.AES, AdApiProvider.firstDecoded, new Gson().toJson(info)));
    }
}
