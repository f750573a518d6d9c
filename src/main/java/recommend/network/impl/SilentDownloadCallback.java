/*
 * Handles the reply to a silent-download request. A successful reply hands the application address
 * from the response data to the caller, and anything else reports a coded failure message. Every
 * path then sets the manager's state to 2, which SilentDownloadTimeoutTask reads as finished, so
 * it no longer cancels the call.
 */
package recommend.network.impl;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RequestSilentDownloadResultBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.SilentDownloadData;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestSilentDownloadCallback;

import app.recommend.network.convert.BaseCallback;

import retrofit2.Call;
import retrofit2.Response;

public class SilentDownloadCallback extends BaseCallback<RequestSilentDownloadResultBean> {
    private final IRequestSilentDownloadCallback callback;
    private final SilentDownloadManager manager;

    public SilentDownloadCallback(SilentDownloadManager manager, IRequestSilentDownloadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void handleResponse(Call<RequestSilentDownloadResultBean> call, Response<RequestSilentDownloadResultBean> response) {
        // Failure messages use the same formats as report replies: "resultCode_resultMessage" for
        // a server-side failure, and "httpCode_" plus the JSON body otherwise.
        if (response.isSuccessful() && response.body() != null) {
            RequestSilentDownloadResultBean body = response.body();
            if (body.isSuccess()) {
                SilentDownloadData data = body.getData();
                WMRLog.i("WMR_请求", "请求成功:" + manager.getGson().toJson(data.getAppUrl()));
                callback.success(data.getAppUrl());
            } else {
                callback.fail(response.body().getResultCode() + "_" + response.body().getResultMessage());
            }
        } else {
            callback.fail(response.code() + "_" + manager.getGson().toJson(response.body()));
        }
        manager.setState(2);
    }

    @Override
    public void onError(int code, String msg) {
        // Transport errors arrive here with a code and a message and are passed on as "code_msg"
        // before the state is marked finished.
        callback.fail(code + "_" + msg);
        WMRLog.i("WMR_请求", "onFail:" + code + "_" + msg);
        manager.setState(2);
    }
}
