/*
 * Drives own ads end to end under Robolectric: each test builds an own-ad unit as JSON (ownAd with
 * nativeParam or placementParam), loads it through JalnoRenAd, shows it into a FrameLayout with a
 * TestView, clicks it and compares what the Recorder listener and HostCallback logged. setUp
 * points the SDK at a local MockWebServer through a system property and inits JalnoRenAd with a
 * HostCallback, so view and click pings land on that server and host actions land in the shared
 * host list. tearDown undoes the property, the server, the audio player and the cached provider
 * map. Load, show and click results are polled with await, which pumps the main looper until the
 * expected entry appears.
 */
package com.ralbetec.jalnoren.ad.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.own.media.AudioHelper;
import com.ralbetec.jalnoren.ad.own.media.VideoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Own ads through JalnoRenAd with the provider found from the manifest: native load, render,
 * click and playback; the click actions handed to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdTest {
    /**
     * Its dispatcher answers every path with "ok", so the SDK's own requests and the tracking
     * pings all succeed; takeRequest sorts out the ones a test checks.
     */
    private MockWebServer server;
    private Application app;
    private Activity activity;
    private FrameLayout container;
    /** Calls the host received, e.g. "toWebView 17 title http://...". */
    private final List<String> host = new ArrayList<>();
    /**
     * The dialog callback from the latest showParentCheck; a test confirms or cancels through it
     * after click has returned. It stays null until the host gets such a call.
     */
    private AdConfig.IDialogCallBack parentCheck;
    /**
     * The callback from the latest toMarket; in the DownLoadApp case the listener reports a click
     * only after its onClick is called.
     */
    private AdConfig.IToMarketCallBack market;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("ok");
            }
        });
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before init and cleared in tearDown; the view and click URLs that ownAd builds point
        // at the same server, so takeRequest can find them.
        System.setProperty("jalnoren.ad.host", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        AdConfig config = new AdConfig();
        // HostCallback is an inner class, so every host action it receives goes into this test
        // instance's host list and callback fields.
        config.setApiClickCallBack(new HostCallback());
        JalnoRenAd.getInstance().init(app, config);
        // setup() takes the activity through create, start and resume, so the show and pause calls
        // get a live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() throws Exception {
        // The audio helper is a singleton; releasing its player keeps playback from one test out
        // of the next.
        AudioHelper.getInstance().release();
        System.clearProperty("jalnoren.ad.host");
        server.shutdown();
        // the providers found by init stay cached process-wide: leave the loader as found
        Field providers = AdProviderLoader.class.getDeclaredField("adProviderMap");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
    }

    @Test
    public void nativeLoadsRendersClicksAndPlays() throws Exception {
        String audio = "http://127.0.0.1/a.mp3";
        // Registers a 3000 ms duration with no preparation delay for the audio URL, so the shadow
        // player can prepare it without a network fetch.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Map<String, Object> ad = ownAd("OpenWeb", "{\"link\":\"http://127.0.0.1/page\",\"title\":\"web\",\"canGoBack\":1}");
        ad.put("audioLink", audio);
        // Replaces the -1 that ownAd sets; this value in seconds is what the time-out check below
        // is derived from.
        ad.put("audioDuration", 6);
        AdParam.Native param = nativeParam(ad);
        Recorder listener = new Recorder();

        JalnoRenAd.getInstance().loadNative(app, param, listener);
        // The bean list is only filled in by onLoad, so it must not be read before the "load"
        // event arrives.
        await(() -> listener.events.contains("load"));
        AdNativeBean bean = listener.beans.get(0);
        assertEquals(AdProviderType.OWN, bean.getAdProviderType());
        assertEquals("Title", bean.getContent().getTitle());
        // The single image URL expected is the "b" value of the one entry in
        // materialVerticalConfig that ownAd sets.
        assertEquals(List.of("http://127.0.0.1/m.png"), bean.getContent().getImgList());
        // the audio stretches the time-out: 6 s + 300 ms
        assertEquals(6300, param.getTimeOut());

        // TestView creates its logo as GONE, so the visibility check after show proves showing
        // changed it.
        TestView view = new TestView();
        param.setDefaultBaseNativeView(view);
        assertTrue(JalnoRenAd.getInstance().showNative(activity, param, container, bean));
        await(() -> listener.events.contains("show"));
        assertEquals(View.VISIBLE, view.logo.getVisibility());
        // ownAd's viewUrl carries the {_Package_} template; the expected path shows it filled with
        // the app's package name and followed by "&", for example "/view?pkg={_Package_}" becoming
        // "/view?pkg=<package>&".
        assertEquals("/view?pkg=" + app.getPackageName() + "&", takeRequest("/view"));

        // the audio plays on show, pauses and resumes with the ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(audioPlayer().isPlaying());
        // Pause and resume are keyed by the same param object that the ad was shown with.
        JalnoRenAd.getInstance().pause(activity, param);
        assertTrue(!audioPlayer().isPlaying());
        JalnoRenAd.getInstance().resume(activity, param);
        assertTrue(audioPlayer().isPlaying());

        // the ad video plays on the shared player, looping when asked
        String video = "http://127.0.0.1/v.mp4";
        // The video URL gets its own 5000 ms media info, or the shadow player would have nothing
        // to prepare it from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The placement id "17" matches the one the params use; the boolean argument is the flag
        // the isLooping check follows.
        VideoHelper.getInstance().setup(app, "17", true, new TextureView(activity), video, null);
        assertTrue(player(VideoHelper.getInstance()).isLooping());
        // Released before the click so the helper's player does not stay set for later steps or
        // tests.
        VideoHelper.getInstance().release();

        // The click goes to the container the ad was shown into, not to the TestView itself.
        container.performClick();
        await(() -> listener.events.contains("click"));
        // The click URL has no query of its own; the expected path ends with an empty query after
        // "?".
        assertEquals("/click?", takeRequest("/click"));
        // The host receives the OpenWeb link and title from the ad's adConfig with position 17,
        // followed by the two booleans as the SDK passes them.
        assertEquals(List.of("toWebView 17 web http://127.0.0.1/page true false"), host);
    }

    @Test
    public void clickActionsGoToTheHostWithTheirArguments() throws Exception {
        // Each click result lists the host calls and then the listener's events in order, because
        // click points the listener at the host list. An uninstalled package gets the fallback URL
        // opened in the web view.
        assertEquals(List.of("toWebView 17 t http://127.0.0.1/fallback false true", "click"),
                click("OpenExternalApp", "{\"openMode\":1,\"title\":\"t\",\"fallbackUrl\":\"http://127.0.0.1/fallback\",\"packageName\":\"not.installed\",\"deepLink\":\"x://y\"}", 0));
        // The applet type, id and path are handed on as they appear in adConfig.
        assertEquals(List.of("toApplet 17 1 gh_1 pages/a", "click"),
                click("OpenProgram", "{\"appletType\":1,\"appletId\":\"gh_1\",\"appletPath\":\"pages/a\"}", 0));
        assertEquals(List.of("toAppBusiness 17 app://business", "click"),
                click("Business", "{\"link\":\"app://business\"}", 0));
        // a market jump counts as a click only once the host reports it
        assertEquals(List.of("toMarket 17 not.installed Game http://127.0.0.1/g.apk"),
                click("DownLoadApp", "{\"packageName\":\"not.installed\",\"appName\":\"Game\",\"downloadUrl\":\"http://127.0.0.1/g.apk\"}", 0));
        // Answering the stored market callback is what completes the click for the download case.
        market.onClick();
        // last idles the looper first, so the click posted by onClick is already in the list.
        assertEquals("click", last());
        // NoOperate with the parent check flag set gives neither a check dialog nor a click event.
        assertEquals(List.of(), click("NoOperate", "{\"link\":\"x\"}", 1));
        // the parent gate runs first; only its confirm goes on to the action
        assertEquals(List.of("showParentCheck 17"), click("Business", "{\"link\":\"app://b\"}", 1));
        // Cancelling adds nothing: the list still ends with the check request.
        parentCheck.onCancel();
        assertEquals("showParentCheck 17", last());
        // After confirm the list ends with the click event, so the action ran only once the gate
        // passed.
        parentCheck.onConfirm();
        assertEquals("click", last());
    }

    @Test
    public void bannerSplashInterstitialAndVideoPatchLoadShowAndClick() throws Exception {
        // All four formats use the same Business own ad from placementParam and expect the same
        // load, show, host call, click sequence.
        AdParam.Banner banner = placementParam(new AdParam.Banner());
        banner.setContainer(container);
        assertEquals(List.of("load", "show", "toAppBusiness 17 app://b", "click"), format(banner,
                l -> JalnoRenAd.getInstance().loadBanner(app, banner, l),
                () -> JalnoRenAd.getInstance().showBanner(activity, banner)));
        AdParam.Splash splash = placementParam(new AdParam.Splash());
        splash.setContainer(container);
        assertEquals(List.of("load", "show", "toAppBusiness 17 app://b", "click"), format(splash,
                l -> JalnoRenAd.getInstance().loadSplash(app, splash, l),
                () -> JalnoRenAd.getInstance().showSplash(activity, splash)));
        // The interstitial gets no container, unlike the other three formats; it is shown from the
        // activity alone.
        AdParam.Interstitial interstitial = placementParam(new AdParam.Interstitial());
        assertEquals(List.of("load", "show", "toAppBusiness 17 app://b", "click"), format(interstitial,
                l -> JalnoRenAd.getInstance().loadInterstitial(app, interstitial, l),
                () -> JalnoRenAd.getInstance().showInterstitial(activity, interstitial)));
        AdParam.VideoPatch videoPatch = placementParam(new AdParam.VideoPatch());
        videoPatch.setContainer(container);
        assertEquals(List.of("load", "show", "toAppBusiness 17 app://b", "click"), format(videoPatch,
                l -> JalnoRenAd.getInstance().loadVideoPatch(app, videoPatch, l),
                () -> JalnoRenAd.getInstance().showVideoPatch(activity, videoPatch)));
    }

    @Test
    public void initMovesTheOldDownloadDatabase() throws Exception {
        // Builds the old download database by hand in the app's database folder, with the old
        // table layout and one row, so the migration has something to move.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("AdDownloadBean"), null);
        old.execSQL("CREATE TABLE AdDownloadBean (type INTEGER, uniqueId TEXT, downloadId INTEGER, downloadUrl TEXT, path TEXT,"
                + " state INTEGER, downloadTime INTEGER, startDownloadUrl TEXT, downloadedUrl TEXT, startInstallUrl TEXT, installedUrl TEXT)");
        old.execSQL("INSERT INTO AdDownloadBean (type, uniqueId, downloadId, downloadUrl, path) VALUES (2, 'pkg.old', 41, 'http://127.0.0.1/old.apk', '/sdcard/old.apk')");
        old.close();
        // A new OwnProvider is initialised here, separate from the one JalnoRenAd found in setUp,
        // and reuses the config from JalnoRenAd.
        new OwnProvider().init(app, JalnoRenAd.getInstance().getAdConfig());

        DownloadDao dao = DownloadDao.getInstance(BaseDBHelper.getInstance(app));
        // Polled with await rather than read once; the row counts as moved when the new DAO finds
        // it by type, id and URL.
        await(() -> dao.queryAdDownloadBean(2, "pkg.old", "http://127.0.0.1/old.apk") != null);
        assertEquals(41, dao.queryAdDownloadBean(2, "pkg.old", "http://127.0.0.1/old.apk").downloadId);
        // The migration must also set its done flag in the named preferences file.
        await(() -> SPUtil.getBoolean(app, "babybusadsdk", "HAS_MIGRATION_DB", false));
    }

    /**
     * Load and Show let format run every placement format with the same steps; Show passes on the
     * boolean from the format's show call.
     */
    interface Load {
        void load(Recorder listener);
    }

    interface Show {
        boolean show();
    }

    private <T extends AdParam.Base> T placementParam(T param) {
        Map<String, Object> unit = new HashMap<>();
        unit.put("unitId", "own-" + param.getClass().getSimpleName());
        unit.put("adOwnDatatList", List.of(ownAd("Business", "{\"link\":\"app://b\"}")));
        param.setAdProviderType(AdProviderType.OWN);
        param.setAdUnitId("own-" + param.getClass().getSimpleName());
        param.setPlacementId("17");
        param.setHybridType(1);
        param.setOwnData(new Gson().toJson(unit));
        return param;
    }

    /** Loads and shows one placement format, clicks the ad; returns the listener's and host's calls. */
    private List<String> format(AdParam.Base param, Load load, Show show) throws Exception {
        // host is cleared and made the listener's event list, so listener events and host calls
        // land in one list in the order they happen.
        TestView view = new TestView();
        param.setDefaultBaseNativeView(view);
        Recorder listener = new Recorder();
        host.clear();
        listener.events = host;
        load.load(listener);
        await(() -> host.contains("load"));
        assertTrue(show.show());
        await(() -> host.contains("show"));
        // Clicks the root view that the TestView built, not the container; the interstitial has no
        // container to click.
        view.getRootView().performClick();
        // Idling runs the click handling the click posted before the list is copied.
        shadowOf(Looper.getMainLooper()).idle();
        // A copy is returned because host is cleared again by the next format or click call.
        return new ArrayList<>(host);
    }

    /**
     * Points at the same list as host once click has run; last() needs click to have run first, or
     * events is still null.
     */
    private List<String> events;

    /**
     * Idles the main looper before reading, so callbacks posted by onCancel, onConfirm or onClick
     * are already recorded.
     */
    private String last() {
        shadowOf(Looper.getMainLooper()).idle();
        return events.get(events.size() - 1);
    }

    /** Loads, shows and clicks one ad; returns the host calls and the click events in order. */
    private List<String> click(String invokeType, String adConfig, int isShowCheck) throws Exception {
        Map<String, Object> ad = ownAd(invokeType, adConfig);
        ad.put("isShowCheck", isShowCheck);
        AdParam.Native param = nativeParam(ad);
        // Gives each call its own unit id, e.g. "Business" with a check flag of 1 becomes
        // "own-Business1"; the unit JSON from nativeParam still names "own-1".
        param.setAdUnitId("own-" + invokeType + isShowCheck);
        Recorder listener = new Recorder();
        JalnoRenAd.getInstance().loadNative(app, param, listener);
        await(() -> listener.events.contains("load"));
        param.setDefaultBaseNativeView(new TestView());
        JalnoRenAd.getInstance().showNative(activity, param, container, listener.beans.get(0));
        // Cleared after load and show have run, which logged to the listener's own list, so only
        // what the click causes is returned.
        host.clear();
        events = host;
        listener.events = host;
        container.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(host);
    }

    /** Path of the next request to this path (the SDK's own config requests go to the same host). */
    private String takeRequest(String path) throws Exception {
        // Requests to other paths are skipped; a 5 s wait that yields nothing returns null and
        // fails the assertNotNull.
        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(request);
        } while (!request.getPath().startsWith(path));
        return request.getPath();
    }

    private MediaPlayer audioPlayer() throws Exception {
        return player(AudioHelper.getInstance());
    }

    /**
     * Reads the private mediaPlayer field of either helper by reflection; getDeclaredField looks
     * only at the helper's own class, not its superclasses.
     */
    private static MediaPlayer player(Object helper) throws Exception {
        Field field = helper.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(helper);
    }

    /**
     * The base own ad every test uses: ad id 7, one image, a view URL with a package template and
     * a click URL, both on the mock server; callers add or override fields.
     */
    private Map<String, Object> ownAd(String invokeType, String adConfig) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("adID", 7);
        ad.put("title", "Title");
        ad.put("desc", "Desc");
        ad.put("invokeTypeCode", invokeType);
        ad.put("adConfig", adConfig);
        ad.put("materialVerticalConfig", "{\"a\":[{\"a\":3,\"b\":\"http://127.0.0.1/m.png\",\"d\":2}]}");
        ad.put("showType", 1);
        // -1 is the default; the first test replaces it with 6 to stretch the time-out.
        ad.put("audioDuration", -1);
        ad.put("isShowMark", 1);
        // server.url percent-encodes the braces, so they are put back to keep the {_Package_}
        // template intact in the JSON.
        ad.put("viewUrl", server.url("/view?pkg={_Package_}").toString().replace("%7B", "{").replace("%7D", "}"));
        ad.put("clickUrl", server.url("/click").toString());
        return ad;
    }

    /**
     * Wraps one ad into a native unit with placement 17 and unit id "own-1", which click replaces
     * on the param afterwards.
     */
    private static AdParam.Native nativeParam(Map<String, Object> ad) {
        Map<String, Object> unit = new HashMap<>();
        unit.put("unitId", "own-1");
        unit.put("adOwnDatatList", List.of(ad));
        AdParam.Native param = new AdParam.Native();
        param.setAdProviderType(AdProviderType.OWN);
        param.setAdUnitId("own-1");
        param.setPlacementId("17");
        param.setOwnData(new Gson().toJson(unit));
        return param;
    }

    /**
     * Polls for up to 15 s: each round advances the main looper by 50 ms of shadow time, then
     * sleeps 10 ms of real time so work on other threads can progress. Running out of time fails
     * with "timed out".
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** A host view drawn into the container, with a logo and an audio button. */
    public static class TestView extends BaseNativeView {
        ImageView logo;

        @Override
        public void onRootViewCreate(ViewGroup rootView) {
            logo = new ImageView(rootView.getContext());
            logo.setVisibility(View.GONE);
            rootView.addView(logo);
        }

        @Override
        public ImageView getLogoView() {
            return logo;
        }
    }

    /**
     * Implements all five listener types so one class serves native and every placement format;
     * onRequest and onFailAll record nothing.
     */
    public static class Recorder implements IAdListener.NativeListener, IAdListener.BannerListener, IAdListener.SplashListener,
            IAdListener.InterstitialListener, IAdListener.VideoPatchListener {
        public List<String> events = new ArrayList<>();
        /**
         * Null until onLoad runs, and null again if onLoad gets no ad info.
         */
        public List<AdNativeBean> beans;

        @Override
        public void onRequest(AdProviderType providerType) {
        }

        @Override
        public void onRequestFail(AdProviderType providerType, int code, String msg) {
            events.add("requestFail " + code + " " + msg);
        }

        @Override
        public void onRenderFail(AdProviderType providerType, BAdInfo adInfo, int code, String msg) {
            events.add("renderFail " + code + " " + msg);
        }

        @Override
        public void onFailAll(int code, String msg) {
        }

        @Override
        public void onTimeOver(AdProviderType providerType, BAdInfo adInfo) {
            events.add("timeOver");
        }

        @Override
        public void onSkip(AdProviderType providerType, BAdInfo adInfo) {
            events.add("skip");
        }

        @Override
        public void onLoad(AdProviderType providerType, BAdInfo adInfo) {
            beans = adInfo != null ? adInfo.getAdNativeList() : null;
            events.add("load");
        }

        @Override
        public void onShow(AdProviderType providerType, BAdInfo adInfo) {
            events.add("show");
        }

        @Override
        public void onClick(AdProviderType providerType, BAdInfo adInfo) {
            events.add("click");
        }

        @Override
        public void onClose(AdProviderType providerType, BAdInfo adInfo) {
            events.add("close");
        }
    }

    /**
     * Records the host actions the tests check; download dialogs are ignored and getAdMediaBean
     * answers null.
     */
    class HostCallback implements AdConfig.IApiClickCallBack {
        @Override
        public void showParentCheck(int position, AdConfig.IDialogCallBack callBack) {
            // Kept so the test can confirm or cancel the parent check later.
            parentCheck = callBack;
            host.add("showParentCheck " + position);
        }

        @Override
        public void showDownloadDialog(int position) {
        }

        @Override
        public void closeDownloadDialog(int position) {
        }

        @Override
        public void toAppBusiness(int position, String url, AdConfig.IDeepLinkBack back) {
            host.add("toAppBusiness " + position + " " + url);
        }

        @Override
        public void toApplet(int position, int type, String appId, String path) {
            host.add("toApplet " + position + " " + type + " " + appId + " " + path);
        }

        @Override
        public void toMarket(int position, String packageName, String deepUrl, String appName, AdConfig.IToMarketCallBack callBack) {
            // Kept so the test can report the market jump later; toMarket logs the deep URL
            // argument in the third slot.
            market = callBack;
            host.add("toMarket " + position + " " + packageName + " " + deepUrl + " " + appName);
        }

        @Override
        public void toWebView(int position, String title, String url, boolean isFull, boolean isLandscape) {
            host.add("toWebView " + position + " " + title + " " + url + " " + isFull + " " + isLandscape);
        }

        @Override
        public com.ralbetec.jalnoren.ad.core.bean.AdMediaBean getAdMediaBean(int position) {
            return null;
        }
    }
}
