/*
 * Handles the reply to a report request by turning the HTTP or transport outcome into a success or
 * fail call on the caller's IRequestCallback. It then clears the ReportRequester busy flag once
 * that outcome is delivered.
 */
package recommend.network.impl;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ReportDataResultBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.ResultDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestCallback;
import com.ralbetec.jalnoren.wmrecommend.core.network.NetworkImpl;

import app.recommend.network.convert.BaseCallback;

import retrofit2.Call;
import retrofit2.Response;

public class ReportCallback extends BaseCallback<ReportDataResultBean> {
    private final IRequestCallback callback;
    private final ReportRequester requester;

    public ReportCallback(ReportRequester requester, IRequestCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void handleResponse(Call<ReportDataResultBean> call, Response<ReportDataResultBean> response) {
        // There are three outcomes. An HTTP success with a body the server marks successful goes
        // to success. A body marked unsuccessful fails with "resultCode_resultMessage". A non-2xx
        // reply or an empty body fails with "httpCode_" plus the body as JSON, which Gson renders
        // as "null" when the body is absent.
        if (response.isSuccessful() && response.body() != null) {
            ReportDataResultBean body = response.body();
            if (body.isSuccess()) {
                ResultDataBean bean = body.getData();
                if (NetworkImpl.getInstance().getConfig().isDebug() && bean != null) {
                    WMRLog.i("WMR_请求", "上报成功");
                }
                WMRLog.i("WMR_请求", "上报成功:" + requester.getGson().toJson(response.body()));
                callback.success(body.getData());
            } else {
                callback.fail(response.body().getResultCode() + "_" + response.body().getResultMessage());
            }
        } else {
            callback.fail(response.code() + "_" + requester.getGson().toJson(response.body()));
        }
        // Runs after every branch, so the requester is released whether the report succeeded or
        // failed.
        requester.setBusy(false);
    }

    @Override
    public void onError(int code, String msg) {
        WMRLog.i("WMR_请求", "onFail:" + code + "_" + msg);
        callback.fail(code + "_" + msg);
        requester.setBusy(false);
    }
}
