package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;

import java.util.List;

/**
 * desc ：市场跳转工具
 */
public class WMRMarketUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 市场包名
     */
    public interface MarketPackageName {
        /**
         * Package names of store apps, passed to setPackage or setClassName, or for YOU_XUE_PAI
         * used as an action string.
         */
        String GOOGLE = "com.android.vending";
        String HUAWEI = "com.huawei.appmarket";
        String TENCENT = "com.tencent.android.qqdownloader";
        String XIAOMI = "com.xiaomi.market";
        String BAIDU = "com.baidu.appsearch";
        /**
         * openOppoMarket tries OPPO first and turns to this package when OPPO is missing or
         * disabled.
         */
        String OPPO_ABOVE_10 = "com.heytap.market";
        String OPPO = "com.oppo.market";
        String VIVO = "com.bbk.appstore";
        String MEIZU = "com.meizu.mstore";
        String QIHOO = "com.qihoo.appstore";
        String SOUGOU = "com.sogou.androidtool";
        String LENOVO = "com.lenovo.leos.appstore";
        String WANDOUJIA = "com.wandoujia.phoenix2";
        String AMAZON = "com.amazon.venezia";
        String SAMSUNG = "com.sec.android.app.samsungapps";
        String PP = "com.pp.assistant";

        //步步高
        String BBG = "com.eebbk.bbkmiddlemarket";

        //优学派
        String YOU_XUE_PAI = "com.noahedu.appdetail.curtainapp";

        //读书郎
        String READ_BOY = "cn.dream.android.appstore";
    }

    /**
     * 跳转对应市场
     *
     * @param context         必传
     * @param callFrom        可null
     * @param packageName     必传
     * @param marketPackageName 要打开的市场的包名，必传
     *
     */

    public static void openMarket(Context context, String callFrom, String packageName, String marketPackageName) {
        if (PatchProxy.isSupport(new Object[]{context, callFrom, packageName, marketPackageName}, null, changeQuickRedirect, true, "openMarket(Context,String,String,String)", new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, callFrom, packageName, marketPackageName}, null, changeQuickRedirect, true, "openMarket(Context,String,String,String)", new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName.trim() + "&caller=" + callFrom);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            // Pinning the store package means only that store may take the Intent. If it is not
            // installed, startActivity throws ActivityNotFoundException, which the catch prints,
            // and nothing opens.
            intent.setPackage(marketPackageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机中是否有市场
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "hasAnyMarketInstalled(Context)", new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "hasAnyMarketInstalled(Context)", new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));

        // MATCH_DEFAULT_ONLY limits matches to activities accepting the DEFAULT category, the ones
        // an implicit startActivity can reach.
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);

        // True when at least one activity matches.
        return list.size() == 0 ? false : true;
    }

    /**
     * 打开其他市场
     * @param activity 上下文
     * @param jumpMarketPackageName 要打开的市场包名
     *
     */
    public static void openOtherMarket(final Context activity, final String jumpMarketPackageName) {
        if (PatchProxy.isSupport(new Object[]{activity, jumpMarketPackageName}, null, changeQuickRedirect, true, "openOtherMarket(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, jumpMarketPackageName}, null, changeQuickRedirect, true, "openOtherMarket(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        WMRLog.i("WMR_跳转市场", "打开兜底市场");
        // A null or empty package name stops here, before anything is posted.
        if (TextUtils.isEmpty(jumpMarketPackageName)) {
            WMRLog.i("WMR_跳转市场", "打开兜底市场异常,jumpMarketPackageName为空");
            return;
        }
        try {
             // The check and the launch run in a Runnable handed to WMRThreadUtil.postUiThread;
             // the outer catch prints the error and shows a toast if that call throws.
             WMRThreadUtil.postUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE);
                        return;
                    }
                    // Neither a caller nor a target store is set, so the system picks or asks for
                    // the app that handles the link.
                    final Uri uri = Uri.parse("market://details?id=" + jumpMarketPackageName.trim());
                    // Both branches send the same VIEW Intent with FLAG_ACTIVITY_NEW_TASK; the
                    // check only decides whether a failed start is caught and turned into a toast.
                    if (hasAnyMarketInstalled(activity)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } else {
                        // 没有检测到应用市场，仍尝试直接打开该链接
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(uri);

                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // Reached when no activity takes the URI, as
                            // ActivityNotFoundException.
                            Toast.makeText(activity, "无法打开应用商店", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "无法打开应用商店", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查本机型是否符合某些市场上传的标准
     *
     * @return 符合，true
     */
    public static boolean isCorrespondingDevice(String model) {
        if (PatchProxy.isSupport(new Object[]{model}, null, changeQuickRedirect, true, "isCorrespondingDevice(String)", new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{model}, null, changeQuickRedirect, true, "isCorrespondingDevice(String)", new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (model.equalsIgnoreCase(Build.MANUFACTURER) || model.equalsIgnoreCase(Build.BRAND)) {
            return true;
        }
        return false;
    }

    /**
     * 打开华为市场
     *
     * @param packageName ：包名
     * @param context ：上下文
     */
    public static void openHuaweiMarket(String packageName, Context context) {
        if (PatchProxy.isSupport(new Object[]{packageName, context}, null, changeQuickRedirect, true, "openHuaweiMarket(String,Context)", new Class[]{String.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{packageName, context}, null, changeQuickRedirect, true, "openHuaweiMarket(String,Context)", new Class[]{String.class, Context.class}, Void.TYPE);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage(MarketPackageName.HUAWEI);
            Bundle bundle = new Bundle();
            bundle.putString("APP_PACKAGENAME", packageName);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开三星市场
     * @param appId 三星市场中的应用id
     */
    public static void openSamsungMarket(Context context, String appId) {
        if (PatchProxy.isSupport(new Object[]{context, appId}, null, changeQuickRedirect, true, "openSamsungMarket(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, appId}, null, changeQuickRedirect, true, "openSamsungMarket(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }

        try {
            // appId is the store's own app id, not an Android package name. setClassName sends
            // this http URL to the Main activity of the SAMSUNG package rather than to a browser.
            Uri uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + appId);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(MarketPackageName.SAMSUNG, MarketPackageName.SAMSUNG + ".Main");
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优学派打开市场
     */
    public static void opeYouXuePai(final Context activity, final String jumpMarketPackageName) {
        if (PatchProxy.isSupport(new Object[]{activity, jumpMarketPackageName}, null, changeQuickRedirect, true, "opeYouXuePai(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, jumpMarketPackageName}, null, changeQuickRedirect, true, "opeYouXuePai(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        try {
            Intent intent = new Intent();
            // The YOU_XUE_PAI constant serves as the action string, not as a package. The target
            // package goes in the packagename extra, with curtainapp and autoDownload both set
            // true.
            intent.setAction(MarketPackageName.YOU_XUE_PAI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("curtainapp", true);
            intent.putExtra("packagename", jumpMarketPackageName);
            intent.putExtra("autoDownload", true);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读书郎打开市场
     */
    public static void openReadBoyMarket(Context activity, String jumpMarketPackageName) {
        if (PatchProxy.isSupport(new Object[]{activity, jumpMarketPackageName}, null, changeQuickRedirect, true, "openReadBoyMarket(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, jumpMarketPackageName}, null, changeQuickRedirect, true, "openReadBoyMarket(Context,String)", new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        try {
            Intent intent = new Intent();
            //下面是可运行的命令，adb shell am start
            // -n cn.dream.android.appstore/cn.dream.android.appstore.ui.activity.AppDetailActivity_
            // --es pkg XXXXXX
            intent.setComponent(new ComponentName("cn.dream.android.appstore", "cn.dream" +
                    ".android.appstore.ui.activity" +
                    ".AppDetailActivity_"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit component is a detail activity inside the same package string as
            // MarketPackageName.READ_BOY, and it takes the target package from the pkg extra.
            intent.putExtra("pkg", jumpMarketPackageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开步步高商店，失败时打开兜底市场
     */
    public static void openBBGMarket(Context activity, String callFrom, String jumpMarketPackageName) {
        if (PatchProxy.isSupport(new Object[]{activity, callFrom, jumpMarketPackageName}, null, changeQuickRedirect, true, "openBBGMarket(Context,String,String)", new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, callFrom, jumpMarketPackageName}, null, changeQuickRedirect, true, "openBBGMarket(Context,String,String)", new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        try {
            final String str = "market://details?id=" + jumpMarketPackageName + "&caller=" + callFrom + "&th_name=is_auto_down";
            WMRLog.i("WMR_跳转市场", "步步高跳转:" + str);
            final Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(MarketPackageName.BBG);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            WMRMarketUtil.openOtherMarket(activity, jumpMarketPackageName);
        }
    }
    /**
     *
     * @param uri 要打开市场Uri
     */
    public static void openOppoMarket(Uri uri, Context context) {
        if (PatchProxy.isSupport(new Object[]{uri, context}, null, changeQuickRedirect, true, "openOppoMarket(Uri,Context)", new Class[]{Uri.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri, context}, null, changeQuickRedirect, true, "openOppoMarket(Uri,Context)", new Class[]{Uri.class, Context.class}, Void.TYPE);
            return;
        }
        // The Intent is built once and only its target package varies; the caller supplies the
        // full store URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 asks only for basic package info. A missing package throws
            // NameNotFoundException and lands in the catch below.
            PackageInfo packageInfo1 = packageManager.getPackageInfo(MarketPackageName.OPPO, 0);
            // If the old package exists but is disabled, the newer package is tried in the catch.
            if (null != packageInfo1 && null != packageInfo1.applicationInfo && packageInfo1.applicationInfo.enabled) {
                intent.setPackage(MarketPackageName.OPPO);
            } else {
                throw new PackageManager.NameNotFoundException(MarketPackageName.OPPO);
            }
        } catch (Throwable t) {
            //找不到旧包名时改用新包名的市场
            try {
                // If OPPO_ABOVE_10 is also missing or disabled, the empty catch leaves the Intent
                // with no package, so it resolves to any handler of the URI.
                PackageInfo packageInfo1 = packageManager.getPackageInfo(MarketPackageName.OPPO_ABOVE_10, 0);
                if (null != packageInfo1 && null != packageInfo1.applicationInfo && packageInfo1.applicationInfo.enabled) {
                    intent.setPackage(MarketPackageName.OPPO_ABOVE_10);
                }
            }catch (Throwable t1){
            }
        }
        // This call sits outside every try, so if nothing can handle the URI,
        // ActivityNotFoundException propagates to the caller.
        context.startActivity(intent);
    }
}
