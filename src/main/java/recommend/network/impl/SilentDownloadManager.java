/*
 * Singleton that tracks one silent-download request. It holds the Call, so the request can be
 * cancelled from elsewhere, and an integer state in which 2 means finished. SilentDownloadCallback
 * and SilentDownloadTimeoutTask both set state 2, and the timeout task checks isComplete before
 * cancelling.
 */
package recommend.network.impl;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RequestSilentDownloadResultBean;

import retrofit2.Call;

public class SilentDownloadManager {
    private final Gson gson;
    private static final SilentDownloadManager INSTANCE = new SilentDownloadManager();
    private int state = 0;

    private Call<RequestSilentDownloadResultBean> call;

    public static SilentDownloadManager getInstance() {
        return INSTANCE;
    }

    private SilentDownloadManager() {
        this.gson = new Gson();
    }

    public void setCall(Call<RequestSilentDownloadResultBean> call) {
        this.call = call;
    }

    Call<RequestSilentDownloadResultBean> getCall() {
        return call;
    }

    Gson getGson() {
        return gson;
    }

    boolean isComplete() {
        return state == 2;
    }

    public void setState(int state) {
        this.state = state;
    }
}
