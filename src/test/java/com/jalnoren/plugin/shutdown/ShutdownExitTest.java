/*
 * Drives MainActivity under Robolectric to check which exit page Back opens in each app state: no
 * ad, offline with or without SD access, or a registered media ad. Each test sets its state, then
 * calls startMain and pressBack. pressBack runs the main looper, reads the activity MainActivity
 * asked to start, and builds that page from the same intent, so the page gets exactly the extras
 * MainActivity sent. The static flags PluginShutdown.isDismiss and App.writeSDCard are shared
 * state, so each test sets them before Back. Further tests cover the installer hand-off, the
 * market link, and the analytics time bucket.
 */
package com.jalnoren.plugin.shutdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.base.AppModule;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.activity.DefaultExitActivity;
import com.jalnoren.plugin.shutdown.activity.LocalApkExitActivity;
import com.jalnoren.plugin.shutdown.activity.MediaExitActivity;
import com.jalnoren.plugins.interfaces.IAdSDKShutdown;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.analysis.service.AnalyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

/** Back on the main screen opens the exit page the state calls for; the page stays open with its views. */
@RunWith(RobolectricTestRunner.class)
public class ShutdownExitTest {

    private MainActivity startMain() {
        // Begins with isDismiss true, the value cancel leaves once a page closes. A value left
        // false by an earlier test then cannot block the first Back.
        PluginShutdown.isDismiss = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this, getNextStartedActivity would return the permission request instead of the
        // exit page.
        shadowOf(main).clearNextStartedActivities(); // the launch permission request
        return main;
    }

    /**
     * Robolectric only records started activities and does not launch them. The page is therefore
     * built here from the recorded intent and set up, so its views exist for the asserts.
     */
    public static Activity pressBack(MainActivity main) {
        main.onBackPressed();
        // Runs work that Back posted to the main looper, so a start made from a posted task is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("an exit page is started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(page, next).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion instead of forcing every caller to
            // declare the checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void backWithNoAdOpensDefaultPageAndCancelReturns() {
        MainActivity main = startMain();
        Activity page = pressBack(main);
        assertTrue(page instanceof DefaultExitActivity);
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_exit_sure).getVisibility());

        // The gate: a second Back while the page is open starts nothing.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Cancel must finish only the exit page and set isDismiss back to true, leaving the main
        // screen running.
        page.findViewById(R.id.tv_exit_cancel).performClick();
        assertTrue(page.isFinishing());
        assertTrue(PluginShutdown.isDismiss);
        assertFalse(main.isFinishing());
    }

    @Test
    public void offlineBackOpensLocalApkPage() {
        // A null active network makes the device offline for this test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity main = startMain();
        // Set after startMain and before Back. Offline with writeSDCard true leads to
        // LocalApkExitActivity; the same offline state with false leads to DefaultExitActivity, as
        // the second half shows.
        App.writeSDCard = true;
        Activity page = pressBack(main);
        assertTrue(page instanceof LocalApkExitActivity);
        assertFalse(page.isFinishing());
        // The local APK icon must actually have been decoded into the view.
        assertNotNull(((ImageView) page.findViewById(R.id.iv_icon)).getDrawable());

        // Without SD access the default page stands in.
        page.finish();
        App.writeSDCard = false;
        assertTrue(pressBack(main) instanceof DefaultExitActivity);
    }

    /** An uninstalled local APK is handed to the installer as a content URI that it may read. */
    @Test
    public void localApkPageInstallsTheDownloadedApk() throws Exception {
        // FileProvider keeps the roots that it read first, in the folders of an earlier test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so it is read with a null receiver; after clearing, the next
        // FileProvider call reads the roots again for this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File apk = new File(PathUtil.getApkPath("com.other.a"));
        // Creates the folder first, because Files.copy does not create missing parent directories.
        apk.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a rerun overwrite a file left by an earlier run instead of
        // failing.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The page is built straight from this data extra rather than through Back; adType is
        // uninstall and appKey names the APK copied above.
        Intent data = new Intent().putExtra("data", "{\"appKey\":\"com.other.a\",\"adType\":\"uninstall\","
                + "\"localImagePath\":\"superapp/local_apk_icon.png\"}");
        Activity page = Robolectric.buildActivity(LocalApkExitActivity.class, data).setup().get();

        page.findViewById(R.id.tv_go_to_play).performClick();
        // The install intent is recorded on the application, not on the page, so it is read from
        // App.get().
        Intent install = shadowOf(App.get()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // Checks the read-grant bit with a mask, because the install intent can carry other flags
        // as well.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A shutdown ad whose bean carries a media type (a self-media picture with its app). */
    static class MediaAd extends AppModule<MediaAd> implements IAdSDKShutdown {
        MediaAd() {
            super(App.get());
        }

        @Override
        public String getModuleName() {
            return AdBasePao.NAME;
        }

        @Override
        public MediaAd getModuleImpl() {
            return this;
        }

        @Override
        public boolean isShutdownLoaded() {
            // Always reports loaded, so Back treats the ad as ready even though loadShutdown does
            // nothing.
            return true;
        }

        @Override
        public void loadShutdown() {
        }

        @Override
        public ADMediaBean getShutdownAdInfo() {
            // mediaType "1" is what makes the exit page a media page. localImagePath is relative
            // to the test's working directory so the picture file can be read from disk, and
            // appKey becomes the market link checked below.
            return new Gson().fromJson("{\"adType\":\"selfad\",\"mediaType\":\"1\",\"appKey\":\"com.other.a\","
                    + "\"localImagePath\":\"src/main/assets/superapp/local_apk_icon.png\"}", ADMediaBean.class);
        }

        @Override
        public void closeShutdown(Context context) {
        }

        @Override
        public View getShutdownView(List<? extends View> closeViewList, List<? extends View> clickViewList) {
            return null;
        }
    }

    @Test
    public void mediaAdOpensMediaPageAndPlayOpensTheMarket() {
        // A connected Wi-Fi network makes the device online for this test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = startMain();
        // Registered after the main screen starts but before Back, so the exit path sees the media
        // ad.
        App.get().registerModule(new MediaAd());
        Activity page = pressBack(main);
        assertTrue(page instanceof MediaExitActivity);
        assertFalse(page.isFinishing());
        assertNotNull(((ImageView) page.findViewById(R.id.iv_pic)).getDrawable());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_guide_fingers).getVisibility());

        page.findViewById(R.id.tv_play).performClick();
        assertEquals("market://details?id=com.other.a", shadowOf(App.get()).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
        assertTrue(PluginShutdown.isDismiss);
        assertFalse(main.isFinishing());
    }

    @Test
    public void pageRecordsTheTimeBucketSinceBack() {
        MainActivity main = startMain();
        Activity page = pressBack(main);
        assertFalse(page.isFinishing());
        boolean recorded = false;
        for (AnalyticsService.Event event : AnalyticsService.events()) {
            // Keeps only the result of the last matching event. With no clock advance between Back
            // and the page, the elapsed time falls in the 0-0.5s bucket.
            if ("B31831BAB1CD0EA81E12D71A12B7FC59".equals(event.eventId)) {
                recorded = event.params.contains("0-0.5s");
            }
        }
        assertTrue(recorded);
        // getLong defaults to 0, so any positive value means the page wrote SHUT_DOWN_LOAD.
        assertTrue(SpUtil.getLong("SHUT_DOWN_LOAD", 0) > 0);
    }
}
