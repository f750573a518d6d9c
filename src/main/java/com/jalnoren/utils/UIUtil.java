/*
 * Main-thread and resource helpers. A single main-looper handler runs tasks now or later. Other
 * methods read colors, strings, density, night mode, language and the device id through App.get(),
 * or start an activity from the current page.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.jalnoren.app.App;

import java.util.Locale;

/**
 * 界面工具
 */
public class UIUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 在主线程执行：已在主线程时直接执行 */
    public static void postTaskSafely(Runnable task) {
        // On the main thread the task runs synchronously before this returns; on any other thread
        // it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static int getColor(int colorRes) {
        // The two-argument getColor needs API 23. The null theme means theme attributes are not
        // resolved.
        return App.get().getResources().getColor(colorRes, null);
    }

    public static String getString(int stringRes) {
        return App.get().getString(stringRes);
    }

    public static int dip2Px(int dip) {
        float density = App.get().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 2.5 is 7.5,
        // plus 0.5 gives 8.
        return (int) (dip * density + 0.5f);
    }

    public static void drawWithDrawable(ImageView imageView, Bitmap bitmap) {
        if (imageView == null || bitmap == null) {
            return;
        }
        // Passing the view's resources gives the drawable the screen's density for scaling the
        // bitmap.
        imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
    }

    /** 从当前页面打开（退屏等页面），没有页面时以新任务打开 */
    public static void startActivityForResult(Intent intent) {
        Activity activity = App.get().getCurAct();
        if (activity != null) {
            // The request code is fixed at 0, so onActivityResult cannot tell these starts apart
            // by code.
            activity.startActivityForResult(intent, 0);
        } else {
            // With no current activity there is no result to receive. NEW_TASK is needed to start
            // from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        }
    }

    /** 设备标识：应用无电话权限时用 ANDROID_ID */
    public static String getIMEI() {
        Context context = App.get();
        // ANDROID_ID needs no permission to read; a null value becomes an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean deviceIsNightModel() {
        // Masking keeps only the night bits of uiMode, since other bits hold the UI type.
        int mode = App.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** 语言代码，如 "zh" */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
