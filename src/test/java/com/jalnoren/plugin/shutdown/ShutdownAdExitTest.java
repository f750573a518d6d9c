/*
 * Defines App subclasses that each start a local back-end on a temporary copy of the shared data,
 * keeping only chosen placements and giving placement 2 one given unit. The tests then press Back
 * on the main screen and check which exit page opens and how it behaves. Each App edits
 * ad-places.json and recommends.json before super.onCreate, so the App reads the edited config.
 * The running server sits in a static field that the tests also read for its URL and received
 * stats. Tests choose their App through @Config, and stopBackEnd clears the host property and
 * stops that server after each test.
 */
package com.jalnoren.plugin.shutdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.base.BaseProvider;
import com.jalnoren.plugin.adbase.shutdown.ShutdownAdHelper;
import com.jalnoren.plugin.shutdown.activity.BBAdExitActivity;
import com.jalnoren.plugin.shutdown.activity.BBWeMediaExitActivity;
import com.jalnoren.plugin.shutdown.activity.ThirdAdExitActivity;
import com.jalnoren.plugins.pao.VerifyPaoTest;
import com.jalnoren.utils.SoundUtil;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.strategy.api.BNative;
import com.ralbetec.jalnoren.utils.RxBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackEndServer;

/**
 * Back on the main screen once the back-end's shutdown placement (2) has loaded an ad: the page the
 * ad's source calls for opens and hosts the ad view.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named has no classes): the ad config and loaded ads these tests
// leave in the process-wide managers stay out of the other test classes' App starts.
@Config(instrumentedPackages = "com.jalnoren.plugin.shutdown.loadedad")
public class ShutdownAdExitTest {
    /**
     * Runs after every test here; the server it stops was started by whichever App subclass that
     * test configured.
     */
    @After
    public void stopBackEnd() {
        WithShutdownUnit.stopBackEnd();
    }

    /** The App started against a copy of the back-end data whose placement 2 holds the given unit. */
    public abstract static class WithShutdownUnit extends App {
        /**
         * Set in onCreate and read by tests for its URL and received requests; it holds only the
         * server of the latest App start.
         */
        static BackEndServer server;

        /**
         * Returns the JSON text of placement 2's single ad unit, which onCreate parses as it
         * stands.
         */
        protected abstract String unit();

        /**
         * Needs an onCreate of this class to have run first; with no server started, the stop call
         * throws NullPointerException because server is used directly.
         */
        public static void stopBackEnd() {
            System.clearProperty(BackEndServer.HOST_PROPERTY);
            server.stop();
        }

        /** Runs the main looper, 100 ms at a time for up to 30 s, until done holds. */
        public static void runMainUntil(BooleanSupplier done) throws InterruptedException {
            // done is checked before each round, so the method returns at once if it already
            // holds; it does not fail when time runs out and leaves the assert to the caller.
            for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
                // idleFor advances the simulated clock and runs due tasks; the real sleep gives
                // background threads, such as network replies, time to post back.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        }

        /** The device's active network: connected, of the given type. */
        public static void network(int type) {
            // type is a ConnectivityManager constant such as TYPE_WIFI or TYPE_MOBILE; the info it
            // sets is always connected and available.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                    .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            type, 0, true, NetworkInfo.State.CONNECTED));
        }

        /** Further changes to a placement of the copy. */
        protected void edit(JsonObject place) {
        }

        /** Changes to the recommend back-end's data of the copy. */
        protected void editRecommends(JsonObject recommends) {
        }

        /**
         * Decides which placements of the default list survive the copy; the default keeps only 2,
         * and subclasses widen or change it.
         */
        protected boolean keep(String placementId) {
            return "2".equals(placementId);
        }

        @Override
        public void onCreate() {
            // Every step here runs before super.onCreate, so the App starts with the host property
            // already pointing at this server.
            try {
                // A fresh temporary directory for each App start keeps each test's edits off the
                // shared data and off other tests.
                Path data = Files.createTempDirectory("backend");
                Path shared = new File("stubs/backend/data").toPath();
                try (java.util.stream.Stream<Path> files = Files.walk(shared)) {
                    for (Path from : (Iterable<Path>) files::iterator) {
                        // The relative path is resolved as a string so each file keeps its place
                        // under the copy; the walk's root maps to the temporary directory itself,
                        // which createDirectories accepts as existing.
                        Path to = data.resolve(shared.relativize(from).toString());
                        if (Files.isDirectory(from)) {
                            Files.createDirectories(to);
                        } else {
                            // Files.walk lists a directory before its contents, so each parent
                            // exists by the time a file is copied into it.
                            Files.copy(from, to);
                        }
                    }
                }
                Path places = data.resolve("ad-places.json");
                JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(places), StandardCharsets.UTF_8)).getAsJsonObject();
                // Only the shutdown placement: no other ad of the app's start takes part.
                JsonArray shutdownOnly = new JsonArray();
                // Filters the default placement list through keep; each kept entry is carried over
                // whole at this point.
                for (JsonElement place : json.getAsJsonObject("default").getAsJsonArray("places")) {
                    if (keep(place.getAsJsonObject().get("placementId").getAsString())) {
                        shutdownOnly.add(place);
                    }
                }
                json.getAsJsonObject("default").add("places", shutdownOnly);
                for (JsonElement place : json.getAsJsonObject("default").getAsJsonArray("places")) {
                    // edit runs for every kept placement, 2 included, before placement 2's unit
                    // list is replaced, so any adUnitList an edit sets on 2 is overwritten.
                    edit(place.getAsJsonObject());
                    if ("2".equals(place.getAsJsonObject().get("placementId").getAsString())) {
                        JsonArray units = new JsonArray();
                        // unit() is called only when placement 2 survived keep, so a subclass that
                        // drops 2 never has its unit parsed.
                        units.add(JsonParser.parseString(unit()));
                        place.getAsJsonObject().add("adUnitList", units);
                        // Fixed limits on placement 2: a hierarchy limit of 1 and 10000 ms
                        // overall, next to each subclass unit's own unitOverLoadTimeMs of 5000.
                        place.getAsJsonObject().addProperty("hierarchyLimit", 1);
                        place.getAsJsonObject().addProperty("totalOverLoadTimeMs", 10000);
                    }
                }
                Files.write(places, json.toString().getBytes(StandardCharsets.UTF_8));
                // The recommend back-end answers placement 2 with the same apps as 10001.
                Path recommends = data.resolve("recommends.json");
                JsonObject wm = JsonParser.parseString(new String(Files.readAllBytes(recommends), StandardCharsets.UTF_8)).getAsJsonObject();
                // Both keys now hold one and the same JsonObject, so an edit made through 10001
                // also shows under 2; this runs before editRecommends so that a subclass can
                // replace entry 2.
                wm.getAsJsonObject("places").add("2", wm.getAsJsonObject("places").get("10001"));
                editRecommends(wm);
                Files.write(recommends, wm.toString().getBytes(StandardCharsets.UTF_8));
                // Port 0 is passed, and the URL the started server reports is the one the App is
                // pointed at.
                server = new BackEndServer(data.toFile(), 0).start();
                System.setProperty(BackEndServer.HOST_PROPERTY, server.url());
            } catch (IOException e) {
                // An I/O failure aborts the App's start instead of letting it run against
                // half-written data.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /**
     * Placement 2 with the native unit csj-native-shutdown of advertiser 15; the tests choose it
     * for the third-party exit page and the picture-tap click count.
     */
    public static class ThirdAd extends WithShutdownUnit {
        @Override
        protected String unit() {
            return "{\"unitId\":\"csj-native-shutdown\",\"adVertiserID\":15,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000}";
        }
    }

    /** Placement 2 served by GDT, whose SDK reports a tap on a view bound to the ad as its click. */
    public static class ThirdAdGdt extends WithShutdownUnit {
        @Override
        protected String unit() {
            return "{\"unitId\":\"gdt-native-shutdown\",\"adVertiserID\":13,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000}";
        }
    }

    /** The we-media unit on placement 2 amid all the back-end's placements, whose ads load too. */
    public static class WeMediaAmongAll extends WeMedia {
        /**
         * Keeping every id lets all placements load, while onCreate still gives the we-media unit
         * to placement 2 alone.
         */
        @Override
        protected boolean keep(String placementId) {
            return true;
        }
    }

    /** An own unit with one own ad of the given action. */
    abstract static class OwnAd extends WithShutdownUnit {
        /**
         * The invokeTypeCode written into the own ad; the two subclasses give NoOperate and
         * OpenWeb, which the tests tie to the Cancel and Play buttons.
         */
        abstract String invokeType();

        @Override
        protected String unit() {
            // One own ad with id 7 and weight 1; its config and vertical material are JSON strings
            // inside the JSON, hence the escaped quotes, and both refer to {{server}} paths, the
            // picture being files/app_a.png.
            return "{\"unitId\":\"own\",\"adVertiserID\":999,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000,"
                    + "\"adOwnDatatList\":[{\"adID\":7,\"title\":\"T\",\"desc\":\"D\",\"invokeTypeCode\":\"" + invokeType() + "\","
                    + "\"adConfig\":\"{\\\"link\\\":\\\"{{server}}/page\\\"}\",\"showType\":1,\"audioDuration\":-1,\"weight\":1,"
                    + "\"materialVerticalConfig\":\"{\\\"a\\\":[{\\\"a\\\":3,\\\"b\\\":\\\"{{server}}/files/app_a.png\\\",\\\"d\\\":2}]}\"}]}";
        }
    }

    /**
     * With NoOperate the test expects the exit page to show Cancel and hide Play.
     */
    public static class OwnNoOperate extends OwnAd {
        @Override
        String invokeType() {
            return "NoOperate";
        }
    }

    /**
     * With OpenWeb the test expects Play shown, Cancel gone, and the exit button finishing the
     * main screen.
     */
    public static class OwnOpenWeb extends OwnAd {
        @Override
        String invokeType() {
            return "OpenWeb";
        }
    }

    /**
     * Placement 2 with unit wm of advertiser 888; the tests expect it to open the we-media exit
     * page.
     */
    public static class WeMedia extends WithShutdownUnit {
        @Override
        protected String unit() {
            return "{\"unitId\":\"wm\",\"adVertiserID\":888,\"unitOverLoadTimeMs\":5000,\"cacheTimeMs\":600000}";
        }
    }

    /** The we-media unit with the back-end data's own exit-page app (an exit picture and a download link). */
    public static class WeMediaDownloadable extends WeMedia {
        @Override
        protected void editRecommends(JsonObject recommends) {
            try {
                // Reads placement 2 from the unedited shared file, which replaces the 10001 copy
                // that onCreate made just before.
                JsonObject shipped = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend/data/recommends.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                recommends.getAsJsonObject("places").add("2", shipped.getAsJsonObject("places").get("2"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The ad's picture reaches the page's ad view (getImageViewList of the render). */
    private static void assertShowsPicture(Activity page) throws InterruptedException {
        // The drawable is set asynchronously, so the looper runs until it appears, and the assert
        // fails if 30 s pass without one.
        ImageView picture = page.findViewById(R.id.adIv);
        WithShutdownUnit.runMainUntil(() -> picture.getDrawable() != null);
        assertNotNull("the ad's picture", picture.getDrawable());
    }

    private MainActivity startAndLoadShutdownAd() throws InterruptedException {
        // The test sets the dismiss flag to true before the start; the cancel and bus-close tests
        // check that it is true again once the page goes.
        PluginShutdown.isDismiss = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The App's start loads the placements other than the splash 5 s after the config arrives.
        WithShutdownUnit.runMainUntil(() -> ShutdownAdHelper.INSTANCE.isLoaded());
        assertTrue("the shutdown ad loaded", ShutdownAdHelper.INSTANCE.isLoaded());
        return main;
    }

    @Test
    @Config(application = OwnNoOperate.class)
    public void ownAdWithNoActionShowsCancelAndCancelReturns() throws Exception {
        MainActivity main = startAndLoadShutdownAd();
        Activity page = ShutdownExitTest.pressBack(main);
        assertTrue(page.getClass().getName(), page instanceof BBAdExitActivity);
        assertFalse(page.isFinishing());
        assertTrue(((ViewGroup) page.findViewById(R.id.rl_bbad_view)).getChildCount() > 0);
        assertShowsPicture(page);
        assertEquals(View.GONE, page.findViewById(R.id.tv_play).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_exit_cancel).getVisibility());

        // Cancel finishes only the exit page: the main screen keeps running and the dismiss flag
        // is true again.
        page.findViewById(R.id.tv_exit_cancel).performClick();
        assertTrue(page.isFinishing());
        assertTrue(PluginShutdown.isDismiss);
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(application = OwnOpenWeb.class)
    public void ownAdWithAnActionShowsPlayAndConfirmExits() throws Exception {
        MainActivity main = startAndLoadShutdownAd();
        Activity page = ShutdownExitTest.pressBack(main);
        assertTrue(page.getClass().getName(), page instanceof BBAdExitActivity);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_play).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_exit_cancel).getVisibility());

        // The exit button is pressed, not Play; its effect is posted, so the looper is drained
        // before both finishing checks.
        page.findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(application = WeMedia.class)
    public void weMediaPageOnWifiWithGuideAndSoundClosesOnBusEvent() throws Exception {
        WithShutdownUnit.network(ConnectivityManager.TYPE_WIFI);
        // Every media source gets a 1000 ms duration and no preparation delay, so SoundUtil's
        // player can be prepared and reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = startAndLoadShutdownAd();
        Activity page = ShutdownExitTest.pressBack(main);
        assertTrue(page.getClass().getName(), page instanceof BBWeMediaExitActivity);
        assertFalse(page.isFinishing());
        assertTrue(((ViewGroup) page.findViewById(R.id.rl_wemedia_view)).getChildCount() > 0);
        assertShowsPicture(page);
        ImageView finger = page.findViewById(R.id.iv_guide_fingers);
        assertEquals(View.VISIBLE, finger.getVisibility());
        assertTrue(((AnimationDrawable) finger.getDrawable()).isRunning());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_play).getVisibility());
        // SoundUtil's player field is private, so reflection reads it in order to check its
        // shadow's state.
        java.lang.reflect.Field player = SoundUtil.class.getDeclaredField("player");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(SoundUtil.get())).getState());

        // Posting true under CLOSE_SHUTDOWN must close the exit page but not the main screen.
        RxBus.get().post("CLOSE_SHUTDOWN", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(PluginShutdown.isDismiss);
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(application = WeMedia.class)
    public void weMediaClickStatesOnTheExitPage() throws Exception {
        // The shadow is kept so that the network can be switched between actionState calls: Wi-Fi,
        // then none, then mobile data.
        ShadowConnectivityManager net = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = startAndLoadShutdownAd();
        // The loaded native ad sits in BaseProvider's private bAd field; its first native content
        // carries the we-media click callback that the exit flow binds.
        java.lang.reflect.Field bAd = BaseProvider.class.getDeclaredField("bAd");
        bAd.setAccessible(true);
        AdNativeContentBean content = ((BNative) bAd.get(ShutdownAdHelper.INSTANCE.getProvider()))
                .getAvailableBAdInfo().getAdNativeList().get(0).getContent();
        Activity page = ShutdownExitTest.pressBack(main);
        assertTrue(page.getClass().getName(), page instanceof BBWeMediaExitActivity);
        // The ad SDK's click path calls its content bean's callback, which the bean the exit flow bound answers.
        AdNativeContentBean.IWeMediaClickCallback sdk = content.getWeMediaClickCallback();
        // An array so that the subscriber lambda can count: each post under CLOSE_SHUTDOWN adds
        // one.
        int[] closes = {0};
        RxBus.get().autoUnRegister("CLOSE_SHUTDOWN", Boolean.class).subscribe(close -> closes[0]++);
        StringBuilder log = new StringBuilder();
        Runnable next = () -> log.append("next;");
        Runnable cancel = () -> log.append("cancel;");

        // State 5 on Wi-Fi only shows the fixed downloading toast, and state 4 with no network
        // shows no_wifi_tips; neither runs next or cancel, as the log checks below confirm.
        sdk.actionState(5, new HashMap<>(), next, cancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
        net.setActiveNetworkInfo(null);
        sdk.actionState(4, new HashMap<>(), next, cancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.no_wifi_tips), ShadowToast.getTextOfLatestToast());
        // On mobile data a parent check comes first: a failed one cancels and the page stays.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The parent check waits for an answer given through VerifyPaoTest: false runs only
        // cancel, while true runs next and closes the page with one CLOSE_SHUTDOWN post.
        sdk.actionState(4, new HashMap<>(), next, cancel);
        VerifyPaoTest.answer(false);
        assertEquals("cancel;", log.toString());
        assertEquals(0, closes[0]);
        assertFalse(page.isFinishing());
        sdk.actionState(4, new HashMap<>(), next, cancel);
        VerifyPaoTest.answer(true);
        assertEquals("cancel;next;", log.toString());
        assertTrue(page.isFinishing());
        // States 1 to 3 each run next at once and post one close without waiting on a parent
        // check; with the passed state 4 that makes four next calls and four closes in all.
        for (int state = 1; state <= 3; state++) {
            sdk.actionState(state, new HashMap<>(), next, cancel);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel;next;next;next;next;", log.toString());
        assertEquals(4, closes[0]);
    }

    @Test
    @Config(application = ThirdAd.class)
    public void thirdPartyAdPageHostsTheAdAndCancelReturns() throws Exception {
        MainActivity main = startAndLoadShutdownAd();
        Activity page = ShutdownExitTest.pressBack(main);
        assertTrue(page.getClass().getName(), page instanceof ThirdAdExitActivity);
        assertFalse(page.isFinishing());
        // The network's ad view is the first child of rl_ad_view, and its own children are the
        // rendered ad.
        ViewGroup adView = (ViewGroup) ((ViewGroup) page.findViewById(R.id.rl_ad_view)).getChildAt(0);
        assertNotNull(adView);
        assertTrue("the network's ad is shown in it", adView.getChildCount() > 0);
        assertShowsPicture(page);

        page.findViewById(R.id.tv_exit_cancel).performClick();
        assertTrue(page.isFinishing());
        assertTrue(PluginShutdown.isDismiss);
        assertFalse(main.isFinishing());
    }

    @Test
    // This test and the next have sandboxes of their own: the page must show this App's ad, not one another test left.
    @Config(application = ThirdAdGdt.class, instrumentedPackages = "com.jalnoren.plugin.shutdown.gdtad")
    public void thirdPartyAdTakesATapOnItAsItsClick() throws Exception {
        Activity page = ShutdownExitTest.pressBack(startAndLoadShutdownAd());
        assertTrue(page.getClass().getName(), page instanceof ThirdAdExitActivity);
        // The page names no click view: the whole ad takes the tap.
        assertTapIsCounted((View) page.findViewById(com.jalnoren.plugin.adbase.R.id.adIv).getParent());
    }

    @Test
    @Config(application = ThirdAd.class, instrumentedPackages = "com.jalnoren.plugin.shutdown.csjad")
    public void csjAdTakesATapOnItsPictureAsItsClick() throws Exception {
        Activity page = ShutdownExitTest.pressBack(startAndLoadShutdownAd());
        assertTrue(page.getClass().getName(), page instanceof ThirdAdExitActivity);
        // CSJ counts a tap on the ad's creative view alone: the picture is that view.
        assertTapIsCounted(page.findViewById(com.jalnoren.plugin.adbase.R.id.adIv));
    }

    @Test
    @Config(application = WeMediaAmongAll.class, instrumentedPackages = "com.jalnoren.plugin.shutdown.amongall")
    public void weMediaUnitAmongTheOtherPlacementsOpensTheWeMediaPageEachTime() throws Exception {
        WithShutdownUnit.network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = startAndLoadShutdownAd();
        // Two Back presses: after each close, placement 2 must load again, and the second press
        // must still open the we-media page.
        for (int back = 1; back <= 2; back++) {
            Activity page = ShutdownExitTest.pressBack(main);
            // Not a page for another placement's loaded ad while the shown one's successor loads.
            assertTrue("Back " + back + ": " + page.getClass().getName(), page instanceof BBWeMediaExitActivity);
            page.findViewById(R.id.rl_close).performClick();
            // Waits for placement 2's next ad before the next press; on a timeout the loop goes on
            // and the page assert reports it.
            WithShutdownUnit.runMainUntil(() -> ShutdownAdHelper.INSTANCE.isLoaded());
        }
    }

    private static void assertTapIsCounted(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle(); // the ad's show
        view.performClick();
        // String.valueOf turns a missing stats entry into "null", so the check stays false until
        // stats arrive that carry a click count of 1.
        BooleanSupplier clickSent = () -> String.valueOf(WithShutdownUnit.server.received.get("stats")).contains("\"clickCount\":1");
        // 150 sleeps of 100 ms allow up to 15 s, which leaves room for the 8 s stats delay.
        for (int i = 0; i < 150 && !clickSent.getAsBoolean(); i++) {
            Thread.sleep(100); // a click's stats go out 8 s after it, on the SDK's timer
        }
        assertTrue("the back-end's stats count the click", clickSent.getAsBoolean());
    }

    @Test
    @Config(application = WeMediaDownloadable.class, instrumentedPackages = "com.jalnoren.plugin.shutdown.wemediaplay")
    public void weMediaPlayRunsTheShownAppsDownload() throws Exception {
        // On Wi-Fi no parent check is expected, so the download starts when Play is tapped.
        WithShutdownUnit.network(ConnectivityManager.TYPE_WIFI);
        Activity page = ShutdownExitTest.pressBack(startAndLoadShutdownAd());
        assertTrue(page.getClass().getName(), page instanceof BBWeMediaExitActivity);

        page.findViewById(R.id.tv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request 0 is the first one the shadow download manager recorded; its URI must be the
        // c.apk of the app in the shipped placement 2 data.
        DownloadManager.Request download = shadowOf(page.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(WithShutdownUnit.server.url() + "apk/c.apk", shadowOf(download).getUri().toString());
        assertTrue("the page closes", page.isFinishing());
    }
}
