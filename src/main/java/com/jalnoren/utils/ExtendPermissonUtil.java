/*
 * Works out which runtime permissions to ask for at start. getFirstRequestPermission keeps the
 * fixed start-up list, filtered to those the manifest declares. getFailPermissions then narrows a
 * list to those not yet granted. Reading the manifest returns an empty list when the package
 * lookup fails, so nothing is requested then.
 */
package com.jalnoren.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限
 */
public class ExtendPermissonUtil {
    /** 启动时请求的权限 */
    private static final String[] FIRST_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static boolean isOverMarshmallow() {
        // Runtime permissions exist only from API 23, and checkSelfPermission below is itself an
        // API 23 method.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 启动时要请求、且在清单中声明了的权限 */
    public static List<String> getFirstRequestPermission(Activity activity) {
        List<String> declared = getManifestPermissions(activity);
        List<String> result = new ArrayList<>();
        for (String permission : FIRST_PERMISSIONS) {
            // A permission the manifest does not declare is always denied when requested, so such
            // entries are dropped.
            if (declared.contains(permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /** 其中尚未授予的 */
    public static List<String> getFailPermissions(Activity activity, List<String> permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    /** 清单中声明的全部权限 */
    public static List<String> getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                // Copied into an ArrayList because Arrays.asList is fixed-size.
                return new ArrayList<>(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
