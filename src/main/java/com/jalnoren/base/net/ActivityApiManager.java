/*
 * Builds Retrofit services and full URLs for the activity API from a host taken from a Java system
 * property or from manifest meta-data.
 */
package com.jalnoren.base.net;

import com.jalnoren.app.App;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 活动接口：地址取自 meta-data "ACTIVITY_API_HOST"；系统属性 "jalnoren.ad.host"（后端服务的地址设置）优先
 */
public class ActivityApiManager {
    private static final ActivityApiManager INSTANCE = new ActivityApiManager();
    private static Retrofit retrofit;

    public static ActivityApiManager getInstance() {
        return INSTANCE;
    }

    private static String host() {
        String host = System.getProperty("jalnoren.ad.host", App.getMetaData().getString("ACTIVITY_API_HOST"));
        // Strips one trailing slash so getFullUrl can append paths that start with "/". One of the
        // two sources must supply a host.
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public String getFullUrl(String path) {
        return host() + path;
    }

    /**
     * The Retrofit instance is built once, under the class lock, with a base URL ending in "/" as
     * Retrofit requires. It keeps that first host, while getFullUrl reads the host on every call.
     */
    public static synchronized <T> T createService(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(host() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
