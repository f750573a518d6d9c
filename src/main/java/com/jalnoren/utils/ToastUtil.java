/*
 * Shows a short toast from any thread by running it on the main thread through UIUtil; toastShort
 * makes the same call.
 */
package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * 短提示，可在任意线程调用
 */
public class ToastUtil {
    public static void showToastShort(final String msg) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // Uses App.get() as the context, so the toast needs no activity.
                Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastShort(String msg) {
        showToastShort(msg);
    }
}
