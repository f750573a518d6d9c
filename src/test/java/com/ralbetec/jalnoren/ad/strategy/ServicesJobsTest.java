/*
 * Checks three services of the strategy layer. Going to the background uploads the saved stats and
 * sets the config's background flag until onForeground clears it. The network bridge sends a plain
 * GET to any URL. Download records can be saved, looked up and deleted. Each test sets up the SDK
 * against a new MockWebServer.
 */
package com.ralbetec.jalnoren.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bridge.NetManagerBridge;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.AdStatDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The SDK's services for the rest of the app: going to the background (stats sent), the URL ping
 * other areas reach through the bridge, and the download records.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = StrategyTestSupport.init(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        StrategyTestSupport.finish();
    }

    @Test
    public void backgroundSendsTheStats() throws Exception {
        // One stats row for placement 10001 is saved in the SDK's database before the app goes to
        // the background.
        AdStatDao dao = AdStatDao.getInstance(BaseDBHelper.getInstance(app));
        AdTrackInfo trackInfo = new AdTrackInfo();
        trackInfo.setPlacementId("10001");
        AdStatBean stat = new AdStatBean();
        stat.adPlaces.add(new AdStatBean.AdPlacementStat(trackInfo));
        dao.insertOrUpdate(stat);
        // A dispatcher answers every request, however many the background step sends, with an
        // encrypted success body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StrategyTestSupport.encrypted("{\"resultCode\":\"0\"}");
            }
        });

        JalnoRenAdStrategy.onBackground();
        assertTrue(JalnoRenAd.getInstance().getAdConfig().isInBackground());
        // Waiting for the row to disappear means waiting until the upload has been accepted.
        StrategyTestSupport.await(() -> !dao.exists(stat.id));
        assertFalse(dao.exists(stat.id));
        String paths = "";
        // Drains every request the server received; takeRequest returns null once nothing arrives
        // within a second, which ends the loop.
        for (RecordedRequest request; (request = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            paths += request.getPath() + " ";
        }
        assertTrue(paths, paths.contains("/Ad/Stats"));

        JalnoRenAdStrategy.onForeground();
        assertFalse(JalnoRenAd.getInstance().getAdConfig().isInBackground());
    }

    @Test
    public void otherAreasPingUrlsThroughTheBridge() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));

        NetManagerBridge.getInstance().getUrl(server.url("/track?id=1").toString());

        // takeRequest blocks for up to 5 s while the bridge's request arrives.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/track?id=1", request.getPath());
    }

    @Test
    public void downloadRecordsAreKept() {
        // Saves a record for type 1, unit u1 and download id 42; the lookup below goes by type,
        // unit and label, while delete goes by type and download id.
        JalnoRenAdStrategy.insertDownloadBean(app, 1, "u1", 42L, "/sdcard/a.apk", "label", null);
        assertEquals(42L, JalnoRenAdStrategy.queryAdDownloadBean(app, 1, "u1", "label").downloadId);
        // A count of 1 requires that the table held no record before this test.
        assertEquals(1, JalnoRenAdStrategy.queryAllDownloadBean(app).size());

        JalnoRenAdStrategy.deleteDownloadBean(app, 1, 42L);
        assertTrue(JalnoRenAdStrategy.queryAllDownloadBean(app).isEmpty());
    }
}
