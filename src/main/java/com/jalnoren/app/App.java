/*
 * Application subclass whose onCreate does the startup work. It reads manifest meta-data, the
 * debug flag, orientation and storage state, builds screen and version info, points BBNetwork at
 * the API host and registers the plug-in modules by name. An inner ActivityTracker keeps live
 * activities ordered by last resume and counts started activities to detect foreground and
 * background. It forwards lifecycle events to JalnoRenAdStrategy and to every registered module.
 * exit() finishes all pages, lets the ad strategy send its data, and kills the process in that
 * callback.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;

import com.jalnoren.base.AppModule;
import com.jalnoren.plugin.adbase.PluginAdBase;
import com.jalnoren.plugin.admanager.PluginAdManager;
import com.jalnoren.plugin.parentcenterinsert.PluginParentCenterInsert;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.shutdown.PluginShutdown;
import com.jalnoren.plugin.startupview.PluginStartupView;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;
import com.ralbetec.jalnoren.network.BBNetwork;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：记录 Activity、屏幕配置、插件注册，前后台切换与退出时通知广告 SDK 与插件
 */
public class App extends Application {
    /**
     * Set at the start of onCreate and null before it, so get() and getMetaData() must not be
     * called earlier.
     */
    private static App instance;
    /**
     * Replaced on every configuration change, so callers should read it through getPhoneConf()
     * each time rather than keep the object.
     */
    private static PhoneConf phoneConf;
    private static AppInfo appInfo;

    /** 是否可写外部存储 */
    public static boolean writeSDCard;

    /**
     * Never null after onCreate, because readMetaData substitutes an empty Bundle.
     */
    public Bundle METADATA;
    public Activity mainActivity;
    public boolean debug;
    public boolean isScreenVertical;

