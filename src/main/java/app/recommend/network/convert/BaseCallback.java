/*
 * Adapts Retrofit's Callback into two abstract hooks: handleResponse for HTTP-successful responses
 * and onError for everything else. Network failures become code 3000 with a readable message from
 * getErrorMessage. Non-2xx responses become 3000 with the status code in the text. An exception
 * thrown while handling a response becomes 9999. Exceptions thrown by onError itself are caught
 * and logged or printed rather than passed to Retrofit.
 */
package app.recommend.network.convert;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRNetUtil;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onFailure(Call call, Throwable t) {
        try {
            int errorCode = 3000;
            String message = getErrorMessage(t);
            onError(errorCode, message);
        } catch (Exception ex) {
            WMRLog.e("WMR_请求", ex.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                handleResponse(call, response);
            } else {
                try {
                    int code = 3000;
                    // Example: a 404 gives "404_resopnse error", spelled as written.
                    String msg = response.code() + "_resopnse error";
                    onError(code, msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // An exception from handleResponse is reported here with the exception's own
                // message, which may be null.
                int code = 9999;
                String msg = ex.getMessage();
                onError(code, msg);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    public static String getErrorMessage(Throwable e) {
        // Starts from the throwable's message, or a fixed unknown-error text when that is null or
        // empty; the known types below replace it.
        String errorMsg = !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "未知错误";

        // Order matters: ConnectException is a subclass of SocketException, so it must be tested
        // first to keep its own connect-failed text.
        if (e instanceof UnknownHostException) {
            // Unknown host gives a no-network text when WMRNetUtil reports no active network, and
            // a general network-error text otherwise.
            errorMsg = !WMRNetUtil.isNetActive() ? "当前无网络，请检查网络设置" : "网络错误";
        } else if (e instanceof HttpException) {
            errorMsg = "请求失败";
        } else if (e instanceof MalformedJsonException
                || e instanceof JsonParseException
                || e instanceof JSONException) {
            // Parse errors keep the original message after the prefix, and it may be null.
            errorMsg = "解析错误:" + e.getMessage();
        } else if (e instanceof ConnectException) {
            errorMsg = "连接失败";
        } else if (e instanceof TimeoutException) {
            errorMsg = "请求超时";
        } else if (e instanceof SocketTimeoutException) {
            errorMsg = "连接超时";
        } else if (e instanceof SocketException) {
            errorMsg = "连接断开";
        } else if (e instanceof EOFException) {
            errorMsg = "解析异常";
        } else if (e instanceof SSLException) {
            errorMsg = "证书错误";
        }
        return errorMsg;
    }

    public abstract void onError(int code, String msg);

    public abstract void handleResponse(Call<T> call, Response<T> response);
}
