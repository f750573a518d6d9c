/*
 * Default INetwork built on a Retrofit service: each call builds a request body, sends it
 * asynchronously with enqueue, and hands the response to a callback adapter that reports to the
 * caller's callback. The silent-download call also stores the pending Call and a state in a shared
 * manager and starts a timeout task, so the response handler and the timeout both work from that
 * shared state. Config falls back to the core's config until init sets one.
 */
package com.ralbetec.jalnoren.wmrecommend.core.network;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RequestSilentDownloadResultBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.INetwork;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestSilentDownloadCallback;
import com.ralbetec.jalnoren.wmrecommend.core.network.bean.RequestBean;
import com.ralbetec.jalnoren.wmrecommend.core.network.bean.RequestSilentDownloadBean;

import app.recommend.network.GsonHolder;
import app.recommend.network.RecommendDataCallback;
import app.recommend.network.convert.RecommendApi;
import recommend.network.impl.ReportCallback;
import recommend.network.impl.ReportRequester;
import recommend.network.impl.SilentDownloadCallback;
import recommend.network.impl.SilentDownloadManager;
import recommend.network.impl.SilentDownloadTimeoutTask;

import java.util.List;

import retrofit2.Call;

/**
 * 默认的网络实现：推荐数据、统计上报、静默下载三个接口
 */
public class NetworkImpl implements INetwork {
    private static final NetworkImpl INSTANCE = new NetworkImpl();
    private WMRConfig config;

    public static NetworkImpl getInstance() {
        return INSTANCE;
    }

    public void init(WMRConfig config) {
        this.config = config;
    }

    public WMRConfig getConfig() {
        return config != null ? config : WMRCoreImpl.getInstance().getConfig();
    }

    @Override
    public void request(List<Integer> places, IRequestCallback callback) {
        RequestBean bean = new RequestBean();
        bean.places = places;
        // enqueue returns at once; the outcome reaches callback through RecommendDataCallback,
        // which is given a shared Gson instance.
        RecommendApi.getApiService().request(RecommendApi.getRecommendsUrl(), bean)
                .enqueue(new RecommendDataCallback(GsonHolder.INSTANCE, callback));
    }

    @Override
    public void report(List<ReportDataBean> list, IRequestCallback callback) {
        RecommendApi.getApiService().report(RecommendApi.getStatsUrl(), list)
                .enqueue(new ReportCallback(ReportRequester.getInstance(), callback));
    }

    /**
     * 每次请求重新开始计时，1 秒内没有结果就取消请求
     */
    @Override
    public void requestSilentDownload(String marketCode, String refer, int appId, String packageName,
                                      IRequestSilentDownloadCallback callback) {
        // The caller hears requestIng before the request is built.
        callback.requestIng();
        RequestSilentDownloadBean bean = new RequestSilentDownloadBean();
        bean.marketCode = marketCode;
        bean.refer = refer;
        bean.appId = appId;
        bean.packageName = packageName;
        SilentDownloadManager manager = SilentDownloadManager.getInstance();
        Call<RequestSilentDownloadResultBean> call =
                RecommendApi.getApiService().requestSilentDownload(RecommendApi.getAgdDataUrl(), bean);
        // The state and the Call are stored before enqueue, so both the response callback and the
        // timeout task find them already set.
        manager.setState(1);
        manager.setCall(call);
        call.enqueue(new SilentDownloadCallback(manager, callback));
        // Called from the main thread, the timeout task goes to the worker pool; called from any
        // other thread, postWorkThread runs it inline on that thread.
        WMRThreadUtil.postWorkThread(new SilentDownloadTimeoutTask(manager, callback));
    }
}
