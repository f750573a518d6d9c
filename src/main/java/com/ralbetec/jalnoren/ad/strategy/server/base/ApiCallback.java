package com.ralbetec.jalnoren.ad.strategy.server.base;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that splits results into HTTP answers and failures. A non-2xx answer and a
 * transport failure both go to onApiError.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onApiError(int errorCode, String errorMsg);

    public abstract void onApiResponse(Call<T> call, Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response == null || !response.isSuccessful()) {
            onApiError(response != null ? response.code() : -1, response != null ? response.message() : "");
            return;
        }
        onApiResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onApiError(-1, t != null ? t.getMessage() : "");
    }
}
