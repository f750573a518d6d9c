/*
 * Checks the error code an interstitial load ends with when a placement or unit limit refuses it.
 * It also checks the order the units are put in, and that a failed load leaves the placement free.
 * Units that name no provider type get a fallback one, so a load that gets past the limits still
 * fails and reports a code. Limit counts are recorded through the limit managers before loading.
 * Each case uses its own placement id, so counts from one case never reach another, and the shared
 * listener records only the AdError, which the tests poll for.
 */
package com.ralbetec.jalnoren.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.api.BInterstitial;
import com.ralbetec.jalnoren.ad.strategy.api.BInterstitialListener;
import com.ralbetec.jalnoren.ad.strategy.interstitial.InterstitialStrategy;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.ShowIntervalManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Loading an interstitial: the placement and unit limits that stop a request, the order of the
 * units, and a failed load that leaves the placement free for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadRulesTest {
    /**
     * Matches "format":2 in the placement JSON, and is passed to the limit managers together with
     * the placement and unit ids.
     */
    private static final int FORMAT_INTERSTITIAL = 2;

    private MockWebServer server;
    private Application app;
    /**
     * Set by the listener's onFail and reset to null before a load; StrategyTestSupport.await
     * polls it.
     */
    private AdError error;

    private final BInterstitialListener listener = new BInterstitialListener() {
        @Override
        public void onLoad(BAdInfo bAdInfo) {
        }

        @Override
        public void onShow(BAdInfo bAdInfo) {
        }

        @Override
        public void onClick(BAdInfo bAdInfo) {
        }

        @Override
        public void onClose(BAdInfo bAdInfo) {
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
        app = StrategyTestSupport.init(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        StrategyTestSupport.finish();
    }

    /**
     * A placement as the config server sends it, its units on a network the app does not carry
     * (no provider: error 302).
     */
    private static AdPlacement placement(String id, String fields, String... units) {
        // Wraps each unit's fields in braces, with a comma before every one but the first; for
        // example, units "\"unitId\":\"a\"" and "\"unitId\":\"b\"" give
        // {"unitId":"a"},{"unitId":"b"}.
        StringBuilder list = new StringBuilder();
        for (String unit : units) {
            list.append(list.length() == 0 ? "" : ",").append("{").append(unit).append("}");
        }
        // fields is pasted right after totalOverLoadTimeMs, so it must either start with a comma,
        // as in ",\"capsByDay\":1", or be empty.
        AdPlacement placement = new Gson().fromJson("{\"placementId\":\"" + id + "\",\"format\":2,\"hierarchyLimit\":1,\"totalOverLoadTimeMs\":10000" + fields
                + ",\"adUnitList\":[" + list + "]}", AdPlacement.class);
        for (AdPlacement.AdUnit unit : placement.getAdUnitList()) {
            unit.setPlacementId(id);
            // A provider type given in the unit's JSON is kept; only units without one get the
            // fallback.
            if (unit.getAdProviderType() == null) {
                unit.setAdProviderType(AdProviderType.VUNGLE);
            }
        }
        return placement;
    }

    private String load(AdPlacement placement) throws InterruptedException {
        // A new facade on each call, so no state from an earlier load in the same test carries
        // over.
        BInterstitial ad = new BInterstitial(app);
        ad.setParam(new AdParam.Interstitial());
        ad.setAdPlacement(placement);
        ad.setListener(listener);
        error = null;
        ad.load();
        // The load must fail: on success error stays null and assertNotNull fails.
        StrategyTestSupport.await(() -> error != null);
        assertNotNull(error);
        return error.getCode();
    }

    @Test
    public void aUnitOnANetworkTheAppLacksFailsAndFreesThePlacement() throws Exception {
        AdPlacement placement = placement("20001", "", "\"unitId\":\"u1\"");
        BInterstitial ad = new BInterstitial(app);
        ad.setParam(new AdParam.Interstitial());
        ad.setAdPlacement(placement);
        ad.setListener(listener);

        ad.load();
        StrategyTestSupport.await(() -> error != null);
        assertEquals("302", error.getCode());

        // The waterfall's loading flag is cleared, so the second load is not refused as busy (305).
        error = null;
        ad.load();
        StrategyTestSupport.await(() -> error != null);
        assertEquals("302", error.getCode());
    }

    @Test
    public void placementCapsStopTheRequest() throws Exception {
        // One show is recorded and the daily cap is then set to 1, so the cap is already reached
        // and the request is refused with 303; the hourly cap and the hourly request-failure limit
        // follow the same pattern.
        AdLimitManager.getInstance(app).saveForShow(FORMAT_INTERSTITIAL, "20011", "u1");
        assertEquals("303", load(placement("20011", ",\"capsByDay\":1", "\"unitId\":\"u1\"")));

        AdLimitManager.getInstance(app).saveForShow(FORMAT_INTERSTITIAL, "20012", "u1");
        assertEquals("303", load(placement("20012", ",\"capsByHour\":1", "\"unitId\":\"u1\"")));

        FailLimitManager.getInstance(app).recordPlacementRequest(FORMAT_INTERSTITIAL, "20013");
        assertEquals("303", load(placement("20013", ",\"requestFailureLimitHour\":1", "\"unitId\":\"u1\"")));

        // The placement's show interval is checked on preloads.
        ShowIntervalManager.getInstance().saveShowTime(app, "20014");
        AdPlacement interval = placement("20014", ",\"showIntervalLimitMs\":60000", "\"unitId\":\"u1\"");
        error = null;
        // The strategy is called directly so that its final argument can be set to true; the show
        // time saved just before falls within the 60000 ms interval, which gives 304.
        InterstitialStrategy.obtain(app, "20014", null).loadAd(app, interval, new AdParam.Interstitial(), new AdLoadListener() {
            @Override
            public void onLoad(AdParam.Base param, AdPlacement.AdUnit unit, List<AdNativeBean> list) {
            }

            @Override
            public void onFail(AdError adError) {
                error = adError;
            }
        }, true);
        StrategyTestSupport.await(() -> error != null);
        assertEquals("304", error.getCode());
    }

    @Test
    public void unitLimitsLeaveUnitsOut() throws Exception {
        // The same limits set on the unit rather than the placement leave only that unit out, and
        // with no unit left the load fails with 505.
        AdLimitManager.getInstance(app).saveForShow(FORMAT_INTERSTITIAL, "20021", "u1");
        assertEquals("505", load(placement("20021", "", "\"unitId\":\"u1\",\"capsByDay\":1")));

        FailLimitManager.getInstance(app).recordSourceRequest(FORMAT_INTERSTITIAL, "20022", "u1");
        assertEquals("505", load(placement("20022", "", "\"unitId\":\"u1\",\"requestFailureLimitHour\":1")));

        // A unit without an id is left out, except for the app's own and we-media units.
        assertEquals("505", load(placement("20023", "", "\"unitId\":\"\"")));
        // An id-less unit typed WEMEDIA is kept, so its load fails for another reason and not with
        // 505.
        assertNotEquals("505", load(placement("20024", "", "\"unitId\":\"\",\"adProviderType\":\"WEMEDIA\"")));
    }

    @Test
    public void biddingUnitsComeFirstThenTheHigherPrice() {
        // The unit w1 is listed twice, and the bidding unit b1 has the lowest price.
        AdPlacement placement = placement("20031", "",
                "\"unitId\":\"w1\",\"price\":1.0",
                "\"unitId\":\"b1\",\"price\":0.5,\"biddingType\":2",
                "\"unitId\":\"w3\",\"price\":3.0",
                "\"unitId\":\"w1\",\"price\":1.0");
        BInterstitial ad = new BInterstitial(app);
        ad.setParam(new AdParam.Interstitial());
        // There is no load here: setAdPlacement alone is expected to reorder the placement's unit
        // list.
        ad.setAdPlacement(placement);

        StringBuilder order = new StringBuilder();
        for (AdPlacement.AdUnit unit : placement.getAdUnitList()) {
            order.append(unit.getUnitId()).append(' ');
        }
        // The bidding unit comes before the waterfall units whatever its price, the waterfall
        // units follow by falling price (3.0 before 1.0), and the repeated w1 is kept only once.
        assertEquals("b1 w3 w1 ", order.toString());
    }
}
