package com.ralbetec.jalnoren.ad.wemedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.IWeMediaProvider;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.own.OwnAdTest;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * We-media (app recommendation) ads through JalnoRenAd with the provider from the manifest: the
 * recommend server fails, so the recommend SDK answers from its bundled data.
 */
@RunWith(RobolectricTestRunner.class)
public class WeMediaAdTest {
    private MockWebServer server;
    private final List<String> paths = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // a fresh recommend SDK and provider: the app's start has set up both already
        WMRCoreImpl.INSTANCE = new WMRCoreImpl();
        clearProviders();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        clearProviders();
    }

    private static void clearProviders() throws Exception {
        Field providers = AdProviderLoader.class.getDeclaredField("adProviderMap");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
    }

    @Test
    public void loadsRendersAndClicksARecommendation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdConfig config = new AdConfig();
        config.setChannel("test");
        config.setProductId(5);
        config.setBusinessId(6);
        config.setScreenVertical(true);
        config.setAnalyticsEventRecorder(new Recorder());
        JalnoRenAd.getInstance().init(app, config);
        assertTrue(WMRCoreImpl.getInstance().isInit);
        WMRCoreManager.getInstance().getConfig().setHeadInDemoMode(server.url("/").toString());
        ((IWeMediaProvider) AdProviderLoader.loadAdProvider(app, AdProviderType.WEMEDIA)).setRequestList(List.of(2));

        AdParam.Native param = new AdParam.Native();
        param.setAdProviderType(AdProviderType.WEMEDIA);
        param.setAdUnitId("wm-2");
        param.setPlacementId("2");
        OwnAdTest.Recorder listener = new OwnAdTest.Recorder();
        listener.events = events;
        JalnoRenAd.getInstance().loadNative(app, param, listener);
        OwnAdTest.await(() -> events.contains("load"));
        AdNativeBean bean = listener.beans.get(0);
        assertEquals(AdProviderType.WEMEDIA, bean.getAdProviderType());
        RecommendsData data = (RecommendsData) bean.getContent().getObject();
        assertTrue(data.getRecommendsBean().isDefaultData());
        assertEquals(List.of(data.getRecommendsBean().getLocalImagePath()), bean.getContent().getImgList());
        assertTrue(paths.contains("/AppPromote/Recommends"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        OwnAdTest.TestView view = new OwnAdTest.TestView();
        param.setDefaultBaseNativeView(view);
        assertTrue(JalnoRenAd.getInstance().showNative(activity, param, container, bean));
        OwnAdTest.await(() -> events.contains("show"));
        view.getRootView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("load", "show", "click"), events);
    }

    /** The host's analytics recorder, which the recommend SDK reports through. */
    static class Recorder implements IAnalyticsEventRecorder {
        @Override
        public void recordEvent(String eventId) {
        }

        @Override
        public void recordEvent(String eventId, String label) {
        }

        @Override
        public void recordEvent(String eventId, String label, String value) {
        }

        @Override
        public void calculateEvent(String eventId) {
        }

        @Override
        public void calculateEvent(String eventId, String label) {
        }

        @Override
        public void calculateEvent(String eventId, String label, String value) {
        }

        @Override
        public void startTrack(String eventId, Map<String, String> params) {
        }
    }
}
