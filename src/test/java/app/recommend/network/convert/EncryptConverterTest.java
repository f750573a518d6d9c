/*
 * Tests EncryptConverterFactory through a Retrofit client for RecommendApi2 pointed at a local
 * MockWebServer. One test queues an AES-encrypted reply, checks that it is decrypted into
 * ReportDataResultBean, and checks that the sent body decrypts back to the Gson JSON of the
 * request list. The other queues plain JSON and expects the call to throw.
 */
package app.recommend.network.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.ralbetec.android.util.CodeAES;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataResultBean;
import com.ralbetec.jalnoren.wmrecommend.core.network.base.WMRHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;

/** The recommend API's bodies travel AES-encrypted both ways; a reply that is not cipher text fails the call. */
@RunWith(RobolectricTestRunner.class)
public class EncryptConverterTest {
    private MockWebServer server;
    private RecommendApi2 api;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Binding to loopback on port 0 lets the system pick a free port, so test runs do not
        // clash.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(new EncryptConverterFactory(new Gson(), WMRHeader.class))
                .build().create(RecommendApi2.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void requestAndResponseAreEncryptedWithTheKey() throws Exception {
        ReportDataBean report = new ReportDataBean();
        report.abGroupNo = "g1";
        List<ReportDataBean> body = Collections.singletonList(report);
        // The reply is encrypted with RecommendApi.encryptKey, so getting ok back below shows the
        // converter decrypts with that same key.
        server.enqueue(new MockResponse().setBody(EncryptHelper.encryptWith(EncryptTypeEnum.AES,
                RecommendApi.encryptKey, "{\"resultCode\":\"0\",\"resultMessage\":\"ok\"}")));

        ReportDataResultBean result = api.report(server.url("/AppPromote/Stats").toString(), body).execute().body();

        assertEquals("ok", result.getResultMessage());
        // The raw request body is read from the server, decoded with CodeAES and compared with
        // plain Gson output of the same list.
        String sent = server.takeRequest().getBody().readUtf8();
        assertEquals(new Gson().toJson(body), CodeAES.decode(sent, RecommendApi.encryptKey));
    }

    @Test
    public void plainReplyFailsTheCall() {
        server.enqueue(new MockResponse().setBody("{\"resultCode\":\"0\"}"));
        // assertThrows accepts any Exception subtype, so this checks only that execute does not
        // return normally.
        assertThrows(Exception.class, () -> api.report(server.url("/AppPromote/Stats").toString(),
                Collections.<ReportDataBean>emptyList()).execute());
    }
}
