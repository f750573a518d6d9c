/*
 * Answers package questions through PackageManager and the APP_FLAVOR meta-data. The flavor checks
 * compare that single value, so at most one returns true. Install state, download completeness and
 * launching work by package name, with downloads found through PathUtil.getApkPath. SpUtil keeps
 * the permission flags.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;

import app.util.ApkInstaller;

/**
 * 应用包：包类型（meta-data APP_FLAVOR）、安装、启动
 */
public class ApkUtil {
    private static final String SP_REQUESTED_PERMISSION = "is_requested_permission";
    private static final String SP_REQUESTED_PERMISSION_ONCE = "requested_permissions_once";

    /**
     * The constant is the receiver, so a missing APP_FLAVOR, read as null, gives false instead of
     * throwing.
     */
    private static boolean isFlavor(String flavor) {
        return flavor.equals(App.getMetaData().getString("APP_FLAVOR"));
    }

    /** 国际版 */
    public static boolean isInternationalApp() {
        return isFlavor("international");
    }

    /** 国内渠道的国际化包 */
    public static boolean isDomesticChannelInternationalApp() {
        return isFlavor("domestic_international");
    }

    /** 蓝牙音响包 */
    public static boolean isSpeakersApp() {
        return isFlavor("speakers");
    }

    public static boolean isSuperApp4U3D() {
        return isFlavor("super_u3d");
    }

    public static boolean isDuerosApp() {
        return isFlavor("dueros");
    }

    /**
     * Empty or null names are rejected before PackageManager is asked.
     */
    public static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // A successful lookup means the package is installed. NameNotFoundException means it
            // is not.
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 安装包已下载完整 */
    public static boolean isDownloaded(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String path = PathUtil.getApkPath(packageName);
        // Both the file's presence and its parseability must hold. A partially downloaded file
        // fails the parse check.
        return SDCardUtil.checkFileExist(path) && apkIsComplete(path);
    }

    /** 安装包能被解析即为完整 */
    public static boolean apkIsComplete(String path) {
        // getPackageArchiveInfo returns null for files it cannot parse, so a truncated or corrupt
        // apk counts as incomplete.
        return App.get().getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static void installApkWithInfo(OpenAppBean bean) {
        // The apk path is derived from bean.appKey, the same path isDownloaded checks.
        ApkInstaller.installApk(App.get(), PathUtil.getApkPath(bean.appKey));
    }

    /**
     * @param closeCurrent 启动后关闭当前页面
     * @return 是否启动成功
     */
    public static boolean launchApp(String packageName, boolean closeCurrent) {
        // This is null when the package is missing or has no launcher entry. It then returns false
        // without starting anything.
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Required because startActivity is called on the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
        // Reads the current page after the launch. With no current page, nothing is finished.
        if (closeCurrent && App.get().getCurAct() != null) {
            App.get().getCurAct().finish();
        }
        return true;
    }

    public static boolean isRequestedPermissions() {
        // Returns false until saveIsRequestedPermission has run once.
        return SpUtil.getBoolean(SP_REQUESTED_PERMISSION, false);
    }

    public static void saveIsRequestedPermission() {
        SpUtil.putBoolean(SP_REQUESTED_PERMISSION, true);
    }

    /** 记录首次请求权限的时间 */
    public static void requestedPermissionsOnce() {
        // 0 means never recorded, so only the first call stores a time, and later calls keep it.
        if (SpUtil.getLong(SP_REQUESTED_PERMISSION_ONCE, 0) == 0) {
            SpUtil.putLong(SP_REQUESTED_PERMISSION_ONCE, System.currentTimeMillis());
        }
    }
}
