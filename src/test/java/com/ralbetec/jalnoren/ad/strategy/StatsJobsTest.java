/*
 * Checks how saved stats rows are uploaded. sendDataWhenExit posts every row as one merged
 * /Ad/Stats request and deletes the rows after a success reply, while a server error leaves them
 * stored. setUp saves two rows, for placements 10001 and 10002, each holding one placement stat.
 * Bodies travel encrypted, so replies are built with StrategyTestSupport.encrypted and requests
 * are read with decrypt. Completion is seen through each send's callback, which sets a one-element
 * boolean array because a lambda can only capture effectively final locals.
 */
package com.ralbetec.jalnoren.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.AdStatDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;
import com.ralbetec.jalnoren.ad.strategy.cache.AdStatManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stats upload: the saved rows are merged into one request and deleted once the server took them.
 */
// The SDK on its own, without the app (whose start initialises the SDK against the built-in hosts).
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {
    private MockWebServer server;
    private Application app;
    private AdStatDao dao;
    private AdStatBean first;
    private AdStatBean second;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = StrategyTestSupport.init(server);
        dao = AdStatDao.getInstance(BaseDBHelper.getInstance(app));
        first = row("10001");
        second = row("10002");
        dao.insertOrUpdate(first);
        dao.insertOrUpdate(second);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        StrategyTestSupport.finish();
    }

    /**
     * One unsaved row holding a single placement stat for the given id.
     */
    private static AdStatBean row(String placementId) {
        AdTrackInfo trackInfo = new AdTrackInfo();
        trackInfo.setPlacementId(placementId);
        AdStatBean stat = new AdStatBean();
        stat.adPlaces.add(new AdStatBean.AdPlacementStat(trackInfo));
        return stat;
    }

    @Test
    public void exitSendsTheMergedRowsThenDeletesThem() throws Exception {
        server.enqueue(StrategyTestSupport.encrypted("{\"resultCode\":\"0\"}"));
        boolean[] finished = {false};
        // Setting the counts and saving again updates the two rows inserted in setUp, so the
        // stored counts are 2 and 3.
        first.requestCount = 2;
        second.requestCount = 3;
        dao.insertOrUpdate(first);
        dao.insertOrUpdate(second);

        JalnoRenAdStrategy.sendDataWhenExit(app, () -> finished[0] = true);
        StrategyTestSupport.await(() -> finished[0] && dao.queryAll().isEmpty());

        assertTrue(finished[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals("/Ad/Stats", request.getPath());
        JSONObject body = new JSONObject(StrategyTestSupport.decrypt(request.getBody().readUtf8()));
        // One adPlaces entry per row, together with requestCount 2 + 3 = 5, shows that both rows
        // went out merged in one body.
        assertEquals(2, body.getJSONArray("adPlaces").length());
        assertEquals("the rows' request counts are summed", 5, body.getInt("requestCount"));
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void aFailedUploadKeepsTheRowsForTheNextTry() throws Exception {
        // The only request gets HTTP 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        boolean[] finished = {false};

        AdStatManager.getInstance().sendAll(app, () -> finished[0] = true);
        // The callback runs after a failed upload too, which is what ends this wait.
        StrategyTestSupport.await(() -> finished[0]);

        assertTrue(finished[0]);
        // A single request means the failure was not retried within this send, and both rows stay
        // stored for the next try.
        assertEquals(1, server.getRequestCount());
        assertTrue(dao.exists(first.id) && dao.exists(second.id));
    }
}
