/*
 * Shared part of the four ad-network SDK stand-ins (Baidu, CSJ, GDT, KS: ad services, not served by any reachable
 * registry): posts SDK answers to the main thread, builds the plain placeholder
 * view an ad shows (a grey box with the ad's title; a tap on it is a click, its "Close" button a
 * close or dislike) and remembers the resumed Activity, for the full-screen formats whose show() takes none
 * (Baidu's); the manifest declares its content provider Tracker, so that this starts with the app, before its
 * first Activity.
 */
package adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static WeakReference<Activity> resumed = new WeakReference<>(null);
    private static Application tracked;

    private Placeholder() {
    }

    /** The picture of every stand-in ad: a plain placeholder the app ships as an asset, so nothing is fetched. */
    public static String image() {
        return "file:///android_asset/wmr/shutdown/shutdown_1.png";
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static FrameLayout make(Context context, String label, Runnable onClick, Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(0xFFDDDDDD);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        box.addView(text, new FrameLayout.LayoutParams(-1, -1));
        if (onClick != null) {
            box.setOnClickListener(v -> onClick.run());
        }
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("Close");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xFF555555);
            close.setOnClickListener(v -> onClose.run());
            box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    public static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void track(Context context) {
        if (!(context.getApplicationContext() instanceof Application)
                || tracked == context.getApplicationContext()) {
            return;
        }
        tracked = (Application) context.getApplicationContext();
        tracked.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        resumed = new WeakReference<>(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (resumed.get() == activity) {
                            resumed = new WeakReference<>(null);
                        }
                    }
                });
    }

    /** Follows the resumed Activity from the app's start on; it holds no data. */
    public static class Tracker extends ContentProvider {
        @Override
        public boolean onCreate() {
            track(getContext());
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The content view of the resumed Activity, or null when there is none. */
    public static ViewGroup screen() {
        Activity activity = resumed.get();
        return activity == null || activity.isFinishing() ? null : activity.findViewById(android.R.id.content);
    }

    /** Runs the task once, when the view is first attached to a window. */
    public static void onAttached(View view, Runnable task) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                task.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
