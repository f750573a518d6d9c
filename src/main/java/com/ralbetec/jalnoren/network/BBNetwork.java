/*
 * Holds a process-wide network setup behind a double-checked singleton. Synchronized setters
 * record converter factories, interceptors, a hostname verifier, cookie and cache settings and the
 * base URL. create turns the settings current at that moment into an OkHttpClient and a Retrofit
 * service, so services made earlier keep the setup they were built with. Every client created gets
 * the DynamicHeaderInterceptor ahead of the added interceptors. Clients with cookies on share one
 * MemoryCookieJar, and clients using the same cache directory share one Cache.
 */
package com.ralbetec.jalnoren.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit set-up shared by the SDKs: each adds its converter factories and interceptors,
 * then creates its API on a client of its own.
 * <p>
 * A request header {@code dynamic-header:<class name>} is replaced, on every request, by the
 * headers of a new instance of that class: the class has a public no-arg constructor and is a
 * {@code Map<String, String>} of header names to values.
 */
public class BBNetwork {
    public static final String DYNAMIC_HEADER = "dynamic-header";
    private static final String TAG = "BBNetwork";
    /**
     * volatile is needed for double-checked locking, so another thread never sees a partly
     * constructed instance.
     */
    private static volatile BBNetwork instance;

    private EncryptTypeEnum encryptType;
    /**
     * Retrofit asks converter factories in the order they were added, so these are tried before
     * the Gson factory that create adds last.
     */
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private HostnameVerifier hostnameVerifier;
    private boolean cookie;
    private CacheMode cacheMode;
    private long cacheMaxSize;
    private long cacheTime;
    private int cacheVersion;
    private String baseUrl;
    /**
     * This single jar is handed to every client created with cookies on, so they all see the same
     * cookies.
     */
    private final CookieJar cookieJar = new MemoryCookieJar();
    /**
     * Two Cache objects on one directory would both write the same journal, so each directory maps
     * to one Cache that is reused.
     */
    private final Map<File, Cache> caches = new HashMap<>();

    public static BBNetwork getInstance() {
        if (instance == null) {
            synchronized (BBNetwork.class) {
                if (instance == null) {
                    instance = new BBNetwork();
                }
            }
        }
        return instance;
    }

    public synchronized BBNetwork setEncryptType(EncryptTypeEnum encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public synchronized BBNetwork addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
        return this;
    }

    public synchronized BBNetwork hostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public synchronized BBNetwork setCookie(boolean cookie) {
        this.cookie = cookie;
        return this;
    }

    public synchronized BBNetwork setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public synchronized BBNetwork setCacheMaxSize(long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
        return this;
    }

