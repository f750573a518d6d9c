package com.ralbetec.jalnoren.ad.own.base;

import com.ralbetec.jalnoren.ad.strategy.net.AdApiProvider;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Client of the own-ad server: sends the view and click tracking GETs of own ads. The tracking
 * links are absolute; relative ones resolve against the ad server's base URL, which the ad
 * server's host setting (AdApiProvider.HOST_PROPERTY, the one the config server reads) points at
 * another host. The body is handed on as a String.
 */
public class OwnHttpClient {
    private static final String BASE_URL = "https://apishow.example/";

    interface OwnApi {
        @GET
        Observable<ResponseBody> get(@Url String url);
    }

    private static OkHttpClient okHttpClient;

    private final OwnApi api;

    public OwnHttpClient() {
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty(AdApiProvider.HOST_PROPERTY, BASE_URL))
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OwnApi.class);
    }

    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public Observable<String> requestClickUrl(String url) {
        return request(url);
    }

    public Observable<String> requestViewUrl(String url) {
        return request(url);
    }

    private Observable<String> request(String url) {
        return api.get(url).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody body) throws Exception {
                try {
                    return body.string();
                } finally {
                    body.close();
                }
            }
        });
    }
}
