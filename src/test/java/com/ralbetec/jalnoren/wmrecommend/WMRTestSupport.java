/*
 * Gives each test fresh SDK state and shared helpers. reset() first settles: it waits for the old
 * ReportManager's reporting flag to clear and for a task posted to the database thread to run. It
 * then swaps in new instances of some singletons, partly through reflection, and nulls the rest.
 * Finally it clears the recorded events and deletes the SDK's directory. config() builds a
 * WMRConfig whose analytics hook records event names into events. encrypted() and decrypt() apply
 * the SDK's AES key to mock-server bodies, and await() polls a condition while running the main
 * looper.
 */
package com.ralbetec.jalnoren.wmrecommend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;
import com.ralbetec.jalnoren.wmrecommend.base.Constants;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IAnalyticsInterface;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRCallback;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.database.store.CipherDbHelper;
import app.database.store.DataUris;
import app.database.store.RecordStore;
import app.recommend.blacklist.BlackListManager;
import app.recommend.blacklist.MarketAppRegistry;
import app.recommend.blacklist.MarketConfig;
import app.recommend.blacklist.RecommendClickHandler;
import app.recommend.blacklist.ReportManager;
import app.recommend.cache.PreparedDataCache;
import app.recommend.network.convert.RecommendApi;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import recommend.operational.data.DataCacheManager;
import recommend.operational.data.RecommendManager;

/**
 * Fresh SDK state for each test (the SDK keeps its state in singletons) and helpers for the
 * local server, which speaks the SDK's encrypted protocol.
 */
final class WMRTestSupport {
    /**
     * Only the first argument of each recordEvent call is kept, in call order; calculateEvent and
     * startTrack calls are not recorded. reset() empties the list.
     */
    static final List<String> events = new ArrayList<>();

    private WMRTestSupport() {
    }

    static void reset() throws Exception {
        // Must run before the singletons are replaced: settle reads ReportManager.instance to wait
        // on the old manager, which nulling it below would hide, and late work could then write
        // into the next test's files.
        settle();
        WMRCoreImpl.INSTANCE = new WMRCoreImpl();
        // newInstance opens the declared no-argument constructor through reflection, so it works
        // whatever that constructor's access.
        RecommendManager.INSTANCE = newInstance(RecommendManager.class);
        // DataCacheManager's INSTANCE is replaced by reflection rather than plain assignment.
        setStatic(DataCacheManager.class, "INSTANCE", newInstance(DataCacheManager.class));
        PreparedDataCache.instance = new PreparedDataCache();
        ReportManager.instance = null;
        MarketConfig.instance = null;
        MarketAppRegistry.instance = null;
        RecordStore.instance = null;
        DataUris.instance = null;
        BlackListManager.instance = null;
        RecommendClickHandler.instance = null;
        CipherDbHelper.instance = null;
        events.clear();
        // Removes the folder itself as well as its contents, so files from a previous test don't
        // carry over.
        deleteAll(new File(Constants.SDCARD_PRI_PATH));
    }

    /**
     * Sets the given server URL through setHeadInDemoMode, along with channel "test", product id 5
     * and business id 6. The callback reports an ad age of "3".
     */
    static WMRConfig config(String serverUrl) {
        Application app = RuntimeEnvironment.getApplication();
        WMRConfig config = new WMRConfig();
        config.setContext(app);
        config.setChannel("test");
        config.setAiolosProductId(5);
        config.setBusinessId(6);
        config.setHeadInDemoMode(serverUrl);
        config.setIAnalyticsInterface(new IAnalyticsInterface() {
            @Override
            public void recordEvent(String s) {
                events.add(s);
            }

            @Override
            public void recordEvent(String s, String s1) {
                events.add(s);
            }

            @Override
            public void recordEvent(String s, String s1, String s2) {
                events.add(s);
            }

            @Override
            public void calculateEvent(String s) {
            }

            @Override
            public void calculateEvent(String s, String s1) {
            }

            @Override
            public void calculateEvent(String s, String s1, String s2) {
            }

            @Override
            public void startTrack(String s, Map<String, String> map) {
            }

            @Override
            public String getSessionId() {
                return "session";
            }
        });
        config.setCallback(new IWMRCallback() {
            @Override
            public String getAdAge() {
                return "3";
            }
        });
        return config;
    }

    static MockResponse encrypted(String json) {
        // AES-encrypts the JSON with RecommendApi's key, the same key decrypt() uses for request
        // bodies.
        return new MockResponse().setBody(EncryptHelper.encryptWith(EncryptTypeEnum.AES, RecommendApi.encryptKey, json));
    }

    static String decrypt(RecordedRequest request) {
        // readUtf8 drains the recorded body buffer, so a second call on the same request reads an
        // empty string.
        return EncryptHelper.decryptWith(EncryptTypeEnum.AES, RecommendApi.encryptKey, request.getBody().readUtf8());
    }

    /**
     * Runs the main looper (and lets the worker threads run) until the condition holds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 s of wall time. The condition is checked before any looper work, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the main looper by 100 ms of simulated time, which runs posted
            // and delayed main-thread work. The real 10 ms sleep lets worker threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Lets the previous test's upload cycle and database work finish, so none of it lands in the
     * next test's database.
     */
    static void settle() throws Exception {
        final ReportManager manager = ReportManager.instance;
        if (manager != null) {
            await(() -> !manager.reporting);
        }
        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        WMRThreadUtil.postDbWorkThread(latch::countDown);
        // The wait is capped at 15 s and its result is ignored, so a stuck database thread delays
        // the next test rather than failing it.
        latch.await(15, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static <T> T newInstance(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null target works only for a static field. A missing name throws
        // NoSuchFieldException.
        field.set(null, value);
    }

    /**
     * Children are deleted before the folder itself, since File.delete fails on a non-empty
     * directory. A missing path gives null from listFiles and false from delete, and both are
     * ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
