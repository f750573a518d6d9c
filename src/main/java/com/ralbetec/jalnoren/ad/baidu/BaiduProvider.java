/*
 * Connects the Baidu ad SDK to the shared provider framework. init(Context, AdConfig) reads the
 * Baidu app id and, unless that id is already marked inited, passes it on with an empty media id.
 * The four-argument init then builds and starts the SDK config, sets its permission flags, applies
 * the global personal-data switch and records the id as inited, reporting the result through the
 * optional callback. getHelperClass maps each ad parameter type, plus its hybrid type for some
 * ads, to the helper class that loads and shows that ad.
 */
package com.ralbetec.jalnoren.ad.baidu;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduBannerHelper;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduFullVideoHelper;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduInterstitialHelper;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduNativeHelper;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduRewardVideoHelper;
import com.ralbetec.jalnoren.ad.baidu.helper.BaiduSplashHelper;
import com.ralbetec.jalnoren.ad.baidu.nativeexpress.BaiduNativeExpressVideoHelper;
import com.ralbetec.jalnoren.ad.baidu.nativeexpress.HybridBannerHelper;
import com.ralbetec.jalnoren.ad.baidu.nativeexpress.HybridInterstitialHelper;
import com.ralbetec.jalnoren.ad.baidu.nativeexpress.HybridSplashHelper;
import com.ralbetec.jalnoren.ad.baidu.nativeexpress.HybridVideoPatchAltHelper;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.util.ApkUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.PermissionUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;

public class BaiduProvider extends BaseAdProvider {

    private static String getInitTag() {
        return "BaiduProvider init";
    }

    private static String getLimitAdsHint() {
        return "BaiduProvider setLimitPersonalAds true为限制个性化推荐 false为启用个性化推荐";
    }

    /**
     * Reads the SDK's status back after the setter has run, so the log shows the value the SDK now
     * holds rather than only the value passed in.
     */
    private static String getPersonalDataLog(boolean isDisablePersonalData) {
        return "BaiduProvider updatePersonalData MobadsPermissionSettings.setLimitPersonalAds:" + isDisablePersonalData
                + ", getLimitPersonalAdsStatus :" + MobadsPermissionSettings.getLimitPersonalAdsStatus();
    }

    @Override
    public void init(Context context, AdConfig adConfig) {
        // Returns early when isInited reports this app id, so a repeated call with the same config
        // does not start the SDK a second time.
        if (isInited(adConfig.getBaiduAppId())) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so a config without a Baidu id leaves
        // the provider uninitialised, with no callback and no failure status set.
        if (!TextUtils.isEmpty(adConfig.getBaiduAppId())) {
            init(context, adConfig.getBaiduAppId(), "");
        }
    }

    @Override
    public final void init(Context context, String appId, String mediaId, IInitCallback initCallback) {
        try {
            // The status is set to initialising before any SDK call, so if the builder throws, the
            // catch below replaces it with the failure status.
            setIniting();
            BDAdConfig adConfig = new BDAdConfig.Builder()
                    .setAppName(ApkUtil.getAppName(context))
                    .setAppsid(appId)
                    .build(context);
            adConfig.init();
            // App list and device ID access are always granted, while location and storage follow
            // whether the app holds the matching runtime permission at init time.
            MobadsPermissionSettings.setPermissionAppList(true);
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            MobadsPermissionSettings.setPermissionLocation(
                    PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));
            MobadsPermissionSettings.setPermissionStorage(
                    PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            // This reads the global JalnoRenAd config, not the AdConfig given to init, and applies
            // only the true case; when personal data is allowed, the SDK's own default is left
            // unchanged.
            if (JalnoRenAd.getInstance().getAdConfig().isDisablePersonalData()) {
                updatePersonalData(true);
            }
            // Reached only after every SDK call above succeeded, so an exception never records the
            // id as inited.
            setInited(appId);
            Log.i("JalnoRenAd", "BaiduProvider init appId:" + appId);
            if (initCallback != null) {
                initCallback.onSuccess();
            }
        } catch (Exception e) {
            LogUtil.e(BaiduProvider::getInitTag, e);
            // Any exception leaves status 4 with the full stack trace kept as the failure message;
            // onFail itself carries no details.
            mInitStatus = 4;
            mInitFailMessage = "初始化错误 " + StackTraceUtil.getString(e);
            if (initCallback != null) {
                initCallback.onFail();
            }
        }
    }

    @Override
    public String getVersion() {
        return AdSettings.getSDKVersion();
    }

    @Override
    public Class getHelperClass(Context context, AdParam.Base base) {
        // Stays null when nothing matches, e.g. a Banner with hybrid type 2, a VideoPatch with
        // hybrid type 0, or an AdParam type not listed here, so callers must handle a null class.
        Class helper = null;
        if (base instanceof AdParam.Banner) {
            switch (base.getHybridType()) {
                case 0:
                    helper = BaiduBannerHelper.class;
                    break;
                case 1:
                    helper = HybridBannerHelper.class;
                    break;
            }
        } else if (base instanceof AdParam.Splash) {
            switch (base.getHybridType()) {
                case 0:
                    helper = BaiduSplashHelper.class;
                    break;
                case 1:
                    helper = HybridSplashHelper.class;
                    break;
            }
        } else if (base instanceof AdParam.RewardVideo) {
            // Reward video, full video and native ads ignore the hybrid type and always map to one
            // helper each.
            helper = BaiduRewardVideoHelper.class;
        } else if (base instanceof AdParam.Interstitial) {
            switch (base.getHybridType()) {
                case 0:
                    helper = BaiduInterstitialHelper.class;
                    break;
                case 1:
                    helper = HybridInterstitialHelper.class;
                    break;
            }
        } else if (base instanceof AdParam.FullVideo) {
            helper = BaiduFullVideoHelper.class;
        } else if (base instanceof AdParam.Native) {
            helper = BaiduNativeHelper.class;
        } else if (base instanceof AdParam.VideoPatch) {
            // Video patch has no case 0: hybrid type 1 selects the native express video helper and
            // 2 the alternate hybrid helper.
            switch (base.getHybridType()) {
                case 1:
                    helper = BaiduNativeExpressVideoHelper.class;
                    break;
                case 2:
                    helper = HybridVideoPatchAltHelper.class;
                    break;
            }
        }
        return helper;
    }

    @Override
    public void updatePersonalData(boolean isDisablePersonalData) {
        // true limits personalised ads and false enables them; both log lines are only passed to
        // LogUtil as suppliers.
        MobadsPermissionSettings.setLimitPersonalAds(isDisablePersonalData);
        LogUtil.i(BaiduProvider::getLimitAdsHint);
        LogUtil.i(() -> getPersonalDataLog(isDisablePersonalData));
    }

}
