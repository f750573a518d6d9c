/*
 * Connects the TTAdSdk ad SDK to the BaseAdProvider contract. Initialisation marks the provider as
 * initialising and builds a TTAdConfig from the app id, the app name, the debug flag and global
 * extra settings. Success or failure is then recorded through the SDK's asynchronous callback or a
 * caught exception. getHelperClass chooses a helper class from the request type and its hybrid
 * type. The personal-data methods send a one-entry personal_ads_type setting to the running SDK.
 */
package com.ralbetec.jalnoren.ad.csj;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.ExtraConfig;
import com.ralbetec.jalnoren.ad.core.internal.util.ApkUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.PermissionUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ReflectUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjBannerHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjFullVideoHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjInterstitialHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjNativeFeedHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjRewardVideoHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjSplashHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.CsjVideoPatchHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.AdLoadManager;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.HybridBannerHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.HybridInterstitialHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.HybridSplashHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.HybridSplashFeedHelper;
import com.ralbetec.jalnoren.ad.csj.adapter.hybrid.HybridVideoPatchHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 逻辑描述：穿山甲Provider
 */
public class CsjProvider extends BaseAdProvider {
    @Override
    public String getVersion() {
        // Any failure in the reflective read, such as a missing constant or a value that is not a
        // String, falls through to the fixed fallback below.
        try {
            //反射读取SDK版本，失败时返回默认版本
            return (String) ReflectUtil.getStaticProperty("com.bytedance.sdk.openadsdk.TTAdConstant", "SDK_VERSION_NAME");
        } catch (Exception e) {
        }
        return "4.5.2.2";
    }

    @Override
    public void init(Context context, AdConfig adConfig) {
        // If the provider is already initialised for this app id it returns at once; otherwise
        // only a non-empty app id reaches the SDK.
        if (isInited(adConfig.getCsjAppId()))
            return;
        if (!TextUtils.isEmpty(adConfig.getCsjAppId())) {
            // Delegates to the three-argument overload with an empty key.
            init(context, adConfig.getCsjAppId(), "");
        }
    }

