/*
 * Shows a short Toast on the main thread, using the given context or the Application found by
 * reflection; with no context, nothing is shown.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 在主线程弹出 Toast
 */
public class WMRToastUtil {

    public static void showToast(String msg) {
        showToast(WMRApplicationUtil.getApplication(), msg);
    }

    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        WMRThreadUtil.postUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the posted task from holding an Activity that was
                // passed in.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
