/*
 * Connects the recommend SDK behind WMRCoreManager to the ad framework's provider interface. init
 * builds a WMRConfig from the global JalnoRenAd ad config, wires analytics and age callbacks that
 * forward to that config, starts the SDK and records the init status on the base provider.
 * getHelperClass picks a helper class for each ad type. The request-list, background and exit
 * calls are forwarded to the same WMRCoreManager singleton, and hasRequest notes that a request
 * list has been passed.
 */
package com.ralbetec.jalnoren.ad.wemedia;

import android.content.Context;
import android.util.Log;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.IWeMediaProvider;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.wemedia.internal.WeMediaNativeHelper;
import com.ralbetec.jalnoren.ad.wemedia.internal.helper.WeMediaBannerHelper;
import com.ralbetec.jalnoren.ad.wemedia.internal.helper.WeMediaInterstitialHelper;
import com.ralbetec.jalnoren.ad.wemedia.internal.helper.WeMediaSplashHelper;
import com.ralbetec.jalnoren.ad.wemedia.internal.helper.WeMediaVideoPatchHelper;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IAnalyticsInterface;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRExitListener;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.util.List;
import java.util.Map;

/**
 * 自媒体
 */
public class WeMediaProvider extends BaseAdProvider implements IWeMediaProvider {
    /**
     * Starts false and is set true by either setRequestList or setLastRequestList. Nothing here
     * resets it.
     */
    private boolean hasRequest;


    @Override
    public String getVersion() {
        // Reports the recommend SDK's version, not one kept by this provider.
        return WMRCoreManager.getInstance().getSDKVersion();
    }


    @Override
    public void init(Context context, AdConfig adConfig) {
        // The adConfig argument is not used here. Initialization status is checked with an empty
        // key, and an empty key and secret are passed on.
        if (isInited("")) {
            return;
        }
        init(context, "", "");
    }

    @Override
    public final void init(Context context, String platformAppKey, String platformAppSecret, IInitCallback callback) {
        try {
            // setIniting marks the provider as initializing before any SDK work. setInited runs
            // only after WMRCoreManager.init returns, so an exception anywhere in between ends in
            // the failure branch.
            setIniting();
            // The config comes from the JalnoRenAd singleton, not from a parameter, so it must be
            // set up there first. A null config would throw here and be reported as an init
            // failure.
            AdConfig adConfig = JalnoRenAd.getInstance().getAdConfig();

            WMRConfig config = new WMRConfig();
            config.setBusinessId(adConfig.getBusinessId());
            config.setContext(context);
            config.setChannel(adConfig.getChannel());
            config.setScreenVertical(adConfig.isScreenVertical());
            config.setDebug(adConfig.isDebug());
            // The back-end host setting (read by the ad clients too) points the recommend requests at this machine.
            config.setHeadInDemoMode(System.getProperty("jalnoren.ad.host"));

            //产品id
            config.setAiolosProductId(adConfig.getProductId());

            //事件收集者
            config.setIAnalyticsInterface(new IAnalyticsInterface() {
                @Override
                public void recordEvent(String s) {
                    // Each analytics method forwards its arguments unchanged to the recorder. The
                    // recorder is fetched from the captured adConfig on every call rather than
                    // stored.
                    adConfig.getAnalyticsEventRecorder().recordEvent(s);
                }

                @Override
                public void recordEvent(String s, String s1) {
                    adConfig.getAnalyticsEventRecorder().recordEvent(s, s1);
                }

                @Override
                public void recordEvent(String s, String s1, String s2) {
                    adConfig.getAnalyticsEventRecorder().recordEvent(s, s1, s2);

                }

                @Override
                public void calculateEvent(String s) {
                    adConfig.getAnalyticsEventRecorder().calculateEvent(s);
                }

                @Override
                public void calculateEvent(String s, String s1) {
                    adConfig.getAnalyticsEventRecorder().calculateEvent(s, s1);
                }

                @Override
                public void calculateEvent(String s, String s1, String s2) {
                    adConfig.getAnalyticsEventRecorder().calculateEvent(s, s1, s2);
                }

                @Override
                public void startTrack(String s, Map<String, String> map) {
                    adConfig.getAnalyticsEventRecorder().startTrack(s, map);
                }

                @Override
                public String getSessionId() {
                    // Without a WeMedia callback, the session id, like the ad age below, is an
                    // empty string rather than null.
                    if (adConfig.getWeMediaCallBack() != null) {
                        return adConfig.getWeMediaCallBack().getAiolosSessionId();
                    }
                    return "";
                }
            });

            //自媒体回调
            config.setCallback(new IWMRCallback() {
                @Override
                public String getAdAge() {
                    if (adConfig.getWeMediaCallBack() != null) {
                        return adConfig.getWeMediaCallBack().getAdAge();
                    }
                    return "";
                }
            });
            WMRCoreManager.getInstance().init(config);
            setInited(platformAppKey);
            Log.i("JalnoRenAd", "WeMediaProvider init appId:" + platformAppKey);
            // callback is optional; a null callback skips notification on both the success and
            // failure paths.
            if (callback != null) {
                callback.onSuccess();

            }
        } catch (Exception e) {
            LogUtil.e(() -> describeInit(), e);
            // mInitStatus and mInitFailMessage are inherited fields. The message appends the full
            // stack trace text to a fixed prefix.
            mInitStatus = 4;
            mInitFailMessage = "初始化错误 " + StackTraceUtil.getString(e);
            if (callback != null) {
                callback.onFail();
            }
        }

    }



