package com.ralbetec.jalnoren.bbnetwork;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Observes a Retrofit response: a successful response with a body goes to {@link #onSuccess};
 * any other response, or an error, goes to {@link #onFail} (response null on error).
 */
public class BBResponseObserver<T> implements Observer<Response<T>> {
    private static final String TAG = "BBResponseObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<T> response) {
        if (response != null && response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onFail(response, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(null, e);
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T t) {
    }

    public void onFail(Response<T> response, Throwable th) {
        Log.e(TAG, "request failed: " + (response != null ? response.code() + " " + response.message() : String.valueOf(th)));
    }
}
