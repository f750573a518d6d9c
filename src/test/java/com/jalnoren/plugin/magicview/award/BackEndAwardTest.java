package com.jalnoren.plugin.magicview.award;

import static org.junit.Assert.assertEquals;

import com.jalnoren.base.net.ActivityApiManager;
import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugin.magicview.award.api.AwardApi;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import backend.BackEndServer;

/** The campaign award API, as the award manager calls it, against the back-end stand-in: an award is claimed once. */
@RunWith(RobolectricTestRunner.class)
public class BackEndAwardTest {
    private BackEndServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackEndServer(new File("stubs/backend/data"), 0).start();
        System.setProperty(BackEndServer.HOST_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(BackEndServer.HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void theAwardListComesFromTheDataAndASecondClaimFails() {
        AwardApi api = ActivityApiManager.createService(AwardApi.class);
        List<AwardBean> awards = api.getAwardList(ActivityApiManager.getInstance().getFullUrl("/sign/getEncourageInfo"), "campaign-1")
                .blockingFirst().body().getData();
        assertEquals("award-1", awards.get(0).awardId);
        assertEquals(server.url() + "files/app_a.png", awards.get(0).awardIconUrl);

        String claim = ActivityApiManager.getInstance().getFullUrl("/receiveEncourage");
        BaseRespBean first = api.receiveAward(claim, "campaign-1", "award-1").blockingFirst().body();
        BaseRespBean second = api.receiveAward(claim, "campaign-1", "award-1").blockingFirst().body();
        assertEquals("1", first.getStatus());
        assertEquals("0", second.getStatus());
        assertEquals(1, server.count("claim"));
    }
}
