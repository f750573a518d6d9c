package com.jalnoren.plugin.magicview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bean.MagicView4LogoBean;
import com.jalnoren.managers.WeMediaFlowVerifyLogic;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest.WithShutdownUnit;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.plugins.pao.VerifyPaoTest;
import com.ralbetec.jalnoren.utils.RxBus;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DownloadBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.database.store.RecordStore;
import app.recommend.blacklist.ReportManager;
import backend.BackEndServer;

/**
 * The back-end's welcome-re placement (10001) serves a we-media app: back on the main screen it shows bottom left
 * in the view that reports its exposure, a tap on it reaches the app's click state, and closing drops it. The main
 * screen runs the app's next step (install, launch) and goes on after the parent checks the icons ask on mobile data.
 * Each test starting the App has a sandbox of its own: the SDKs keep the App they were first started with.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named has no classes), as for the loaded shutdown ads.
@Config(application = WeMediaIconsTest.WelcomeReWeMedia.class, instrumentedPackages = "com.jalnoren.plugin.magicview.wemedia")
public class WeMediaIconsTest {
    /** Only the welcome-re placement (10001) of the shared data, served by its we-media unit. */
    public static class WelcomeReWeMedia extends WithShutdownUnit {
        /** Placement 2 is not served. */
        @Override
        protected String unit() {
            return null;
        }

        @Override
        protected boolean keep(String placementId) {
            return "10001".equals(placementId);
        }

        /** One app at a time, none of the default apps; app A is downloaded from the server. */
        @Override
        protected void editRecommends(JsonObject recommends) {
            recommends.getAsJsonObject("places").getAsJsonObject("10001").addProperty("ui", "{\"isSingle\":true}");
            recommends.getAsJsonObject("appInfos").getAsJsonObject("201")
                    .addProperty("packageData", "[{\"OSType\":2,\"DownloadUrl\":\"{{server}}/apk/a.apk\"}]");
        }
    }

    /** The view tag under which the ad SDK keeps the click of a self-rendered ad. */
    private static final int AD_CLICK_TAG = com.ralbetec.jalnoren.ad.core.R.drawable.ad_close;

    @After
    public void stopBackEnd() {
        WithShutdownUnit.stopBackEnd();
    }

    @Test
    public void iconShowsInItsExposureViewAndATapPostsTheAppsState() throws Exception {
        ActivityController<MainActivity> controller = startWithIcon();
        View icon = controller.get().findViewById(R.id.magic_view_app_icon_img_down_arrow);
        assertTrue("one app shows on the single icon", icon.isShown());
        MagicView4LogoBean app = (MagicView4LogoBean) icon.getTag();
        assertEquals("A", app.appName);
        assertNotNull("its exposure and click are bound to the icon that shows it", icon.getTag(AD_CLICK_TAG));
        assertNull(controller.get().findViewById(R.id.magic_view_app_icon_img2).getTag(AD_CLICK_TAG));

        List<MagicViewMessageBean> messages = new ArrayList<>();
        RxBus.get().autoUnRegister("MAGIC_VIEW", MagicViewMessageBean.class).subscribe(messages::add);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(app.appKey, messages.get(0).appKey);
        assertEquals(7, messages.get(0).code);

        AdBasePao.Companion.closeWeMediaWelcome(controller.get());
        assertFalse("closing drops the icons' data", AdBasePao.Companion.isWeMediaWelcomeReLoaded());
    }

    @Test
    @Config(instrumentedPackages = "com.jalnoren.plugin.magicview.recreated")
    public void aRecreatedMainScreenShowsTheIconsAgain() throws Exception {
        ActivityController<MainActivity> controller = startWithIcon();
        // the icons' data holds their click callbacks, which hold the data back: its log must not follow them
        controller.recreate();
        View icon = controller.get().findViewById(R.id.magic_view_app_icon_img_down_arrow);
        WithShutdownUnit.runMainUntil(() -> icon.getTag() != null);
        assertEquals("A", ((MagicView4LogoBean) icon.getTag()).appName);
    }

    @Test
    @Config(instrumentedPackages = "com.jalnoren.plugin.magicview.actions")
    public void aTapInstallsADownloadedAppAndLaunchesAnInstalledOne() throws Exception {
        View icon = startWithIcon().get().findViewById(R.id.magic_view_app_icon_img_down_arrow);
        tap(icon);
        downloaded();
        tap(icon);
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());

        ComponentName launcher = new ComponentName("com.other.a", "com.other.a.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        tap(icon);
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    @Config(instrumentedPackages = "com.jalnoren.plugin.magicview.checks")
    public void onMobileDataTheParentChecksGoOnOrCancelFromTheMainScreen() throws Exception {
        MainActivity main = startWithIcon().get();
        WithShutdownUnit.network(ConnectivityManager.TYPE_MOBILE);
        String navigator = "https://navigator.example/navigator?type=1";

        main.findViewById(R.id.magic_view_web_bus_entry_fl).performClick();
        VerifyPaoTest.answer(true);
        assertEquals("the web bus opens", navigator, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        tap(main.findViewById(R.id.magic_view_bus_icon));
        VerifyPaoTest.answer(false);
        assertNull("a failed check leads nowhere", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(main.findViewById(R.id.magic_view_bus_icon));
        VerifyPaoTest.answer(true);
        assertEquals("the bus opens", navigator, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        tap(main.findViewById(R.id.magic_view_app_icon_img_down_arrow));
        VerifyPaoTest.answer(false);
        assertNull("a failed check downloads nothing", downloadRecord());
        assertTrue("the app's stats count the cancel", new Gson().toJson(ReportManager.getInstance().cache).contains("\"Cancel\":1"));
        tap(main.findViewById(R.id.magic_view_app_icon_img_down_arrow));
        VerifyPaoTest.answer(true);
        assertFalse("the flow check is passed", WeMediaFlowVerifyLogic.INSTANCE.isShowFlowVerify());
        assertNotNull("the app's download runs", downloadRecord());
    }

    /** The App started on Wi-Fi, back on the main screen with app A's icon. */
    private static ActivityController<MainActivity> startWithIcon() throws InterruptedException {
        WithShutdownUnit.network(ConnectivityManager.TYPE_WIFI);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The icons load while the startup view counts down (its clock held here until they are in, however slow
        // the back-end); its close refreshes them (no return to the screen).
        for (int i = 0; i < 400 && !AdBasePao.Companion.isWeMediaWelcomeReLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        View icon = controller.get().findViewById(R.id.magic_view_app_icon_img_down_arrow);
        WithShutdownUnit.runMainUntil(() -> icon.getTag() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return controller;
    }

    /** A tap past the icons' double-tap guard (half a second). */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DownloadBean downloadRecord() {
        return RecordStore.getInstance().queryDownload(0, "com.other.a", System.getProperty(BackEndServer.HOST_PROPERTY) + "apk/a.apk");
    }

    /** App A's download is done: its APK is on the device. */
    private static void downloaded() throws Exception {
        DownloadBean record = downloadRecord();
        DownloadManager system = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        shadowOf(shadowOf(system).getRequest(record.downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new File(record.path).getParentFile().mkdirs();
        new FileOutputStream(record.path).close();
        PackageInfo apk = new PackageInfo();
        apk.packageName = "com.other.a";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(record.path, apk);
    }
}