    /**
     * @param cacheTime seconds a response without cache headers stays fresh
     */
    public synchronized BBNetwork setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * A new version starts an empty cache.
     */
    public synchronized BBNetwork setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    public synchronized BBNetwork setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public synchronized BBNetwork addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * @param client the client to build on; null takes a new one
     * @throws IllegalStateException when no base URL is set
     */
    public synchronized <T> T create(Class<T> service, OkHttpClient client) {
        // TextUtils.isEmpty rejects both null and "", and the check runs before any client is
        // built.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalStateException("BBNetwork: base url is not set");
        }
        // newBuilder keeps the given client's own settings and interceptors, and what is added
        // here goes after them.
        OkHttpClient.Builder builder = client != null ? client.newBuilder() : new OkHttpClient.Builder();
        // The dynamic header is expanded before the interceptors added through addInterceptor run,
        // so they already see the real headers.
        builder.addInterceptor(new DynamicHeaderInterceptor());
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        // With cookies off, the client keeps whatever jar it already had.
        if (cookie) {
            builder.cookieJar(cookieJar);
        }
        // Caching needs both a mode and a positive size; a size of 0 turns it off even with a mode
        // set.
        if (cacheMode != null && cacheMaxSize > 0) {
            Context context = BBModuleManager.getApplication();
            // With no application context the client is built without a cache, and requests still
            // work.
            if (context != null) {
                // For example, version 2 gives <app cache dir>/bbnetwork/2. A new version opens a
                // fresh directory and therefore an empty cache, while the old directory is left on
                // disk.
                File cacheDir = new File(context.getCacheDir(), "bbnetwork/" + cacheVersion);
                Cache cache = caches.get(cacheDir);
                // A Cache is created only the first time a directory is seen. Its size is fixed
                // then, so a later create with 20 MB on the same version keeps the first 10 MB
                // limit.
                if (cache == null) {
                    cache = new Cache(cacheDir, cacheMaxSize);
                    caches.put(cacheDir, cache);
                }
                builder.cache(cache);
                if (cacheTime > 0) {
                    final long maxAge = cacheTime;
                    // A network interceptor sees responses before OkHttp's cache stores them, so
                    // the header added here decides how long the cache keeps them.
                    builder.addNetworkInterceptor(chain -> {
                        Response response = chain.proceed(chain.request());
                        // Only responses with neither header are changed; with a cache time of 60,
                        // such a response gets Cache-Control: max-age=60.
                        if (response.header("Cache-Control") == null && response.header("Expires") == null) {
                            return response.newBuilder().header("Cache-Control", "max-age=" + maxAge).build();
                        }
                        return response;
                    });
                }
            }
        }
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build());
        for (Converter.Factory factory : converterFactories) {
            retrofit.addConverterFactory(factory);
        }
        // Gson claims every type, so it goes last to leave the earlier factories a chance.
        retrofit.addConverterFactory(GsonConverterFactory.create());
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return retrofit.build().create(service);
    }

    /**
     * Turns the {@code dynamic-header} request header into the headers of the class it names.
     */
    static final class DynamicHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // All values of the header are returned, so several classes can be named on one
            // request.
            List<String> classNames = request.headers(DYNAMIC_HEADER);
            if (classNames.isEmpty()) {
                return chain.proceed(request);
            }
            // The marker header is removed so the server never receives it.
            Request.Builder builder = request.newBuilder().removeHeader(DYNAMIC_HEADER);
            for (String className : classNames) {
                try {
                    // A new instance is made on every request, so the class can compute values
                    // such as tokens or timestamps at send time.
                    Object headers = Class.forName(className.trim()).getConstructor().newInstance();
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) headers).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            // header replaces any existing value of that name, so a later class
                            // overrides an earlier one. Null keys and values are skipped because
                            // OkHttp rejects null.
                            builder.header(entry.getKey().toString(), entry.getValue().toString());
                        }
                    }
                } catch (Exception e) {
                    // A class that is missing, lacks a public no-arg constructor or is not a Map
                    // is logged and skipped, and the request still goes out.
                    Log.e(TAG, "dynamic header " + className + " failed: " + e);
                }
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Keeps the cookies of each host for the life of the process.
     */
    static final class MemoryCookieJar implements CookieJar {
        /**
         * Cookies are keyed by host only and held in memory whatever their persistence flag.
         */
        private final Map<String, List<Cookie>> store = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Old cookies whose name is absent from the new set are kept, then the new ones are
            // appended. For example, old {a, b} and new {b, c} gives {a, new b, c}. Names are
            // compared without regard to path or domain.
            List<Cookie> list = new ArrayList<>();
            List<Cookie> old = store.get(url.host());
            if (old != null) {
                for (Cookie c : old) {
                    boolean replaced = false;
                    for (Cookie n : cookies) {
                        if (n.name().equals(c.name())) {
                            replaced = true;
                            break;
                        }
                    }
                    if (!replaced) {
                        list.add(c);
                    }
                }
            }
            list.addAll(cookies);
            store.put(url.host(), list);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            List<Cookie> list = store.get(url.host());
            if (list != null) {
                // Expired cookies are filtered out here but remain in the store. matches checks
                // the cookie's domain, path and secure flag against the request URL.
                long now = System.currentTimeMillis();
                for (Cookie c : list) {
                    if (c.expiresAt() > now && c.matches(url)) {
                        result.add(c);
                    }
                }
            }
            return result;
        }
    }
}
