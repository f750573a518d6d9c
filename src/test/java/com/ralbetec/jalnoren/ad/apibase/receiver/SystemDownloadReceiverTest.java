package com.ralbetec.jalnoren.ad.apibase.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;

import com.jalnoren.app.MainActivity;
import com.ralbetec.jalnoren.ad.apibase.util.DownloadUtil;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A finished ad download is reported (the report links its start gave) and its APK handed to the
 * installer; media downloads (type 1) are not.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemDownloadReceiverTest {

    /**
     * Builds the same intent the DownloadManager broadcasts: ACTION_DOWNLOAD_COMPLETE with the id
     * in EXTRA_DOWNLOAD_ID.
     */
    private static Intent complete(long downloadId) {
        return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
    }

    /**
     * Polls up to 50 times with 100 ms sleeps, about 5 s in all. On each try it idles the main
     * looper first, so a start posted from other threads can reach it. Returns null if no activity
     * was started in that time.
     */
    private static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void completedApkDownloadIsReportedAndInstalledButMediaIsNot() throws Exception {
        // The receiver's work goes through ThreadHelper, so it is initialised before the receiver
        // runs.
        ThreadHelper.init();
        Application app = RuntimeEnvironment.getApplication();
        // getExternalFilesDir can return null, hence the check before the directory is made.
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir, "ad.apk");
        assertNotNull(dir);
        dir.mkdirs();
        // An empty file is enough: the test checks only that the install intent is started for
        // this path.
        apk.createNewFile();
        DownloadDao dao = DownloadDao.getInstance(BaseDBHelper.getInstance(app));
        try (MockWebServer server = new MockWebServer()) {
            // One queued response for the one report the APK record should send.
            server.enqueue(new MockResponse());
            // Port 0 lets the server take a free port, and the report link below is built from the
            // port it got.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            AdDownloadBean bean = new AdDownloadBean();
            bean.downloadId = 7;
            bean.path = apk.getAbsolutePath();
            bean.downloadedUrl = "http://127.0.0.1:" + server.getPort() + "/downloaded";
            dao.insert(bean);
            // The media record has type 1 and no report link, and it shares the APK's path. So
            // only its type can explain why it is not installed.
            AdDownloadBean media = new AdDownloadBean();
            media.type = 1;
            media.downloadId = 8;
            media.path = apk.getAbsolutePath();
            dao.insert(media);

            SystemDownloadReceiver receiver = new SystemDownloadReceiver();
            receiver.onReceive(app, complete(7));
            Intent install = nextStarted(app);
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // takeRequest waits up to 5 s and returns null on timeout, which then fails on
            // getPath.
            RecordedRequest report = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/downloaded", report.getPath());

            // Id 8 is the media record. nextStarted waits its full time and must come back empty.
            receiver.onReceive(app, complete(8));
            assertNull(nextStarted(app));
        }
    }

    @Test
    // A sandbox of its own: the SDK threads the App's start makes stay out of the other test.
    @Config(instrumentedPackages = "com.ralbetec.jalnoren.ad.apibase.receiver.appstart")
    public void downloadStartedWithReportLinksPingsThemOnComplete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A full MainActivity setup starts the app's SDK, whose download flow this test drives.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try (MockWebServer server = new MockWebServer()) {
            // Two responses, one for each report link set on the bean.
            server.enqueue(new MockResponse());
            server.enqueue(new MockResponse());
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            SystemDownloadBean bean = new SystemDownloadBean();
            bean.setUniqueId("com.example.game");
            bean.setUrl(server.url("/game.apk").toString());
            bean.downloadedUrl = server.url("/downloaded").toString();
            bean.startInstallUrl = server.url("/startInstall").toString();
            DownloadUtil.startDownload(main, bean);
            // startDownload saved a record keyed by unique id and URL. Its path and downloadId are
            // what the broadcast and the file below need.
            AdDownloadBean record = DownloadDao.getInstance(BaseDBHelper.getInstance(app)).queryAdDownloadBean(0, "com.example.game", bean.getUrl());
            // What the DownloadManager writes, then the broadcast it sends.
            new File(record.path).getParentFile().mkdirs();
            new File(record.path).createNewFile();
            // Sent as a broadcast rather than by calling onReceive, so it must reach a receiver
            // the app has registered.
            app.sendBroadcast(complete(record.downloadId));
            assertNotNull(nextStarted(app));
            // The two pings are collected into a set because their order is not asserted.
            Set<String> pings = new HashSet<>();
            pings.add(server.takeRequest(5, TimeUnit.SECONDS).getPath());
            pings.add(server.takeRequest(5, TimeUnit.SECONDS).getPath());
            assertEquals(new HashSet<>(Arrays.asList("/downloaded", "/startInstall")), pings);
        }
    }
}
