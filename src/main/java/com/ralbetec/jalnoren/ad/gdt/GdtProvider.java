/*
 * Sets up the GDT ad SDK and chooses which helper or adapter class serves each ad request.
 * init(Context, AdConfig) does nothing when the configured GDT app id is already initialized or
 * empty. Otherwise it calls an init overload with an empty app key. The four-argument init then
 * marks the provider as initializing, accepts the privacy strategy, starts GDTAdSdk with the
 * application context, and applies the personal-data opt-out from the global JalnoRenAd config.
 * Only after that does it record the app id and notify the callback. getHelperClass matches the
 * AdParam subtype and, for several types, its hybrid type. Every public method first lets a Robust
 * hot patch in changeQuickRedirect replace it.
 */
package com.ralbetec.jalnoren.ad.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtBannerHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtNativeHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.GdtSplashHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.FullVideoAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.InterstitialAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.RewardVideoAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.BannerHybridAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.InterstitialHybridAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.SplashHybridAdapterV2;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.SplashHybridAdapter;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.GdtNativeExpressVideoHelper;
import com.ralbetec.jalnoren.ad.gdt.adapter.hybrid.VideoPatchHybridAdapter;

/**
 * Description:广点通Provider，负责处理相关广点通初始化等准备工作
 */
public class GdtProvider extends BaseAdProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These message builders are passed to LogUtil as method references or lambdas, so a string is
     * built only when LogUtil invokes the supplier.
     */
    private static String initLogMessage() {
        return "GdtProvider init";
    }

    private static String personalDataLogMessage() {
        return "GdtProvider updatePersonalData 1 屏蔽个性化推荐广告 ;0 所有非1的值 不屏蔽个性化推荐广告";
    }

    private static String personalizedStateLogMessage(boolean disablePersonalData) {
        // The boolean is boxed as a Byte (true becomes 1) because PatchProxy takes its arguments
        // as an Object array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(disablePersonalData ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "a(boolean)", new Class[]{boolean.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reports the same number sent to GlobalSetting.setPersonalizedState: true gives 1, false
        // gives 0.
        return "GdtProvider updatePersonalData GlobalSetting.setPersonalizedState:" + (disablePersonalData ? 1 : 0);
    }

    /**
     * 获取广点通SDK的版本号
     */
    @Override
    public String getVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getVersion()", new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return SDKStatus.getSDKVersion();
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context context, AdConfig config) {
        if (PatchProxy.proxy(new Object[]{context, config}, this, changeQuickRedirect, false, "init(Context,AdConfig)", new Class[]{Context.class, AdConfig.class}, void.class).isSupported) {
            return;
        }
        // Returns early when isInited is true for this app id, so repeated calls with the same
        // config do not start the SDK again.
        if (isInited(config.getGdtAppId())) {
            return;
        }
        //如果GDT的AppId不为空，则进行初始化操作。
        if (!TextUtils.isEmpty(config.getGdtAppId())) {
            // The empty appKey is harmless because the four-argument init below never reads
            // appKey.
            init(context, config.getGdtAppId(), "");
        }
    }

    @Override
    public final void init(Context context, String appId, String appKey, IInitCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, appId, appKey, callback}, this, changeQuickRedirect, false, "init(Context,String,String,BaseAdProvider$IInitCallback)", new Class[]{Context.class, String.class, String.class, IInitCallback.class}, void.class).isSupported) {
            return;
        }
        try {
            // Marks the provider as initializing before any SDK call. If a step below throws, the
            // catch block replaces this status.
            setIniting();
            // Privacy consent is granted unconditionally here, and before the SDK is started.
            GlobalSetting.setAgreePrivacyStrategy(true);
            // Passes the application context rather than the caller's context, so the SDK is not
            // handed a possibly short-lived Activity.
            GDTAdSdk.init(context.getApplicationContext(), appId);
            // The opt-out is read from the global JalnoRenAd config, not from a parameter. This
            // lets both init entry points apply the same setting.
            if (JalnoRenAd.getInstance().getAdConfig().isDisablePersonalData()) {
                updatePersonalData(true);
            }
            // Reached only if every call above completed without throwing. It records this appId
            // as initialized.
            setInited(appId);
            Log.i("JalnoRenAd", "GdtProvider init appId:" + appId);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            LogUtil.e(GdtProvider::initLogMessage, e);
            mInitStatus = 4;
            mInitFailMessage = "初始化错误 " + StackTraceUtil.getString(e);
            if (callback != null) {
                callback.onFail();
            }
        }

    }

    /**
     * Helper类，用于实现广告显示及各个阶段的回调
     */
    @Override
    public Class getHelperClass(Context context, AdParam.Base adParam) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, adParam}, this, changeQuickRedirect, false, "getHelperClass(Context,AdParam$Base)", new Class[]{Context.class, AdParam.Base.class}, Class.class);
        if (result.isSupported) {
            return (Class) result.result;
        }
        // Stays null when no branch matches, for example a Banner with hybrid type 2 or a
        // VideoPatch with hybrid type 0. Callers therefore receive null for unsupported
        // combinations.
        Class cls = null;
        if (adParam instanceof AdParam.Banner) {
            switch (adParam.getHybridType()) {
                case 0:
                    cls = GdtBannerHelper.class;
                    break;
                case 1:
                    cls = BannerHybridAdapter.class;
                    break;
            }

        } else if (adParam instanceof AdParam.Splash) {
            switch (adParam.getHybridType()) {
                case 0:
                    cls = GdtSplashHelper.class;
                    break;
                case 1:
                    cls = SplashHybridAdapter.class;
                    break;
                case 2:
                    cls = SplashHybridAdapterV2.class;
                    break;
            }
        } else if (adParam instanceof AdParam.RewardVideo) {
            // Reward video, full video and native requests ignore the hybrid type and always get
            // one fixed class.
            cls = RewardVideoAdapter.class;

        } else if (adParam instanceof AdParam.Interstitial) {

            switch (adParam.getHybridType()) {
                case 0:
                    cls = InterstitialAdapter.class;
                    break;
                case 1:
                    cls = InterstitialHybridAdapter.class;
                    break;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            cls = FullVideoAdapter.class;

        } else if (adParam instanceof AdParam.Native) {
            cls = GdtNativeHelper.class;

        } else if (adParam instanceof AdParam.VideoPatch) {
            // VideoPatch has no case 0. Hybrid type 2 selects the native express video helper and
            // type 1 selects the hybrid adapter.
            switch (adParam.getHybridType()) {
                case 2:
                    cls = GdtNativeExpressVideoHelper.class;
                    break;
                case 1:
                    cls = VideoPatchHybridAdapter.class;
                    break;
            }
        }
        return cls;
    }

    /**
     * 更新个性化数据
     */
    @Override
    public void updatePersonalData(boolean disablePersonalData) {
        if (PatchProxy.proxy(new Object[]{new Byte(disablePersonalData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "updatePersonalData(boolean)", new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        // true sends 1, which blocks personalized ads according to the logged text, and false
        // sends 0.
        GlobalSetting.setPersonalizedState(disablePersonalData ? 1 : 0);
        LogUtil.i(GdtProvider::personalDataLogMessage);
        // A lambda is needed here because the message depends on the parameter, unlike the
        // argument-free method reference above.
        LogUtil.i(() -> personalizedStateLogMessage(disablePersonalData));
    }
}
