/*
 * Runs the strategy module against a local BackEndServer that serves placements from a data file.
 * setUp copies the repository's ad-places.json into a new temp folder, so a test can rewrite it
 * without touching the original, starts the server on a free port and initialises the SDK with its
 * URL; tearDown stops both. getAds turns the callback of JalnoRenAdStrategy.getAds into a blocking
 * call, and the server's per-kind request counts show what the stats, ping and view clients sent.
 */
package com.ralbetec.jalnoren.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.AdStatDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.own.base.OwnHttpClient;
import com.ralbetec.jalnoren.ad.strategy.api.BAdConfigsListener;
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.net.AdNetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import backend.BackEndServer;

/** The ad config, stats, URL-ping and own-ad tracking clients against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackEndAdTest {
    private BackEndServer server;
    private File places;
    private Application app;
    private Map<Integer, BPlacementConfig> configs;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        places = new File(data, "ad-places.json");
        Files.copy(new File("stubs/backend/data/ad-places.json").toPath(), places.toPath());
        // Port 0 lets the system pick a free port; server.url() then carries the chosen one.
        server = new BackEndServer(data, 0).start();
        app = StrategyTestSupport.init(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StrategyTestSupport.finish();
    }

    private Map<Integer, BPlacementConfig> getAds() throws Exception {
        // Reset first so the await waits for this call's result; onFail leaves it null, so a
        // failed fetch ends in the await timing out.
        configs = null;
        JalnoRenAdStrategy.getAds(app, new BAdConfigsListener() {
            @Override
            public void success(Map<Integer, BPlacementConfig> placementConfigMap, Map<Integer, AdPlacement> placementMap) {
                configs = placementConfigMap;
            }

            @Override
            public void onFail(AdError adError) {
            }
        });
        StrategyTestSupport.await(() -> configs != null);
        return configs;
    }

    @Test
    public void theConfigFollowsTheDataFileAndTheProductSent() throws Exception {
        // The placement ids that the shipped data file is expected to hold.
        assertTrue(getAds().keySet().containsAll(java.util.Arrays.asList(1, 2, 27, 10001)));

        // The product the header names (7) gets its own entry once the file has one.
        String json = new String(Files.readAllBytes(places.toPath()), StandardCharsets.UTF_8);
        // substring(1) drops the file's opening brace, so the write yields one object with the "7"
        // entry first and the original entries after it.
        Files.write(places.toPath(), ("{\"7\": {\"places\": [{\"placementId\": \"10001\", \"format\": 0, "
                + "\"configValue\": \"{\\\"showCloseButton\\\":1}\", \"adUnitList\": [{\"unitId\": \"u1\", \"adVertiserID\": 15}]}]}," + json.substring(1))
                .getBytes(StandardCharsets.UTF_8));
        // Once product 7 has an entry, only its single placement comes back.
        assertEquals(java.util.Collections.singleton(10001), getAds().keySet());
        // showCloseButton 1 inside configValue becomes true on the parsed config.
        assertTrue(configs.get(10001).bannerShowCloseButton);
    }

    @Test
    public void statsPingsAndOwnTrackingAreStoredAndCounted() throws Exception {
        AdStatDao dao = AdStatDao.getInstance(BaseDBHelper.getInstance(app));
        AdTrackInfo trackInfo = new AdTrackInfo();
        trackInfo.setPlacementId("10001");
        AdStatBean stat = new AdStatBean();
        stat.adPlaces.add(new AdStatBean.AdPlacementStat(trackInfo));
        // One stat row for placement 10001, so the upload carries that id and the table should be
        // empty after sending.
        dao.insertOrUpdate(stat);
        boolean[] finished = {false};
        // The callback only sets the flag; the await also needs the stat table emptied before
        // counting.
        JalnoRenAdStrategy.sendDataWhenExit(app, () -> finished[0] = true);
        StrategyTestSupport.await(() -> finished[0] && dao.queryAll().isEmpty());
        assertEquals(1, server.count("stats"));
        assertTrue(server.received.get("stats").get(0).contains("10001"));

        // A plain URL fetch counts as one "ping" on the server.
        AdNetManager.getInstance().getUrl(server.url() + "track?event=download");
        StrategyTestSupport.await(() -> server.count("ping") == 1);
        // blockingFirst waits for the first value of the returned stream; the view request is the
        // second ping.
        assertEquals("ok", new OwnHttpClient().requestViewUrl(server.url() + "view?ad=5").blockingFirst());
        assertEquals(2, server.count("ping"));
    }
}
