/*
 * Adapts KsAdSDK to BaseAdProvider. It starts the SDK once per app ID, applies the
 * personal-recommendation switch, and chooses a helper class for each kind of ad request.
 * init(Context, AdConfig) skips work when the Ks app ID is already inited or empty; otherwise it
 * hands the ID to the three-argument init overload. The four-argument init builds an SdkConfig and
 * installs a KsCustomController that controls access to device data. It then starts the SDK and
 * records either the inited app ID or a failure status and message. getHelperClass maps the
 * AdParam subtype, and for some subtypes its hybrid type, to a helper class, or to null.
 */
package com.ralbetec.jalnoren.ad.ks;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.util.ApkUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.PermissionUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.ks.adapter.KsFullVideoAdHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.KsInterstitialAdHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.KsNativeAdHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.RewardVideoHelper2;
import com.ralbetec.jalnoren.ad.ks.adapter.SplashHelper2;
import com.ralbetec.jalnoren.ad.ks.adapter.hybrid.HybridBannerHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.hybrid.HybridInterstitialHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.hybrid.HybridSplashHelper;
import com.ralbetec.jalnoren.ad.ks.adapter.hybrid.HybridVideoPatchHelper;

/**
 * desc   :快手
 */
public class KsProvider extends BaseAdProvider {

    /**
     * Kept as a method so it can be passed as a method reference to LogUtil.e in the failure path.
     */
    private static String getInitLogMessage() {
        return "KsProvider init";
    }

    private static String getPersonalDataNotice() {
        return "KsProvider updatePersonalData 个性化推荐⼴告开关：关闭后，看到的⼴告数量不变，相关度将降低。 是否允许开启⼴告的个性化推荐 （false-关闭，true-开启）";
    }

    /**
     * Logs the value actually handed to setPersonalRecommend, which is the negation of disable;
     * for example, disable=true logs false.
     */
    private static String getPersonalDataLog(boolean disable) {
        return "KsProvider updatePersonalData KsAdSDK.setPersonalRecommend :" + !disable;
    }

    @Override
    public String getVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public void init(Context context, AdConfig adConfig) {
        // The inited check comes before the empty check, so an ID that was already inited returns
        // here without any further work.
        if (isInited(adConfig.getKsAppId())) {
            return;
        }
        // With an empty Ks app ID, nothing is started here and no status is changed.
        if (!TextUtils.isEmpty(adConfig.getKsAppId())) {
            // The empty appName is not used by the four-argument init below, which reads the name
            // from the host APK instead.
            init(context, adConfig.getKsAppId(), "");
        }
    }

