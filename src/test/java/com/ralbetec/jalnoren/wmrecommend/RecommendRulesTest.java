/*
 * Checks the recommend SDK's rules under Robolectric, one rule per test. The tests cover the
 * filter that fills place 10001's prepared list, show counting in the blacklist, the choice of
 * market a click jumps to, and the merging of stored stats. setUp resets the SDK singletons and
 * then initialises the core manager, so each test starts empty. Items are written as JSON by
 * bean(), parsed by beans() and fed to a BottomLeftTask. Results are read back from
 * DataCacheManager or RecordStore. The stats test drives ReportManager's reporting flag directly
 * and waits on it with await(), which also runs the main looper.
 */
package com.ralbetec.jalnoren.wmrecommend;

import static com.ralbetec.jalnoren.wmrecommend.WMRTestSupport.await;
import static com.ralbetec.jalnoren.wmrecommend.WMRTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.StatsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDownload;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDownloadCallback;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.store.RecordStore;
import app.recommend.blacklist.MarketAppRegistry;
import app.recommend.blacklist.MarketConfig;
import app.recommend.blacklist.ReportFlushTask;
import app.recommend.blacklist.ReportManager;
import app.recommend.task.BottomLeftTask;
import recommend.operational.data.DataCacheManager;

/**
 * The rules the recommend jobs rest on: which items are shown, how shows are counted, which
 * market a click goes to, and how stats are merged.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendRulesTest {

    @Before
    public void setUp() throws Exception {
        // Reset comes first: it waits for the previous test's upload and database work, then
        // replaces the singletons, so the init below sees fresh state.
        WMRTestSupport.reset();
        // No test here needs a server, so the URL points at port 1 of the loopback address.
        WMRConfig config = config("http://127.0.0.1:1/");
        // images are "downloaded" by the host and always fail, so a task's queue drains at once
        config.setIDownload(new IDownload() {
            @Override
            public void download(RecommendsBean bean, String url, String filePath, IDownloadCallback callback) {
                callback.fail(bean, "-1", "offline");
            }
        });
        WMRCoreManager.getInstance().init(config);
    }

    /**
     * The anonymous TypeToken keeps the List element type, which erasure would otherwise lose, so
     * Gson builds RecommendsBean objects rather than maps.
     */
    private static List<RecommendsBean> beans(String json) {
        return new Gson().fromJson(json, new TypeToken<List<RecommendsBean>>() {
        }.getType());
    }

    /**
     * Builds one item's JSON with place 10001 and showTimes 3 fixed, and a logo URL named after
     * the ident. For example, bean("a1", 1, "com.p.a", 1, 5) gives an item with ident a1, appID 1
     * and updateTime 5. Values are pasted in unescaped, so an ident must hold no quote.
     */
    private static String bean(String ident, int appId, String pkg, int tag, int updateTime) {
        return "{\"ident\":\"" + ident + "\",\"appID\":" + appId + ",\"packageNameKey\":\"" + pkg + "\",\"tag\":" + tag
                + ",\"places\":10001,\"showTimes\":3,\"updateTime\":" + updateTime
                + ",\"logoUrl\":{\"materialID\":5,\"url\":\"http://127.0.0.1:1/" + ident + ".png\"}}";
    }

    /**
     * Runs the task's filter and returns, in list order, the idents it stored as place 10001's
     * prepared list.
     */
    private static List<String> prepared(BottomLeftTask task, List<RecommendsBean> input) {
        task.processRecommends(input, null);
        List<String> idents = new ArrayList<>();
        for (RecommendsBean b : DataCacheManager.getInstance().getPreparedList(10001)) {
            idents.add(b.getIdentifier());
        }
        return idents;
    }

    /**
     * A blacklist entry as saveBlackList takes it: the item's ident, the shows it has left, and
     * the updateTime those shows were counted against.
     */
    private static BlackListBean entry(String ident, int showNum, int updateTime) {
        BlackListBean b = new BlackListBean();
        b.setIdent(ident);
        b.setShowNum(showNum);
        b.setUpdateTime(updateTime);
        return b;
    }

    /**
     * Registers the package with Robolectric's shadow package manager, with an ApplicationInfo of
     * the same name, so checks for installed apps find it.
     */
    private static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void filtersDropBrokenItemsTheCurrentAppAndInstalledAppsUnlessPushed() {
        // With 100 as the source app, item c1 (appID 100) is the current app and is dropped.
        MarketConfig.getInstance().setSourceAppId(100);
        MarketAppRegistry.getInstance().getJalnoRenApps().add("com.ralbetec.installed");

        // Trace of the five items: b1 has an empty ident and is dropped, c1 is the current app,
        // and d1 (tag 1) names a registered app. e1 names the same app but has tag 3 and is kept,
        // so only a1 and e1 remain, in input order.
        List<String> shown = prepared(new BottomLeftTask(), beans("[" + bean("a1", 1, "com.p.a", 1, 5) + ","
                + bean("", 2, "com.p.b", 1, 5) + ","
                + bean("c1", 100, "com.p.c", 1, 5) + ","
                + bean("d1", 4, "com.ralbetec.installed", 1, 5) + ","
                + bean("e1", 5, "com.ralbetec.installed", 3, 5) + "]"));

        assertEquals(Arrays.asList("a1", "e1"), shown);
    }

    @Test
    public void showsAreCountedPerItemAndDepletedItemsAreLeftOutUntilAllAre() {
        BottomLeftTask task = new BottomLeftTask();
        List<RecommendsBean> a1 = beans("[" + bean("a1", 1, "com.p.a", 1, 5) + "]");
        // Each call counts one show of the given items against showTimes 3. The first call leaves
        // showNum 2, and the third leaves the entry depleted.
        task.updateBlackList(a1);
        assertEquals(2, DataCacheManager.getInstance().getBlackList(10001).get(0).showNum);
        task.updateBlackList(a1);
        task.updateBlackList(a1);
        assertTrue(DataCacheManager.getInstance().getBlackList(10001).get(0).showNumIsDepleted());

        String items = "[" + bean("a1", 1, "com.p.a", 1, 5) + "," + bean("b1", 2, "com.p.b", 1, 5) + "]";
        // a1 is depleted and b1 has no entry yet, so only b1 is prepared.
        assertEquals(Arrays.asList("b1"), prepared(task, beans(items)));

        // an item the server updated starts counting again
        DataCacheManager.getInstance().saveBlackList(10001, new ArrayList<>(Arrays.asList(entry("a1", 0, 4))));
        // The saved entry's updateTime 4 does not match the item's 5, so a1 is prepared again
        // although its showNum is 0.
        assertEquals(Arrays.asList("a1", "b1"), prepared(task, beans(items)));

        // when every item is used up, all are shown again
        DataCacheManager.getInstance().saveBlackList(10001,
                new ArrayList<>(Arrays.asList(entry("a1", 0, 5), entry("b1", -1, 5))));
        // Both entries match the items' updateTime 5, and showNum 0 and -1 both count as used up.
        // Rather than an empty list, both items come back.
        assertEquals(Arrays.asList("a1", "b1"), prepared(task, beans(items)));
    }

    @Test
    public void marketIsTheDeviceMakersStoreUnlessUnpublishedThenAGeneralStore() {
        RecommendsBean bean = beans("[" + bean("a1", 1, "com.p.a", 1, 5) + "]").get(0);
        // Before any market app is installed, the item has no market to jump to.
        assertFalse(bean.checkIsJumpMarket());

        // With the maker set to HUAWEI and its store installed, that store is chosen over the
        // general store installed next to it.
        ShadowBuild.setManufacturer("HUAWEI");
        installPackage("com.huawei.appmarket");
        installPackage("com.tencent.android.qqdownloader");
        assertTrue(bean.checkIsJumpMarket());
        assertEquals("com.huawei.appmarket", bean.getMarketTag());

        // Once the maker's store is listed as unpublished, the same check sets the installed
        // general store as the tag; only the tag is asserted, not the return value.
        bean.setUnPublishedMarkets("com.huawei.appmarket");
        bean.checkIsJumpMarket();
        assertEquals("com.tencent.android.qqdownloader", bean.getMarketTag());

        // The market package data maps MarketCode to a package name. The matching market gets its
        // own name, and any other market falls back to the item's packageNameKey.
        bean.setMarketPackageNameData("[{\"MarketCode\":\"com.tencent.android.qqdownloader\",\"PkName\":\"com.p.a.qq\"}]");
        assertEquals("com.p.a.qq", bean.getJumpMarketPackageName(bean.getMarketTag()));
        assertEquals("com.p.a", bean.getJumpMarketPackageName("com.xiaomi.market"));
        // An entry without MarketCode matches no market, so the fallback to packageNameKey applies
        // again.
        bean.setMarketPackageNameData("[{\"PkName\":\"com.p.a.other\"}]");
        assertEquals("com.p.a", bean.getJumpMarketPackageName("com.xiaomi.market"));
    }

    @Test
    public void statsOfOneItemMergeAndRecordsMadeDuringAFailedUploadAreKept() throws Exception {
        final ReportManager manager = ReportManager.getInstance();
        // Waits out any upload cycle still running before the test takes over the manager's
        // reporting flag.
        await(() -> !manager.reporting);
        // The last report time is set to now before recording; the checks below expect both
        // records to stay in the store as one row.
        manager.lastReportTime = System.currentTimeMillis();
        RecommendsBean bean = beans("[" + bean("a1", 1, "com.p.a", 1, 5) + "]").get(0);
        StatsBean view = new StatsBean();
        view.setView(1);
        manager.recordAndSchedule(bean, view, false);
        manager.recordAndSchedule(bean, view, false);
        // Two views of the same item merge into a single row with view 2; views() stays -1 until
        // exactly one row exists.
        await(() -> views() == 2);

        // an upload is in flight: a new record waits aside, and is merged back when it fails
        manager.reporting = true;
        StatsBean click = new StatsBean();
        click.setClick(1);
        manager.recordAndSchedule(bean, click, false);
        // The flush runs on the database thread against the port-1 URL. When it ends, the held
        // click is expected merged into the same row, giving view 2 and click 1.
        WMRThreadUtil.postDbWorkThread(new ReportFlushTask(manager, false, null, 0));

        await(() -> !manager.reporting);
        List<DBReportDataBean> rows = RecordStore.getInstance().queryReports();
        assertEquals(1, rows.size());
        // A row's data is a ReportDataBean in JSON, and its first stats entry holds the merged
        // counts.
        StatsBean stats = new Gson().fromJson(rows.get(0).getData(), ReportDataBean.class).getStats().get(0);
        assertEquals(Integer.valueOf(2), stats.getView());
        assertEquals(Integer.valueOf(1), stats.getClick());
    }

    /**
     * Gives -1 while the store does not hold exactly one row, and 0 for a row whose view is unset,
     * so await keeps polling until the count is reached.
     */
    private static int views() {
        List<DBReportDataBean> rows = RecordStore.getInstance().queryReports();
        if (rows.size() != 1) {
            return -1;
        }
        Integer view = new Gson().fromJson(rows.get(0).getData(), ReportDataBean.class).getStats().get(0).getView();
        return view == null ? 0 : view;
    }
}
