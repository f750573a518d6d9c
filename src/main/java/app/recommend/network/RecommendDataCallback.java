/*
 * Turns a Retrofit result for a recommendations request into one success or fail call on an
 * IRequestCallback. Transport errors and non-2xx statuses arrive through onError from
 * BaseCallback. Successful HTTP responses are checked here for a body and for the server's own
 * success flag. Every failure is reported as a "code_message" string.
 */
package app.recommend.network;

import app.recommend.network.convert.BaseCallback;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RequestDataResultBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestCallback;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendDataCallback extends BaseCallback<RequestDataResultBean> {
    public final GsonHolder gsonHolder;
    public final IRequestCallback callback;

    @Override
    public void onError(int code, String msg) {
        // Example: code 3000 with message "x" is passed on as "3000_x".
        callback.fail(code + "_" + msg);
        WMRLog.i("WMR_请求", "onFail:" + code + "_" + msg);
    }

    @Override
    public void handleResponse(Call<RequestDataResultBean> call, Response<RequestDataResultBean> response) {
        // BaseCallback calls handleResponse only for successful HTTP responses, so the else branch
        // mainly covers a null body.
        if (response.isSuccessful() && response.body() != null) {
            RequestDataResultBean resultBean = response.body();
            if (resultBean.isSuccess()) {
                callback.success(resultBean.getData());
            } else {
                // Application-level failure: result code 5 with message "bad" becomes "5_bad".
                callback.fail(response.body().getResultCode() + "_" + response.body().getResultMessage());
            }
        } else {
            // With a null body Gson serializes null as the text null, so the message reads like
            // "200_null".
            callback.fail(response.code() + "_" + gsonHolder.gson.toJson(response.body()));
        }
    }

    public RecommendDataCallback(GsonHolder gsonHolder, IRequestCallback callback) {
        this.gsonHolder = gsonHolder;
        this.callback = callback;
    }
}
