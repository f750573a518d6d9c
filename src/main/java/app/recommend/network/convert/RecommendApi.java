/*
 * Holds the process-wide Retrofit service for the recommendation API, the AES key used by the
 * converters and the logger, and the endpoint URLs. The static initializer base64-decodes the key
 * and secret once when the class loads. getApiService configures the BBNetwork singleton on first
 * use and creates the service under double-checked locking on the volatile field. The URL getters
 * pick a host from the demo setting first, then debug, then the release default, and switch https
 * to http in HTTP mode.
 */
package app.recommend.network.convert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.wmrecommend.base.WMRBaseConfig;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMREncryptUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRStringUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.network.NetworkImpl;
import com.ralbetec.jalnoren.wmrecommend.core.network.base.WMRHeader;

import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClientByCloned;

public class RecommendApi {

    /**
     * api服务
     */
    public static volatile RecommendApi2 apiService;

    /**
     * 加密秘钥，base64 解码的输出
     */
    public static String encryptKey = "";
    public static String encryptSecret = "";

    static {
        // Runs at class load; if decoding throws, both fields keep their initial values and the
        // exception is only printed.
        try {
            String encryptKeyBase64 = "VTXFox6uA9VAzDuICUxtGr==";
            String encryptSecretBase64 = "MDvuQbkjQLg5SsA9WCG9CkbrHQDgZXA6KNHdUUwoPFE=";
            encryptKey = new String(WMREncryptUtil.base64Decode(encryptKeyBase64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            encryptSecret = new String(WMREncryptUtil.base64Decode(encryptSecretBase64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static RecommendApi2 getApiService() {
        // Double-checked locking: the volatile field makes the service built inside the lock
        // visible to threads that pass the first, unlocked check.
        if (apiService == null) {
            synchronized (RecommendApi.class) {
                if (apiService == null) {
                    // This demo host is read from WMRCoreImpl's config, while the URL getters
                    // below read theirs from NetworkImpl's config.
                    String headInDemoMode = WMRCoreImpl.getInstance().getConfig().getHeadInDemoMode();
                    if (!TextUtils.isEmpty(headInDemoMode)) {
                        // With a demo host, BBNetwork gets AES, the encrypting converter, the
                        // default hostname verifier and cookies. It also gets a cache of
                        // 10*1024*1024 = 10,485,760 bytes and a cache time of 60*60*24*30 =
                        // 2,592,000, the number of seconds in 30 days. The demo host is set as the
                        // base URL.
                        BBNetwork.getInstance()
                                .setEncryptType(EncryptTypeEnum.AES)
                                .addConverterFactory(new EncryptConverterFactory(new Gson(), WMRHeader.class))
                                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                                .setCookie(true)
                                .setCacheMode(CacheMode.DEFAULT)
                                .setCacheMaxSize(10 * 1024 * 1024)
                                .setCacheTime(60 * 60 * 24 * 30)
                                .setCacheVersion(WMRStringUtil.getVersionCode("1.0.1"))
                                .setBaseUrl(headInDemoMode);
                    } else {
                        // Without a demo host only the converter factory is added, and the base
                        // URL is whatever BBNetwork already holds.
                        BBNetwork.getInstance()
                                .addConverterFactory(new EncryptConverterFactory(new Gson(), WMRHeader.class));
                    }

                    if (NetworkImpl.getInstance().getConfig().isDebug() || WMRBaseConfig.isShowLog()) {
                        BBNetwork.getInstance().addInterceptor(new LogInterceptor());
                    }

                    // The client builder comes from OkHttpClientByCloned, and a fresh builder is
                    // used when that returns null.
                    OkHttpClientByCloned copy = new OkHttpClientByCloned();
                    OkHttpClient.Builder builder = copy.getBuilder();
                    if (builder == null) {
                        builder = new OkHttpClient.Builder();
                    }
                    try {
                        apiService = BBNetwork.getInstance().create(RecommendApi2.class, builder.build());
                    } catch (IllegalStateException ex) {
                        // If creation throws IllegalStateException, a fixed demo base URL is set
                        // and creation is tried again. A second failure leaves the lock with
                        // apiService still null, so the next call starts over.
                        BBNetwork.getInstance()
                                .setBaseUrl("http://demo-host.example");
                        apiService = BBNetwork.getInstance().create(RecommendApi2.class, builder.build());
                        ex.printStackTrace();
                    }
                }
            }
        }
        return apiService;
    }

    /**
     * In demo mode (WMRConfig.headInDemoMode set) every request goes to that host, for example
     * "http://127.0.0.1:8080/".
     */
    public static String getBaseUrl() {
        String protocol;
        String headInDemoMode = NetworkImpl.getInstance().getConfig().getHeadInDemoMode();
        if (!TextUtils.isEmpty(headInDemoMode)) {
            protocol = headInDemoMode;
        } else if (NetworkImpl.getInstance().getConfig().isDebug()) {
            protocol = "https://test-server.example/";
        } else {
            protocol = "https://api-server.example/";
        }
        if (WMRCoreImpl.getInstance().isHttpMode()) {
            protocol = protocol.replace("https:", "http:");
        }
        return protocol;
    }

    public static String getRecommendsUrl() {
        return getBaseUrl() + "AppPromote/Recommends";
    }

    /**
     * Same choice as getBaseUrl, except that release builds use a separate stats host.
     */
    public static String getStatsUrl() {
        String protocol;
        String headInDemoMode = NetworkImpl.getInstance().getConfig().getHeadInDemoMode();
        if (!TextUtils.isEmpty(headInDemoMode)) {
            protocol = headInDemoMode;
        } else if (NetworkImpl.getInstance().getConfig().isDebug()) {
            protocol = "https://test-server.example/";
        } else {
            protocol = "https://stats-server.example/";
        }
        if (WMRCoreImpl.getInstance().isHttpMode()) {
            protocol = protocol.replace("https:", "http:");
        }
        return protocol + "AppPromote/Stats";
    }

    public static String getAgdDataUrl() {
        return getBaseUrl() + "AppPromote/GetAppAgdData";
    }
}
