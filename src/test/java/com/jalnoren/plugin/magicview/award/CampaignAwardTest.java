package com.jalnoren.plugin.magicview.award;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.app.ExtendC;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.award.manager.CampaignAwardManager;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import backend.BackEndServer;

/**
 * The campaign award against the back-end stand-in: the main screen fetches it with its icon, it is shown after the
 * interval, claimed once; the next award waits a new interval and a second claim of it is refused.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named has no classes): the award manager is a process-wide singleton.
@Config(instrumentedPackages = "com.jalnoren.plugin.magicview.award.flow")
public class CampaignAwardTest {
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
    public void awardFetchedShownAndClaimedOnce() throws Exception {
        // The back-end's switch and its current campaign of type "2", as the settings store them.
        App.get().getSharedPreferences("jalnoren_sp", Context.MODE_PRIVATE).edit()
                .putString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "1")
                .putString("campaign_2", "{\"code\":\"campaign-1\"}").apply();
        // The main screen's bottom-left view fetches the award.
        Robolectric.buildActivity(MainActivity.class).setup();
        CampaignAwardManager manager = CampaignAwardManager.getInstance();

        // The system download manager fetches the icon.
        DownloadManager downloads = (DownloadManager) App.get().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        await(() -> shadow.getRequestCount() == 1);
        long id;
        try (Cursor queued = downloads.query(new DownloadManager.Query())) {
            queued.moveToFirst();
            id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        }
        ShadowDownloadManager.ShadowRequest icon = shadowOf(shadow.getRequest(id));
        assertEquals(server.url() + "files/app_a.png", icon.getUri().toString());
        File file = new File(icon.getDestination().getPath());
        try (InputStream in = new URL(icon.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        icon.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        App.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        await(() -> manager.getCurrentAward() != null);
        AwardBean award = manager.getCurrentAward();
        assertEquals("award-1", award.awardId);
        assertEquals(file.getPath(), award.localImgPath);

        // Shown first five minutes after the bottom-left view came up.
        PluginMagicView.initMagicViewTime -= 5 * 60 * 1000;
        assertTrue(manager.canShowAward());
        manager.awardShown = true;
        manager.claimAward();
        await(() -> manager.getCurrentAward() != null && manager.getCurrentAward() != award);
        assertEquals(1, server.count("claim"));
        assertFalse("the next award waits a new interval", manager.canShowAward());
        assertFalse(manager.awardShown);

        AwardBean next = manager.getCurrentAward();
        manager.claimAward();
        await(() -> manager.getCurrentAward() != null && manager.getCurrentAward() != next);
        assertEquals("the second claim is refused", 1, server.count("claim"));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