    @Override
    public final void init(Context context, String appId, String key, IInitCallback callback) {
        try {
            // The initialising state is set before the SDK call, so it is already in place while
            // the asynchronous callback is pending.
            setIniting();
            TTAdConfig.Builder builder = new TTAdConfig.Builder();
            builder.appId(appId)
                    .appName(ApkUtil.getAppName(context))
                    .useTextureView(true)
                    .titleBarTheme(1)
                    .debug(JalnoRenAd.getInstance().getAdConfig().isDebug())
                    .directDownloadNetworkType(4)
                    .supportMultiProcess(false);
            // Download notifications are turned off only when the global extra config asks for it;
            // otherwise the builder keeps its default.
            if (ExtraConfig.Csj.disableCsjDownloadNotification) {
                builder.allowShowNotify(false);
            }
            builder.customController(new TTCustomController() {
                @Override
                public boolean isCanUseLocation() {
                    // The SDK may use location only while the coarse location permission is
                    // granted, and it is always refused Wi-Fi state.
                    return PermissionUtil.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
                }

                @Override
                public boolean isCanUseWifiState() {
                    return false;
                }
            });
            //是否禁用个性化广告
            if (JalnoRenAd.getInstance().getAdConfig().isDisablePersonalData()) {
                // This is the same one-entry JSON array that getData builds for "0", written
                // inline, so personalised ads are off from the first init.
                builder.data("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]");
                LogUtil.i(CsjProvider::getDisablePersonalDataLog);
                LogUtil.i(CsjProvider::getUpdateAdConfigDisabledLog);
            }
            TTAdSdk.init(context, builder.build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    // On success the app id is recorded through setInited, and then the optional
                    // callback is notified.
                    setInited(appId);
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    LogUtil.i(() -> failMessage(code, msg));
                    // The SDK's fail callback and a thrown exception both set the status to 4 and
                    // store a readable message, and in both cases the callback may be null.
                    mInitStatus = 4;
                    mInitFailMessage = "初始化错误 code:" + code + ",message:" + msg;
                    if (null != callback) {
                        callback.onFail();
                    }
                }
            });
            // This log runs as soon as TTAdSdk.init returns, whether or not the success or fail
            // callback has run yet.
            Log.i("JalnoRenAd", "CsjProvider init appId:" + appId);
        } catch (Exception e) {
            LogUtil.e(CsjProvider::getInitLog, e);
            mInitStatus = 4;
            // The stack trace text is appended, so the stored failure message carries the cause of
            // the exception.
            mInitFailMessage = "初始化错误 " + StackTraceUtil.getString(e);
            if (null != callback)
                callback.onFail();
        }

    }

    @Override
    public Class getHelperClass(Context context, AdParam.Base adParam) {
        // Returns null when no branch matches, including any hybrid type not listed; for example,
        // a Splash with hybrid type 2 maps to HybridSplashHelper, while an Interstitial with
        // hybrid type 2 returns null.
        Class<?> handlerClass = null;
        if (adParam instanceof AdParam.Banner) {
            // For banners, hybrid type 2 maps to AdLoadManager rather than to a banner helper.
            switch (adParam.getHybridType()) {
                case 0:
                    handlerClass = CsjBannerHelper.class;
                    break;
                case 1:
                    handlerClass = HybridBannerHelper.class;
                    break;
                case 2:
                    handlerClass = AdLoadManager.class;
                    break;
            }
        } else if (adParam instanceof AdParam.Splash) {
            //区分是开屏还是开屏feeds
            switch (adParam.getHybridType()) {
                case 0:
                    handlerClass = CsjSplashHelper.class;
                    break;
                case 1:
                    handlerClass = HybridSplashFeedHelper.class;
                    break;
                case 2:
                    handlerClass = HybridSplashHelper.class;
                    break;
            }
        } else if (adParam instanceof AdParam.RewardVideo) {
            // Reward video, full video and native requests ignore the hybrid type and always get
            // one fixed helper.
            handlerClass = CsjRewardVideoHelper.class;
        } else if (adParam instanceof AdParam.Interstitial) {
            switch (adParam.getHybridType()) {
                case 0:
                    handlerClass = CsjInterstitialHelper.class;
                    break;
                case 1:
                    handlerClass = HybridInterstitialHelper.class;
                    break;
            }
        } else if (adParam instanceof AdParam.FullVideo) {
            handlerClass = CsjFullVideoHelper.class;
        } else if (adParam instanceof AdParam.Native) {
            handlerClass = CsjNativeFeedHelper.class;
        } else if (adParam instanceof AdParam.VideoPatch) {
            switch (adParam.getHybridType()) {
                case 0:
                    handlerClass = CsjVideoPatchHelper.class;
                    break;
                case 1:
                    handlerClass = HybridVideoPatchHelper.class;
                    break;
            }
        }
        return handlerClass;
    }

    //region 个性化算法推荐
    @Override
    public void updatePersonalData(boolean disable) {
        // true maps to "0" and false maps to "1", matching the meanings printed by
        // getPersonalDataOptionLog.
        updatePersonalData(disable ? "0" : "1");
    }

    /**
     * Builds a JSON array holding one object, so config "1" gives
     * [{"name":"personal_ads_type","value":"1"}]; if the JSON calls fail it returns an empty
     * string.
     */
    private String getData(String config) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            jsonObject.put("value", config);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void updatePersonalData(String config) {
        // A fresh builder carries only the data entry, and it is applied through updateAdConfig
        // rather than by repeating init.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(getData(config))
                .build());
        LogUtil.i(CsjProvider::getPersonalDataOptionLog);
        LogUtil.i(() -> getUpdateAdConfigLog(config));
    }

    /**
     * Explains what both option values mean in one line that is logged before the chosen option.
     */
    private static String getPersonalDataOptionLog() {
        return "CsjProvider updatePersonalData " +
                "0，屏蔽个性化推荐⼴告 " +
                "1，不屏蔽个性化推荐⼴告";
    }

    private static String getUpdateAdConfigLog(String option) {
        return "CsjProvider updatePersonalData updateAdConfig :" + option;
    }
    //endregion

    //region 日志
    private static String getInitLog() {
        return "CsjProvider init";
    }


    private static String failMessage(int code, String msg) {
        return "TTAdSdk fail code:" + code + " message:" + msg;
    }


    private static String getDisablePersonalDataLog() {
        return "CsjProvider updatePersonalData " +
                "0，屏蔽个性化推荐⼴告 " +
                "1，不屏蔽个性化推荐⼴告";
    }


    /**
     * Option 0 is fixed in the text because this log is written only from init when personal data
     * is disabled.
     */
    private static String getUpdateAdConfigDisabledLog() {
        return "CsjProvider updatePersonalData updateAdConfig 0";
    }
    //endregion


}
