/*
 * Records three ad events from one bean parsed from JSON and checks the parameter lists the
 * analytics service holds for each. The service's event list is shared by the whole process, so
 * the test reads only the entries added after its own starting size.
 */
package com.jalnoren.plugin.admanager.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;
import com.jalnoren.bean.AdConfigItemBean;
import com.ralbetec.jalnoren.analysis.service.AnalyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Ad events reach the analytics service: each under its own event id, with name and "name_unit". */
@RunWith(RobolectricTestRunner.class)
public class AdEventLoggerTest {

    @Test
    public void adEventsAreRecordedWithAdvertiserAndJoinedUnit() {
        AdConfigItemBean bean = new Gson().fromJson("{\"advertiserName\":\"A\",\"adUnitId\":\"7\"}", AdConfigItemBean.class);
        // The event list may already hold entries from earlier calls, and the slice taken below
        // starts at this size.
        int before = AnalyticsService.events().size();

        AdEventLogger.recordAdEventByBean(bean);
        AdEventLogger.recordAdEventWithParam(bean, "v");
        AdEventLogger.recordForAdEvent(bean);

        List<AnalyticsService.Event> events = AnalyticsService.events().subList(before, before + 3);
        // The joined unit is the advertiser name and the unit id with an underscore between them:
        // "A" and "7" give "A_7".
        assertEquals(List.of("A", "A_7"), events.get(0).params);
        assertEquals(List.of("A_7", "v"), events.get(1).params);
        assertEquals(List.of("A", "A_7"), events.get(2).params);
        assertNotEquals(events.get(0).eventId, events.get(2).eventId);
    }
}
