/*
 * Finds the app's Application and its foreground Activity, and builds the default top-right layout
 * for the skip view. getCurrentActivity first calls trackActivities, which registers lifecycle
 * callbacks on each newly seen Application. It then reads the weak reference those callbacks keep
 * current, and falls back to scanning the process's activity records by reflection. A finishing or
 * destroyed activity comes back as null. The Application itself comes from the SDK instance when
 * it has one, otherwise from ActivityThread by reflection.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The current Application and Activity, and default placement of the skip view.
 */
public class UIUtil {
    /**
     * Weak, so the tracked activity is not kept alive by this class. It is set on create and
     * resume and cleared only when that same activity is destroyed.
     */
    private static WeakReference<Activity> sCurrentActivity;
    /**
     * Compared by identity in trackActivities, so callbacks are registered once per Application. A
     * different Application returned later gets its own registration, and the earlier one stays
     * registered.
     */
    private static Application sTrackedApplication;

    /**
     * The SDK's Application, else the process's; null when neither is known. Never throws.
     */
    @SuppressLint("PrivateApi")
    public static Application getCurApplication() {
        try {
            if (JalnoRenAd.getInstance().getContext() != null) {
                return JalnoRenAd.getInstance().getContext();
            }
        } catch (Throwable e) {
            // JalnoRenAd not usable yet (early class init): fall back to the process's one.
        }
        // Any failure of the reflective call, such as a missing class or method, ends in null
        // rather than an exception.
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The activity last resumed and not yet destroyed. Tracking starts with the first call; until
     * an activity is tracked, the process's resumed activity is looked up.
     */
    public static Activity getCurrentActivity() {
        // Runs first so that later calls find sCurrentActivity filled. On the very first call
        // nothing is tracked yet, and the reflective lookup below supplies the answer.
        trackActivities();
        Activity activity = sCurrentActivity != null ? sCurrentActivity.get() : null;
        if (activity == null) {
            activity = findResumedActivity();
        }
        // A reference can still point to an activity between finish() and its destruction. Such an
        // activity yields null here, not the fallback lookup.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return null;
        }
        return activity;
    }

    @SuppressLint("PrivateApi")
    private static Activity findResumedActivity() {
        // Reads the activity records held by ActivityThread and returns the first record whose
        // paused flag is false. With several unpaused records, the map's iteration order decides
        // which one wins. A missing field, a null map or a failed cast is caught and gives null.
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            for (Object record : activities.values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Throwable e) {
            // not readable here: no activity known
        }
        return null;
    }

    /**
     * Follows the activities of the Application through its lifecycle callbacks.
     */
    public static synchronized void trackActivities() {
        // The method is synchronized, so two threads cannot both register callbacks for the same
        // Application.
        Application application = getCurApplication();
        // With no Application known, nothing is tracked and the next call tries again.
        if (application == null || application == sTrackedApplication) {
            return;
        }
        sTrackedApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on creation too, so an activity is known before its first resume.
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity clears the reference. Destroying some other activity
                // leaves it untouched.
                if (sCurrentActivity != null && sCurrentActivity.get() == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }

    /**
     * Wrap-content placement in the top right corner of the container.
     */
    public static ViewGroup.LayoutParams getLayoutParams(ViewGroup container) {
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applied as raw pixels, not converted from dp, so its visible size changes with screen
        // density.
        int margin = 20;
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wrap, wrap);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, margin, margin, 0);
            return lp;
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(wrap, wrap);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.setMargins(0, margin, margin, 0);
            return lp;
        } else if (container instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wrap, wrap);
            lp.gravity = Gravity.RIGHT;
            lp.setMargins(0, margin, margin, 0);
            return lp;
        }
        // Any other container gets margin params with no margins and no corner placement, so its
        // own layout decides where the view goes.
        return new ViewGroup.MarginLayoutParams(wrap, wrap);
    }
}
