/*
 * Checks, under Robolectric, the stored counts the ad strategy reads. Impression rows are written
 * per unit and read back as a placement's sums for a day key and an hour key. Failure rows are
 * written and read by format, both tables are cleaned by day, and own ads are checked against
 * per-device view and click limits. The DAOs and the limit manager come from getInstance, so each
 * step sees the rows that earlier steps left.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.PlacementImpressionBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.limit.OwnAdLimitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The counts the strategy's limits read: a placement's shows are its units' shows of today and
 * this hour, failure rows keep their format, old days are cleaned, and own ads stop at their
 * per-device limits.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyDaoTest {

    private static PlacementImpressionBean.AdSourceImpressionInfo shows(String unitId, String day, String hour, int dayCount, int hourCount) {
        PlacementImpressionBean.AdSourceImpressionInfo info = new PlacementImpressionBean.AdSourceImpressionInfo();
        info.unitId = unitId;
        info.dateTimeFormat = day;
        info.hourTimeFormat = hour;
        info.dayShowCount = dayCount;
        info.hourShowCount = hourCount;
        return info;
    }

    @Test
    public void impressionsAndFailuresAreCountedPerDayAndHour() {
        BaseDBHelper db = BaseDBHelper.getInstance(RuntimeEnvironment.getApplication());
        PlacementImpressionDao impressions = PlacementImpressionDao.getInstance(db);
        impressions.insertOrUpdate(1, "p1", shows("a", "20261217", "2026121710", 3, 2));
        // Unit b gets a second row for the same day. The query below reads b's day count as 5, so
        // the later row's count is the one used, not 4 + 5.
        impressions.insertOrUpdate(1, "p1", shows("b", "20261217", "2026121709", 4, 1));
        impressions.insertOrUpdate(1, "p1", shows("b", "20261217", "2026121710", 5, 1));
        impressions.insertOrUpdate(1, "p2", shows("c", "20261216", "2026121623", 9, 9));
        // Day sum is 3 (a) + 5 (b) = 8; hour sum is 2 (a) + 1 (b's row for the queried hour) = 3.
        PlacementImpressionBean p1 = impressions.queryPlacementImpressionBean("p1", "20261217", "2026121710");
        assertEquals(8, p1.dayShowCount);
        assertEquals(3, p1.hourShowCount);
        assertEquals(5, p1.getAdSourceImpressInfo("b").dayShowCount);
        // p2 is listed under format 1 but counts 0 for the queried day, because its only row is
        // from the day before.
        Map<String, PlacementImpressionBean> byFormat = impressions.queryImpressionByFormat(1, "20261217", "2026121710");
        assertEquals(0, byFormat.get("p2").dayShowCount);
        // Cleaning against the current day drops p2's older row, so the lookup gives null rather
        // than an empty bean.
        impressions.clean("20261217");
        assertNull(impressions.queryPlacementImpressionBean("p2", "20261217", "2026121710"));

        FailDao fails = FailDao.getInstance(db);
        FailBean placement = new FailBean();
        placement.placementId = "p1";
        placement.dateTimeFormat = "20261217";
        placement.hourTimeFormat = "2026121710";
        placement.hourPlacementRequestCount = 2;
        fails.insertOrUpdate(2, "p1", placement);
        placement.hourPlacementRequestCount = 0;
        // This insert, under format 0 with 0 requests, updates the same row: the read below still
        // finds it under format 2, keyed "p1_" with no unit set, and it now holds 0.
        fails.insertOrUpdate(0, "p1", placement);
        Map<String, FailBean> failsByFormat = fails.queryFailInfoByFormat(2, "20261217", "2026121710");
        assertEquals(0, failsByFormat.get("p1_").hourPlacementRequestCount);
        assertNull(fails.queryFailBean("p1", "u", "20261217", "2026121710"));
        // Cleaning against a later day removes even the placement-level row.
        fails.clean("20261218");
        assertNull(fails.queryFailBean("p1", "", "20261217", "2026121710"));
    }

    @Test
    public void ownAdsStopAtTheirPerDeviceLimits() {
        Application app = RuntimeEnvironment.getApplication();
        // Ad 1 may be viewed once per device and ad 2 clicked once; neither sets the other limit.
        AdPlacement.AdUnit unit = new Gson().fromJson("{\"adOwnDatatList\":[{\"adID\":1,\"deviceViewCount\":1},{\"adID\":2,\"deviceClickCount\":1}]}",
                AdPlacement.AdUnit.class);
        OwnAdLimitManager limits = OwnAdLimitManager.getInstance();
        assertFalse(limits.isOwnAdInShowLimit(app, "p", unit));
        limits.saveOwnAdShow(app, "p", 1);
        limits.saveOwnAdShow(app, "p", 2);
        // Ad 1 is at its view limit of 1 after one show; ad 2, checked against a limit of 0, is
        // not reported at a limit after its show.
        assertTrue(limits.isOwnAdShowInLimit(app, "p", 1, 1));
        assertFalse(limits.isOwnAdShowInLimit(app, "p", 2, 0));
        // The unit is not show-limited while ad 2 can still show.
        assertFalse(limits.isOwnAdInShowLimit(app, "p", unit));
        // The filter drops ad 1, which leaves ad 2 as the first candidate.
        limits.chooseOwnAdInRecommend(app, "p", unit);
        assertEquals(2, unit.getFilterAdOwnDatatList().get(0).adID);
        limits.saveOwnAdClick(app, "p", 2);
        // Ad 2 meets its click limit of 1, yet the unit as a whole is not reported click-limited.
        assertFalse(limits.isOwnAdInClickLimit(app, "p", unit));
        assertTrue(limits.isOwnAdClickInLimit(app, "p", 2, 1));
    }
}
