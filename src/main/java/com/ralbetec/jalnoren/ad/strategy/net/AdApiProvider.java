/*
 * Lazily builds one shared AdApi with double-checked locking. Before creating the proxy with an
 * OkHttp client, it configures the shared BBNetwork instance: demo-mode network settings, the
 * AdHeader converter and, in debug logging, a log interceptor. It also resolves the config and
 * stats server URLs, where a system property overrides debug and production hosts and http can
 * replace https. A static block fills two public string fields from base64 constants when the
 * class loads.
 */
package com.ralbetec.jalnoren.ad.strategy.net;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.internal.util.EncryptUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.VersionUtil;
import com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader;
import com.ralbetec.jalnoren.ad.strategy.server.base.ConverterFactories;
import com.ralbetec.jalnoren.ad.strategy.server.base.NetLogInterceptor;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClientByCloned;

/**
 * 广告接口连接器
 */
public class AdApiProvider {

    /**
     * volatile, so the double-checked lock in getApi publishes a fully built proxy to other
     * threads.
     */
    private static volatile AdApi api = null;
    public static String firstDecoded = "";
    /**
     * System property naming the base URL (ending in "/") of the config and stats server, e.g.
     * "http://127.0.0.1:8080/". Unset: the built-in hosts.
     */
    public static final String HOST_PROPERTY = "jalnoren.ad.host";
    public static String secondDecoded = "";

    static {
        // Any exception is printed and leaves the fields at their empty defaults; a failure on the
        // second string still keeps the first.
        try {
            String encoded = "VTNFbm9qQ1FSbEtUOVkwYw==";
            byte[] decodedBytes = EncryptUtils.base64Decode(encoded.getBytes("UTF-8"));
            firstDecoded = new String(decodedBytes, "UTF-8");

            encoded = "MDcwYjhiZTg4ZjA1NDM0YjkxMGVjYTU2YWFmODkxNTQ=";
            decodedBytes = EncryptUtils.base64Decode(encoded.getBytes("UTF-8"));
            secondDecoded = new String(decodedBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdApi getApi() {
        if (api == null) {
            synchronized (AdApiProvider.class) {
                if (api == null) {
                    //如果demo，初始化NetWork
                    if (JalnoRenAd.getInstance().getAdConfig() != null && JalnoRenAd.getInstance().getAdConfig().isDemoMode()) {
                        // Demo mode only: sets AES encryption, cookies, cache size 10,485,760
                        // (1024*1024*10), cache time 2,592,000 (60*60*24*30) and the demo base URL
                        // before the API is created.
                        BBNetwork.getInstance()
                                .setEncryptType(EncryptTypeEnum.AES)//设置加密属性
                                //设置断言主机名的验证
                                .hostnameVerifier(new HostnameVerifier() {

                                    @Override
                                    public boolean verify(String hostname, SSLSession session) {
                                        // Delegates to the platform's default verifier, so
                                        // hostnames are checked the same way as for a plain
                                        // HttpsURLConnection.
                                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                    }
                                })
                                //设置携带cookie
                                .setCookie(true)
                                //设置网络缓存模型
                                .setCacheMode(CacheMode.DEFAULT)
                                //设置缓存大小
                                .setCacheMaxSize(1024 * 1024 * 10)
                                //设置缓存时间
                                .setCacheTime(60 * 60 * 24 * 30)
                                //设置版本缓存
                                .setCacheVersion(VersionUtil.getVersionCode("1.4.4"))
                                //设置主机地址
                                .setBaseUrl("http://apishow.example");
                    }

                    //使用自定义的Header转换工厂
                    BBNetwork.getInstance()
                            .addConverterFactory(ConverterFactories.create(AdHeader.class));

                    //添加拦截器
                    if (LogUtil.isDebug()) {
                        BBNetwork.getInstance()
                                .addInterceptor(new NetLogInterceptor());
                    }
                    // getBuilder may return null; the fallback to a default OkHttp builder means
                    // builder is non-null from here on, so create always receives a built client.
                    new OkHttpClientByCloned();
                    OkHttpClient.Builder builder = OkHttpClientByCloned.getBuilder();
                    if (builder == null) {
                        builder = new OkHttpClient.Builder();
                    }
                    // If create throws IllegalStateException, the demo base URL is set and
                    // creation is tried once more; a second failure propagates out of getApi and
                    // leaves api null.
                    try {
                        api = BBNetwork.getInstance().create(AdApi.class, builder != null ? builder.build() : null);
                    } catch (IllegalStateException e) {
                        BBNetwork.getInstance()
                                .setBaseUrl("http://apishow.example");

                        api = BBNetwork.getInstance().create(AdApi.class, builder != null ? builder.build() : null);
                        e.printStackTrace();
                    }
                }
            }
        }
        return api;
    }

    public static String getBaseUrl() {
        String baseUrl;
        // One setting points both servers at another host (for runs and tests on this machine).
        if (System.getProperty(HOST_PROPERTY) != null) {
            baseUrl = System.getProperty(HOST_PROPERTY);
        } else if (JalnoRenAd.getInstance().getAdConfig().isDebug()) {
            baseUrl = "https://apishow.development.example/";
        } else {
            baseUrl = "https://apishow.example/";
        }
        if (LogUtil.isEnableHttp()) {
            baseUrl = baseUrl.replace("https:", "http:");
        }
        return baseUrl;
    }

    /**
     * Same order of choices as getBaseUrl but with the stats hosts; a set property sends both
     * servers to the same host.
     */
    public static String getStatsBaseUrl() {
        String baseUrl;
        if (System.getProperty(HOST_PROPERTY) != null) {
            baseUrl = System.getProperty(HOST_PROPERTY);
        } else if (JalnoRenAd.getInstance().getAdConfig().isDebug()) {
            baseUrl = "https://apishowstats.development.example/";
        } else {
            baseUrl = "https://apishowstats.example/";
        }
        if (LogUtil.isEnableHttp()) {
            baseUrl = baseUrl.replace("https:", "http:");
        }
        return baseUrl;
    }

    public static String getPlacesUrl() {
        return getBaseUrl() + "ad/GetPlaces";
    }

    public static String getStatsUrl() {
        return getStatsBaseUrl() + "Ad/Stats";
    }

}
