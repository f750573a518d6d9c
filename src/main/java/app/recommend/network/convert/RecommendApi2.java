/*
 * Declares the Retrofit endpoints that the recommendation networking code posts to: fetching
 * recommendation data, asking for a silent-download address, and reporting a batch of events.
 * Every method takes the full target address through @Url, so the address is chosen per call
 * rather than fixed in the annotation. Each method sends its argument as the JSON request body and
 * returns a Call that the caller must execute or enqueue.
 */
package app.recommend.network.convert;

import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataResultBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RequestDataResultBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RequestSilentDownloadResultBean;
import com.ralbetec.jalnoren.wmrecommend.core.network.bean.RequestBean;
import com.ralbetec.jalnoren.wmrecommend.core.network.bean.RequestSilentDownloadBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RecommendApi2 {

    /**
     * 请求数据的地址
     */
    @Headers("dynamic-header:com.ralbetec.jalnoren.wmrecommend.core.network.base.WMRHeader")
    @POST
    Call<RequestDataResultBean> request(@Url String url, @Body RequestBean param);

    /**
     * 请求走静默下载的地址
     */
    @Headers("dynamic-header:com.ralbetec.jalnoren.wmrecommend.core.network.base.WMRHeader")
    @POST
    Call<RequestSilentDownloadResultBean> requestSilentDownload(@Url String url, @Body RequestSilentDownloadBean param);

    /**
     * 上报数据的地址
     */
    @Headers("dynamic-header:com.ralbetec.jalnoren.wmrecommend.core.network.base.WMRHeader")
    @POST
    Call<ReportDataResultBean> report(@Url String url, @Body List<ReportDataBean> param);
}
