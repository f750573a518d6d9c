/*
 * Runs Android runtime permission requests and records analytics events for them.
 * requestPermissionsByTip is the common entry: it records a request event for each tracked
 * permission, may show a PermissionTipView for the first permission, then opens the system dialog
 * through ActivityCompat. The host activity must forward its result to onRequestPermissionsResult,
 * which dismisses the tip, handles request codes 7004 and 7007, and then records each result. For
 * each answered permission it stores the app version code in SpUtil, and showPermissionTipView
 * reads that value to skip the tip within the same version. Each method first offers its call to
 * PatchProxy and returns early when the proxy reports it as supported.
 */
package com.jalnoren.managers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.jalnoren.app.App;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.ExtendPermissonUtil;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.widget.PermissionTipView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPermissionManager {
    /**
     * Passed to every PatchProxy.proxy call in this class; a method runs its own body only when
     * the proxy result is not supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Prefix for SpUtil keys, one per permission, e.g. "bb.android.permission.CAMERA"; the stored
     * value is the app version code at the time that permission's result arrived.
     */
    private static final String SP_PERMISSION_FINISH_TAG = "bb.";

    /**
     * The tip view currently on screen, held softly so a new request or a result can dismiss it;
     * the GC may clear it, so callers check get() for null.
     */
    private static SoftReference<PermissionTipView> mPermissionTipView;

    /**
     * 外部存储授权成功后写入权限测试文件
     */
    private static void writePermissionTestFile() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, "do()", new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        LogUtil.e("RequestPermissionManager", "handleRequestExternalResult success");
        // Writes the bytes of "success" under the external storage root; handleRequestResult calls
        // this on a ThreadManager thread, and only after WRITE_EXTERNAL_STORAGE was granted.
        BBFileUtil.writeToFile(Environment.getExternalStorageDirectory(),
                "/com.ralbetec.jalnoren/permissionTest",
                "success".getBytes());
    }

    /**
     * 记录权限请求事件
     */
    public static void recordRequestPermissionEvent(String[] permissions) {
        if (PatchProxy.proxy(new Object[]{permissions}, null, changeQuickRedirect, true, "recordRequestPermissionEvent(String[])", new Class[]{String[].class}, Void.TYPE).isSupported) {
            return;
        }

        // Untracked permissions are skipped, so each tracked permission yields exactly one request
        // event.
        for (String permission : permissions) {
            if (!isNeedRecordEvent(permission)) {
                continue;
            }
            // split takes a regex, hence the escaped dot; "android.permission.CAMERA" gives three
            // parts and the last, "CAMERA", is sent.
            String[] realPermissions = permission.split("\\.");
            AnalysisManager.recordEvent("Y0891648E_894D_0714_99FF_F9B1B45C51AD", realPermissions[realPermissions.length - 1]);
        }
    }

    /**
     * 记录权限结果事件
     */
    public static void handleRequestPermissionResultEvent(String permissions, int grantResult) {
        if (PatchProxy.proxy(new Object[]{permissions, new Integer(grantResult)}, null, changeQuickRedirect, true, "handleRequestPermissionResultEvent(String,int)", new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!isNeedRecordEvent(permissions)) {
            return;
        }
        // Same short-name rule as the request event; any grant value other than PERMISSION_GRANTED
        // is reported as the failure label.
        String[] realPermissions = permissions.split("\\.");
        AnalysisManager.recordEvent("J810BE32F_08DD_DFD4_E37B_642653C9F3C7"
                , realPermissions[realPermissions.length - 1]
                , grantResult == PackageManager.PERMISSION_GRANTED ? "成功" : "失败"
        );
    }

    /**
     * 处理请求权限结果回调
     */
    private static void handleRequestResult(String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{permissions, grantResults}, null, changeQuickRedirect, true, "handleRequestResult(String[],int[])", new Class[]{String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        // grantResults is indexed in step with permissions, so it must be at least as long. The
        // version code is stored whether the permission was granted or denied, which stops the tip
        // for it until the version changes. A granted READ_PHONE_STATE also triggers
        // UIUtil.getIMEI.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            //记录权限结果事件
            handleRequestPermissionResultEvent(permission, grantResult);
            //记录拉过弹窗了，开始启动的时候不需要再每次都提醒
            SpUtil.putInt(SP_PERMISSION_FINISH_TAG + permission, App.getAppInfo().getVersionCode());
            //如果是外部存储权限则创建检测拉取权限的结果
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && grantResult == PackageManager.PERMISSION_GRANTED) {
                //授权成功，检查是否能读写文件
                ThreadManager.run(() -> writePermissionTestFile());
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission) && grantResult == PackageManager.PERMISSION_GRANTED) {
                //获取IMEI
                UIUtil.getIMEI();
            }

        }
    }

    /**
     * 该权限事件是否需要统计统计
     */
    private static boolean isNeedRecordEvent(String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission}, null, changeQuickRedirect, true, "isNeedRecordEvent(String)", new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only these four permissions are tracked; READ_EXTERNAL_STORAGE is not, so a
        // read-plus-write request records only the write event.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.RECORD_AUDIO:
            case Manifest.permission.CAMERA:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否需要请求
     */
    private static boolean needRequestPermission(Activity activity, List<String> requestPermissions, String targetPermission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, requestPermissions, targetPermission}, null, changeQuickRedirect, true, "needRequestPermission(Activity,List,String)", new Class[]{Activity.class, List.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Below API 23 nothing is requested, and checkSelfPermission on the next line needs API
        // 23, so this guard must come first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // True only if the permission is in the given manifest list and is currently denied.
        return requestPermissions.contains(targetPermission) &&
                activity.checkSelfPermission(targetPermission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 根据请求结果隐藏弹窗、回调请求结果等
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, null, changeQuickRedirect, true, "onRequestPermissionsResult(int,String[],int[])", new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Any shown tip is dismissed and its reference dropped for every request code, before the
        // code-specific handling.
        if (mPermissionTipView != null && mPermissionTipView.get() != null) {
            mPermissionTipView.get().dismiss();
            mPermissionTipView = null;
        }
        // 7004 is the code requestFirstPermissions uses. 7007 is not sent from this class, and the
        // 7009 result from requestExternalPermission gets only the shared handling at the end.
        if (requestCode == 7004) {
            //启动应用首次请求权限,之后记录已请求
            ApkUtil.saveIsRequestedPermission();
            //第一次请求权限
            ApkUtil.requestedPermissionsOnce();
        }else if(requestCode == 7007){
            JSONObject jsonObject  = new JSONObject();
            try {
                // Starts true and turns false at the first DENIED entry; for grants [0, -1] it
                // breaks at the second. An empty grantResults leaves it true.
                boolean isSuccess = true;
                for(int grantResult : grantResults){
                    if(grantResult == PackageManager.PERMISSION_DENIED){
                        //授权未通过
                        isSuccess = false;
                        break;
                    }
                }
                jsonObject.put("result",isSuccess);
                // The payload looks like
                // {"result":false,"grantResults":[0,-1],"permissions":[...]}.
                jsonObject.put("grantResults",new JSONArray(grantResults));
                jsonObject.put("permissions",new JSONArray(permissions));
            } catch (JSONException e) {
                // On a JSON error the partly filled object is still sent to the game callback
                // below.
                e.printStackTrace();
            }
            GameCallbackManager.gameCallback("REQUEST_PERMISSIONS_CALLBACK", jsonObject.toString());
        }

        //处理请求结果
        handleRequestResult(permissions, grantResults);
    }

    /**
     * 应用在启动的时候需要请求的权限
     */
    public static void requestFirstPermissions(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, "requestFirstPermissions(Activity)", new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // International builds never get the first-launch request.
        if (ApkUtil.isInternationalApp() || ApkUtil.isDomesticChannelInternationalApp()) {
            return;
        }
        // 请求动态权限
        // 如果当前SDK版本 大于等于 6.0
        if (!ExtendPermissonUtil.isOverMarshmallow()) return;
        // Returns if ApkUtil reports the first-launch request as already made.
        if (ApkUtil.isRequestedPermissions()) return;

        // 获取启动时需要请求的权限列表
        List<String> mPermissisonList = ExtendPermissonUtil.getFirstRequestPermission(activity);
        // 没有权限需要获取
        if (mPermissisonList == null || mPermissisonList.isEmpty()) return;

        // Only the list returned here is requested; if it is null or empty, nothing is shown.
        List<String> failPermissions = ExtendPermissonUtil.getFailPermissions(activity, mPermissisonList);

        if (failPermissions == null || failPermissions.isEmpty()) return;

        // Repeats the API 23 check that requestPermissionsByTip also makes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Code 7004 sends the result into the first-launch branch of onRequestPermissionsResult.
        requestPermissionsByTip(activity,
                failPermissions.toArray(new String[0]),
                7004);
    }

    /**
     * 请求动态权限 写文件和读文件的权限
     */
    public static void requestExternalPermission(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, "requestExternalPermission(Activity)", new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // 请求动态权限
        // 如果当前SDK版本 大于等于 6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ApkUtil.isInternationalApp() || ApkUtil.isDomesticChannelInternationalApp()) {
            return;
        }
        // 获取解析Manifest中配置的权限列表
        List<String> manifestRequestPermissions = ExtendPermissonUtil.getManifestPermissions(activity);
        // No manifest permissions means nothing can qualify, so the method returns before any
        // checks.
        if (manifestRequestPermissions == null || manifestRequestPermissions.isEmpty()) return;

        // Holds at most two entries, write before read; only the first element decides the tip, so
        // write is the one shown when both are missing.
        List<String> needRequestPermissions = new ArrayList<>();
        //判断拉取读写文件权限
        if (needRequestPermission(activity, manifestRequestPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            needRequestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (needRequestPermission(activity, manifestRequestPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            needRequestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Nothing missing means no event, no tip and no system dialog.
        if (needRequestPermissions.isEmpty()) return;
        requestPermissionsByTip(activity,
                needRequestPermissions.toArray(new String[0]),
                7009);
    }

    /**
     * 包括弹窗请求权限
     */
    public static void requestPermissionsByTip(Activity activity,
                                               String[] needRequestStrs,
                                               int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, needRequestStrs, new Integer(requestCode)}, null, changeQuickRedirect, true, "requestPermissionsByTip(Activity,String[],int)", new Class[]{Activity.class, String[].class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Below API 23 neither the event nor the tip nor the dialog happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Order: the request event is recorded, then the tip is shown, and only then does the
        // system dialog open.
        recordRequestPermissionEvent(needRequestStrs);
        showPermissionTipView(activity, needRequestStrs);
        ActivityCompat.requestPermissions(activity, needRequestStrs, requestCode);

    }

    /**
     * 展示更有针对的权限弹窗
     */
    private static void showPermissionTipView(Activity activity, String[] needRequestStrs) {
        if (PatchProxy.proxy(new Object[]{activity, needRequestStrs}, null, changeQuickRedirect, true, "showPermissionTipView(Activity,String[])", new Class[]{Activity.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty array shows no tip.
        if (needRequestStrs == null || needRequestStrs.length == 0 || needRequestStrs.length <= 0) {
            return;
        }
        //一次请求一种权限，这里只要判断第一个权限即可
        String permission = needRequestStrs[0];
        //在目前支持的列表中
        if (!isPermissionSupportTip(permission)) {
            // Permissions outside the supported set get no tip, even though the system dialog
            // still opens.
            return;
        }
        //记录上次拉权限的版本号，同版本已拉取过权限则不弹窗
        if (SpUtil.getInt(SP_PERMISSION_FINISH_TAG + permission, 0) != App.getAppInfo().getVersionCode()) {
            // Shown only when the stored version differs from the current one; the default 0 means
            // a permission never answered always gets the tip. Any earlier tip is dismissed before
            // it is replaced, so at most one tracked view is on screen.
            if (mPermissionTipView != null) {
                PermissionTipView permissionTipView = mPermissionTipView.get();
                if (permissionTipView != null) {
                    permissionTipView.dismiss();
                }
            }
            // Built with the application context from App.get() but shown against the given
            // activity.
            PermissionTipView permissionTipView = new PermissionTipView(App.get());
            permissionTipView.show(activity, permission);
            // Kept so onRequestPermissionsResult or the next request can dismiss it.
            mPermissionTipView = new SoftReference<>(permissionTipView);
        }
    }

    /**
     * 是否在能进行权限提示的权限列表中
     */
    private static boolean isPermissionSupportTip(String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission}, null, changeQuickRedirect, true, "isPermissionSupportTip(String)", new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Five permissions support a tip; READ_EXTERNAL_STORAGE is here but is not tracked for
        // events.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.RECORD_AUDIO:
            case Manifest.permission.CAMERA:
                return true;
            default:
                return false;

        }
    }
}