    /**
     * The last element is the top, most recently resumed activity. Every access locks on the list
     * itself.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * LinkedHashMap keeps registration order, so lifecycle callbacks reach modules in the order
     * registerModules adds them. A second module with the same name replaces the earlier one.
     */
    private final Map<String, AppModule<?>> modules = new LinkedHashMap<>();
    /** 已启动（可见）的页面数，归零即进入后台 */
    private int startedActivities;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run by the following steps, including module constructors,
        // can reach App.get().
        instance = this;
        BBModuleManager.init(this);
        METADATA = readMetaData();
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        isScreenVertical = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        writeSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        appInfo = new AppInfo(readVersionCode());
        phoneConf = new PhoneConf(getResources().getDisplayMetrics());
        // Registered before any module exists, so until registerModules runs, the tracker's module
        // loops find an empty map.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // 应用接口的主机地址：meta-data "API_HOST"；系统属性 "jalnoren.ad.host"（后端服务的地址设置）优先
        BBNetwork.getInstance().setBaseUrl(System.getProperty("jalnoren.ad.host", METADATA.getString("API_HOST")));
        // Runs last, so module constructors, including PluginAdBase's ad SDK setup, see the
        // metadata, screen data and network base URL already set.
        registerModules();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This Application callback refreshes orientation and screen units on every configuration
        // change.
        isScreenVertical = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        phoneConf = new PhoneConf(getResources().getDisplayMetrics());
    }

    /**
     * 本工程带有的插件，按名称注册
     */
    private void registerModules() {
        registerModule(new PluginAdBase(this));
        registerModule(new PluginAdManager(this));
        registerModule(new PluginShutdown(this));
        registerModule(new PluginParentCenterInsert(this));
        registerModule(new PluginStartupView(this));
        registerModule(new PluginMagicView(this));
    }

    public void registerModule(AppModule<?> module) {
        // Keyed by getModuleName(), and getModule returns null for an unknown name.
        modules.put(module.getModuleName(), module);
    }

    public AppModule<?> getModule(String name) {
        return modules.get(name);
    }

    public static PhoneConf getPhoneConf() {
        return phoneConf;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static Bundle getMetaData() {
        return instance.METADATA;
    }

    /** 当前（最上层）Activity */
    public Activity getCurAct() {
        synchronized (activities) {
            // Returns the most recently resumed activity, or null when none are alive.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public Activity getCurrentAct() {
        return getCurAct();
    }

    /** 按 Activity.toString() 查找 */
    public Activity getActivityByString(String name) {
        // Compares whole toString() values, so the name must have been taken from the same
        // instance.
        synchronized (activities) {
            for (Activity activity : activities) {
                if (activity.toString().equals(name)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** 关闭所有页面，广告与推荐的统计发送完后结束进程 */
    public void exit() {
        finishAll();
        // The process is killed only inside the completion callback, so statistics are sent first.
        // exitImmediately skips both finishing and sending.
        JalnoRenAdStrategy.sendDataWhenExit(this, () -> Process.killProcess(Process.myPid()));
    }

    public void exitImmediately() {
        Process.killProcess(Process.myPid());
    }

    private void finishAll() {
        List<Activity> copy;
        synchronized (activities) {
            // The list is copied under the lock and finished outside it, so lifecycle callbacks
            // that change the list cannot disturb the loop. Pages are finished from top to bottom.
            copy = new ArrayList<>(activities);
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            copy.get(i).finish();
        }
    }

    private Bundle readMetaData() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block or a failed package lookup yields an empty Bundle, so
            // getString on METADATA returns null instead of throwing.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    private int readVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup reports version 0.
            return 0;
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // 第一个页面启动：回到前台
            if (startedActivities++ == 0) {
                // The post-increment means only the 0 → 1 step fires this. With a page already
                // started, the next start goes 1 → 2 and does nothing.
                JalnoRenAdStrategy.onForeground();
                for (AppModule<?> module : modules.values()) {
                    module.onForeground(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (activities) {
                // 回到前台的页面排到最上层
                activities.remove(activity);
                // The remove before this add moves an already listed activity to the end; for a
                // new one, remove changes nothing.
                activities.add(activity);
            }
            for (AppModule<?> module : modules.values()) {
                module.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (AppModule<?> module : modules.values()) {
                module.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 最后一个页面停止：进入后台
            if (--startedActivities == 0) {
                // The pre-decrement means that with two started pages the first stop goes 2 → 1
                // and is ignored. The second stop goes 1 → 0 and reaches here.
                JalnoRenAdStrategy.onBackground();
                for (AppModule<?> module : modules.values()) {
                    module.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
            // Clears the reference MainActivity sets in onCreate, so a destroyed activity is not
            // kept.
            if (activity == mainActivity) {
                mainActivity = null;
            }
            for (AppModule<?> module : modules.values()) {
                module.onActivityDestroyed(activity);
            }
        }
    }

    /**
     * 屏幕配置，以短边 1080 为单位基准
     */
    public static class PhoneConf {
        public int widthUnit;
        public int heightUnit;
        /**
         * Not set by the constructor, so it stays 0 unless a caller assigns the public field.
         */
        public int marginLRUnit;
        public float ratio;
        /**
         * Raw pixel width, unlike widthUnit, which is scaled.
         */
        private final int width;

        PhoneConf(DisplayMetrics dm) {
            width = dm.widthPixels;
            // The unit makes the short side count as 1080. A 720×1280 screen gives unit 0.667,
            // widthUnit 1080, heightUnit 1920 and ratio 0.5625. A 1920×1080 screen gives unit 1,
            // widthUnit 1920 and heightUnit 1080.
            float unit = Math.min(dm.widthPixels, dm.heightPixels) / 1080f;
            widthUnit = Math.round(dm.widthPixels / unit);
            heightUnit = Math.round(dm.heightPixels / unit);
            ratio = dm.widthPixels * 1f / dm.heightPixels;
        }

        public int getWidthUnit() {
            return widthUnit;
        }

        public int getHeightUnit() {
            return heightUnit;
        }

        public int getMarginLRUnit() {
            return marginLRUnit;
        }

        public float getRatio() {
            return ratio;
        }

        public int getWidth() {
            return width;
        }
    }

    public static class AppInfo {
        private final int versionCode;

        AppInfo(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
