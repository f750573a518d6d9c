package com.ralbetec.jalnoren.wmrecommend;

import static com.ralbetec.jalnoren.wmrecommend.WMRTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ResultDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IGetDataCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestSilentDownloadCallback;
import com.ralbetec.jalnoren.wmrecommend.core.network.NetworkImpl;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.recommend.blacklist.RecommendUtils;
import backend.BackEndServer;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;

/** The recommend SDK against the back-end stand-in: data from its files, reports stored, silent download per market. */
@RunWith(RobolectricTestRunner.class)
public class BackEndRecommendTest {
    private BackEndServer server;

    @Before
    public void setUp() throws Exception {
        WMRTestSupport.reset();
        server = new BackEndServer(new File("stubs/backend/data"), 0).start();
        WMRCoreManager.getInstance().init(WMRTestSupport.config(server.url()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recommendsReportsAndSilentDownloadComeFromTheServer() throws Exception {
        WMRCoreManager.getInstance().setRequestPlacesInfo(java.util.Arrays.asList(10001, 16));
        AtomicReference<List<RecommendsData>> list = new AtomicReference<>();
        WMRCoreManager.getInstance().getData(10001, new IGetDataCallback() {
            @Override
            public void success(List<RecommendsData> data) {
                list.set(data);
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        await(() -> list.get() != null);
        assertEquals("r1", list.get().get(0).getRecommendsBean().getIdentifier());
        assertTrue(new File(list.get().get(0).getRecommendsBean().getLocalImagePath()).isFile());

        AtomicReference<String> reported = new AtomicReference<>();
        NetworkImpl.getInstance().report(Collections.singletonList(new ReportDataBean()), new IRequestCallback() {
            @Override
            public void success(ResultDataBean bean) {
                reported.set("ok");
            }

            @Override
            public void fail(String error) {
                reported.set(error);
            }
        });
        await(() -> reported.get() != null);
        assertEquals(1, server.count("report"));

        assertEquals("fail", silentDownload("XIAOMI"));
        // the Huawei market's silent download, as the client asks it: the server's link opens
        RecommendsBean app = list.get().get(0).getRecommendsBean();
        RecommendUtils.openHuaweiMarket(true, "refer", app, app.getPackageNameKey());
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> shadowApp.peekNextStartedActivity() != null);
        assertEquals(server.url() + "files/app_a.png", shadowApp.getNextStartedActivity().getDataString());
    }

    private String silentDownload(String market) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        NetworkImpl.getInstance().requestSilentDownload(market, "refer", 201, "com.other.a", new IRequestSilentDownloadCallback() {
            @Override
            public void requestIng() {
            }

            @Override
            public void success(String result) {
                answer.set(result);
            }

            @Override
            public void fail(String msg) {
                answer.set("fail");
            }
        });
        await(() -> answer.get() != null);
        assertNotNull(answer.get());
        return answer.get();
    }
}