    @Override
    public Class getHelperClass(Context context, AdParam.Base baseParam) {
        // Returns null when no helper applies. Banner, Splash, Interstitial and VideoPatch need
        // hybrid type 1, so a Banner with hybrid type 2 gets null. Native always gets
        // WeMediaNativeHelper, and any other param type gets null.
        Class clazz = null;
        if (baseParam instanceof AdParam.Banner) {
            if (baseParam.getHybridType() == 1) {
                clazz = WeMediaBannerHelper.class;
            }

        } else if (baseParam instanceof AdParam.Splash) {
            if (baseParam.getHybridType() == 1) {
                clazz = WeMediaSplashHelper.class;
            }

        } else if (baseParam instanceof AdParam.Interstitial) {
            if (baseParam.getHybridType() == 1) {
                clazz = WeMediaInterstitialHelper.class;
            }
        } else if (baseParam instanceof AdParam.Native) {
            clazz = WeMediaNativeHelper.class;
        } else if (baseParam instanceof AdParam.VideoPatch) {
            if (baseParam.getHybridType() == 1) {
                clazz = WeMediaVideoPatchHelper.class;
            }
        }
        return clazz;
    }

    @Override
    public void updatePersonalData(boolean isChild) {
    }

    @Override
    public boolean isHasRequest() {
        return hasRequest;
    }

    @Override
    public void setRequestList(List<Integer> requestPlacesInfo) {
        // Both list setters set hasRequest before forwarding, so isHasRequest reports true even if
        // the SDK call then throws.
        hasRequest = true;
        WMRCoreManager.getInstance().setRequestPlacesInfo(requestPlacesInfo);
    }

    @Override
    public void setLastRequestList(List<Integer> adCachePositions) {
        hasRequest = true;
        // The cache positions go to prepareCacheData, while setRequestList passes the request
        // places to setRequestPlacesInfo.
        WMRCoreManager.getInstance().prepareCacheData(adCachePositions);

    }

    @Override
    public void exit(final Runnable exitCallback) {
        // exitCallback runs from the SDK's onExit rather than directly in this method. A null
        // callback is allowed and skipped.
        WMRCoreManager.getInstance().exit(new IWMRExitListener() {
            @Override
            public void onExit() {
                if (exitCallback != null) {
                    exitCallback.run();
                }
            }
        });
    }

    @Override
    public void intoBackground() {
        WMRCoreManager.getInstance().intoBackground();
    }

    /**
     * Passed as a lambda to LogUtil.e together with the caught exception.
     */
    private static String describeInit() {
        return "WeMediaProvider init";
    }
}
