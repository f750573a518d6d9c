package com.ralbetec.jalnoren.ad.apibase.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;

import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A finished ad download is reported and its APK handed to the installer; media downloads
 * (type 1) are not.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemDownloadReceiverTest {

    private static Intent complete(long downloadId) {
        return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
    }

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
        ThreadHelper.init();
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir, "ad.apk");
        assertNotNull(dir);
        dir.mkdirs();
        apk.createNewFile();
        DownloadDao dao = DownloadDao.getInstance(BaseDBHelper.getInstance(app));
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            AdDownloadBean bean = new AdDownloadBean();
            bean.downloadId = 7;
            bean.path = apk.getAbsolutePath();
            bean.downloadedUrl = "http://127.0.0.1:" + server.getPort() + "/downloaded";
            dao.insert(bean);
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
            RecordedRequest report = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/downloaded", report.getPath());

            receiver.onReceive(app, complete(8));
            assertNull(nextStarted(app));
        }
    }
}
