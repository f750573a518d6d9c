/*
 * Checks where JalnoRenAdStrategy.getAds takes placement config from, using a MockWebServer that
 * answers with queued responses. A queued encrypted reply is parsed into configs, a failing one
 * falls back to the saved copy, and with no saved copy to the bundled asset. The shared listener
 * stores the result or the error in fields, so each call resets configs and waits until one of
 * them is set. Requests are checked by decrypting their header and body with StrategyTestSupport.
 */
package com.ralbetec.jalnoren.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.api.BAdConfigsListener;
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.AdConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Placement config: fetched from the config server, else the saved copy, else the bundled asset.
 */
// The SDK on its own, without the app (whose start initialises the SDK against the built-in hosts).
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {
    /**
     * configValue is a JSON string inside the JSON: showCloseButton 1 becomes true, and
     * delaySeconds 2.5 becomes a 2500 bannerShowDelayTime, 2.5 times 1000.
     */
    private static final String BANNER_PLACE = "{\"placementId\":\"10001\",\"format\":0,"
            + "\"configValue\":\"{\\\"showCloseButton\\\":1,\\\"delaySeconds\\\":2.5}\","
            + "\"adUnitList\":[{\"unitId\":\"u1\",\"adVertiserID\":15}]}";

    private MockWebServer server;
    private Application app;
    private Map<Integer, BPlacementConfig> configs;
    private Map<Integer, AdPlacement> placements;
    private AdError error;

    /**
     * Writes the last result into the fields; error stays null unless onFail runs.
     */
    private final BAdConfigsListener listener = new BAdConfigsListener() {
        @Override
        public void success(Map<Integer, BPlacementConfig> placementConfigMap, Map<Integer, AdPlacement> placementMap) {
            configs = placementConfigMap;
            placements = placementMap;
        }

        @Override
        public void onFail(AdError adError) {
            error = adError;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // This overload takes the server itself, where BackEndAdTest passes a URL.
        app = StrategyTestSupport.init(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        StrategyTestSupport.finish();
    }

    @Test
    public void getAdsFetchesTheConfigWithTheClientHeader() throws Exception {
        // A success reply: resultCode "0" and the single banner placement under data.places,
        // encrypted the way the client expects.
        server.enqueue(StrategyTestSupport.encrypted("{\"resultCode\":\"0\",\"data\":{\"places\":[" + BANNER_PLACE + "]}}"));

        JalnoRenAdStrategy.getAds(app, listener);
        // Waits for either outcome, so a failure shows up as a null configs check rather than a
        // timeout.
        StrategyTestSupport.await(() -> configs != null || error != null);

        assertNotNull(configs);
        BPlacementConfig banner = configs.get(10001);
        assertTrue(banner.bannerShowCloseButton);
        assertEquals(2500, banner.bannerShowDelayTime);
        // The provider type of the placement's first unit is derived from its adVertiserID of 15.
        assertEquals("CSJ", AdConfigManager.getInstance(app).getPlacement("10001").getAdUnitList().get(0).getAdProviderType().name());

        // The fetch is the only request made, so the first recorded request is the config call.
        RecordedRequest request = server.takeRequest();
        assertEquals("/ad/GetPlaces", request.getPath());
        // Header and body are both encrypted; each is decrypted before it is parsed as JSON.
        JSONObject header = new JSONObject(StrategyTestSupport.decrypt(request.getHeader("ClientHeaderInfo")));
        assertEquals("7", header.getString("ProductID"));
        assertTrue(new JSONObject(StrategyTestSupport.decrypt(request.getBody().readUtf8())).has("phoneLevel"));
    }

    @Test
    public void configFallsBackToTheSavedCopyThenToTheAsset() throws Exception {
        // No saved copy and a failing server: the bundled asset (no placements) is used.
        server.enqueue(new MockResponse().setResponseCode(500));
        JalnoRenAdStrategy.getAds(app, listener);
        StrategyTestSupport.await(() -> configs != null || error != null);
        // A failed fetch still ends in success, here with the asset's empty placement set.
        assertNotNull(configs);
        assertTrue(configs.isEmpty());

        // A saved copy wins over the asset.
        AdAllPlacement saved = new Gson().fromJson("{\"places\":[" + BANNER_PLACE + "]}", AdAllPlacement.class);
        // Stored as the saved copy, which the next failed fetch should fall back to.
        AdConfigManager.getInstance(app).savePlacements(app, saved);
        configs = null;
        // Fails again, so the banner below can only come from the saved copy.
        server.enqueue(new MockResponse().setResponseCode(500));
        JalnoRenAdStrategy.getAds(app, listener);
        StrategyTestSupport.await(() -> configs != null || error != null);
        assertTrue(configs.get(10001).bannerShowCloseButton);

        // getLastAds answers from what is held, without the server.
        configs = null;
        // No reply is queued for this call; the answer comes from the held placements.
        JalnoRenAdStrategy.getLastAds(app, listener);
        StrategyTestSupport.await(() -> configs != null);
        assertTrue(configs.containsKey(10001));
    }

}
