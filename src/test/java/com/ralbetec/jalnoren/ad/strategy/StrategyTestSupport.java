package com.ralbetec.jalnoren.ad.strategy;

import android.app.Application;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.AdConfigManager;
import com.ralbetec.jalnoren.ad.strategy.cache.AdCacheManager;
import com.ralbetec.jalnoren.ad.strategy.cache.AdStatManager;
import com.ralbetec.jalnoren.ad.strategy.cache.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.ShowIntervalManager;
import com.ralbetec.jalnoren.ad.strategy.net.AdApiProvider;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Shared set-up of the strategy tests: the SDK initialised against a local server, the
 * process-wide managers emptied between tests, and a wait that keeps the main looper running.
 */
final class StrategyTestSupport {
    private StrategyTestSupport() {
    }

    static Application init(MockWebServer server) throws Exception {
        return init(server.url("/").toString());
    }

    static Application init(String serverUrl) throws Exception {
        // Process-wide state of earlier tests: managers holding their context and data, the
        // database helper, and delayed work still queued on the shared timer.
        reset(AdConfigManager.class, "instance");
        reset(AdStatManager.class, "instance");
        reset(AdCacheManager.class, "instance");
        reset(BaseAdManager.class, "instance");
        reset(AdLimitManager.class, "sIntance");
        reset(FailLimitManager.class, "instance");
        reset(ShowIntervalManager.class, "instance");
        reset(BaseDBHelper.class, "sInstance");
        Field timer = ThreadHelper.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        if (timer.get(null) != null) {
            ((Timer) timer.get(null)).cancel();
            timer.set(null, new Timer());
        }
        System.setProperty(AdApiProvider.HOST_PROPERTY, serverUrl);
        Application app = RuntimeEnvironment.getApplication();
        AdConfig config = new AdConfig();
        config.setProductId(7);
        config.setRequestAdConfigTimeout(3000);
        config.setCsjAppId("csj-app");
        JalnoRenAdStrategy.init(app, config);
        return app;
    }

    /**
     * Forgets the providers looked up by init, so later tests look them up afresh.
     */
    static void finish() throws Exception {
        Field providers = AdProviderLoader.class.getDeclaredField("adProviderMap");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
    }

    private static void reset(Class<?> singleton, String name) throws Exception {
        Field field = singleton.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * A server answer encrypted as the ad API sends it.
     */
    static MockResponse encrypted(String json) {
        return new MockResponse().setBody(EncryptHelper.encryptWith(EncryptTypeEnum.AES, AdApiProvider.firstDecoded, json));
    }

    static String decrypt(String text) {
        return EncryptHelper.decryptWith(EncryptTypeEnum.AES, AdApiProvider.firstDecoded, text);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