    @Override
    public final void init(Context context, String appId, String appName, IInitCallback callback) {

        try {
            // Marks init as in progress before any SDK call; an exception later overwrites this
            // with status 4 in the catch block.
            setIniting();
            AdConfig adConfig = JalnoRenAd.getInstance().getAdConfig();
            // The app name comes from ApkUtil rather than the appName argument. Notifications are
            // turned on, and the debug flag follows the shared AdConfig.
            SdkConfig.Builder builder = new SdkConfig.Builder()
                    .appId(appId)
                    .appName(ApkUtil.getAppName(context))
                    .showNotification(true)
                    .debug(JalnoRenAd.getInstance().getAdConfig().isDebug());

            // When the host provides a DeviceCallBack, it decides whether the SDK may use MAC,
            // OAID and phone state, and which MAC, OAID, Android ID and IMEI values it sees.
            // Location and storage access still depend only on runtime permissions.
            if (adConfig != null && adConfig.getDeviceCallBack() != null) {
                AdConfig.DeviceCallBack deviceCallback = adConfig.getDeviceCallBack();
                builder.customController(new KsCustomController() {
                    @Override
                    public boolean canReadLocation() {
                        return PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }

                    @Override
                    public boolean canUseMacAddress() {
                        return deviceCallback.canUseMacAddress();
                    }

                    @Override
                    public String getMacAddress() {
                        return deviceCallback.getMacAddress();
                    }

                    @Override
                    public boolean canUseOaid() {
                        return deviceCallback.canUseOaid();
                    }

                    @Override
                    public String getOaid() {
                        return deviceCallback.getOaid();
                    }

                    @Override
                    public String getAndroidId() {
                        return deviceCallback.getAndroidId();
                    }

                    @Override
                    public boolean canUsePhoneState() {
                        return deviceCallback.canUsePhoneState();
                    }

                    @Override
                    public String getImei() {
                        return deviceCallback.getImei();
                    }

                    @Override
                    public String[] getImeis() {
                        return deviceCallback.getImeis();
                    }

                    @Override
                    public boolean canUseStoragePermission() {
                        return PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
            } else {
                // Without a callback, only location, phone state and storage are answered here,
                // each from a runtime permission check. The other identifier methods keep
                // KsCustomController's own defaults.
                builder.customController(new KsCustomController() {
                    @Override
                    public boolean canReadLocation() {
                        return PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }

                    @Override
                    public boolean canUsePhoneState() {
                        return PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
                    }

                    @Override
                    public boolean canUseStoragePermission() {
                        return PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
            }
            KsAdSDK.init(context, builder.build());
            // Applied after KsAdSDK.init so the SDK is running when setPersonalRecommend is
            // called, and before setInited.
            if (JalnoRenAd.getInstance().getAdConfig().isDisablePersonalData()) {
                updatePersonalData(true);
            }
            // Stores the app ID so that a later isInited call with the same ID returns early.
            setInited(appId);
            Log.i("JalnoRenAd", getInitLogMessage() + " appId:" + appId);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            LogUtil.e(KsProvider::getInitLogMessage, e);
            // Records status 4 and the stack trace text so the failure reason stays available on
            // the provider after init returns.
            mInitStatus = 4;
            mInitFailMessage = "初始化错误 " + StackTraceUtil.getString(e);
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * Checks AdParam subtypes in order. Banner and VideoPatch support only hybrid type 1, while
     * Splash and Interstitial support types 0 and 1. RewardVideo, FullVideo and Native ignore the
     * hybrid type. For example, a Banner with hybrid type 0 breaks out of its switch and, unless
     * it also matches a later instanceof check, the method returns null.
     */
    @Override
    public Class getHelperClass(Context context, AdParam.Base adParam) {
        if (adParam instanceof AdParam.Banner) {
            switch (adParam.getHybridType()) {
                case 1:
                    return HybridBannerHelper.class;
                default:
                    break;
            }
        }

        if (adParam instanceof AdParam.Splash) {
            switch (adParam.getHybridType()) {
                case 0:
                    return SplashHelper2.class;
                case 1:
                    return HybridSplashHelper.class;
                default:
                    break;
            }
        }

        //插屏
        if (adParam instanceof AdParam.Interstitial) {
            switch (adParam.getHybridType()) {
                case 0:
                    return KsInterstitialAdHelper.class;
                case 1:
                    return HybridInterstitialHelper.class;
                default:
                    break;
            }
        }

        //激励视频
        if (adParam instanceof AdParam.RewardVideo) {
            return RewardVideoHelper2.class;
        }
        //全屏
        if (adParam instanceof AdParam.FullVideo) {
            return KsFullVideoAdHelper.class;
        }
        //信息流原生
        if (adParam instanceof AdParam.Native) {
            return KsNativeAdHelper.class;
        }
        if (adParam instanceof AdParam.VideoPatch) {
            switch (adParam.getHybridType()) {
                case 1:
                    return HybridVideoPatchHelper.class;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public void updatePersonalData(boolean disable) {
        // The SDK takes an "allow" flag, so disable is inverted: disable=true turns personalized
        // recommendation off.
        KsAdSDK.setPersonalRecommend(!disable);
        LogUtil.i(KsProvider::getPersonalDataNotice);
        LogUtil.i(() -> getPersonalDataLog(disable));
    }
}
