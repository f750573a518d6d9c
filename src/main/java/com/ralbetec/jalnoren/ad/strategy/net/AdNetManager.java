/*
 * Sends the ad SDK's network requests through the shared AdApi: fetching placements, uploading
 * stats, and a GET whose result is only logged. The singleton registers itself as the
 * NetManagerBridge's net manager when first created. Each request is asynchronous through enqueue.
 * Results reach the caller's optional callback, and errors reported by ApiCallback, a body flagged
 * unsuccessful, and exceptions while reading the body all go down the error path. Log text is
 * supplied through lambdas, so LogUtil decides whether the strings are built.
 */
package com.ralbetec.jalnoren.ad.strategy.net;

import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.bean.BaseResponseBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdGetPlaceBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bridge.NetManagerBridge;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.server.base.ApiCallback;
import com.ralbetec.jalnoren.ad.strategy.server.base.ErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.util.DeviceLevel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 广告内网络连接管理类
 */
public class AdNetManager implements NetManagerBridge.INetManager {

    private static final String getAdsTag = "Server getAds";
    private static final String getUrlTag = "Server getUrl";
    private static final String postStatsTag = "Server postStats";

    /**
     * Gets the parsed response on success, or an error string built by ErrorFactory otherwise.
     */
    public interface PlacementCallback {
        void onPlacements(AdPlacementResponse placementResponse);
        void onPlacementError(String errorMsg);
    }

    public interface StatsCallback {
        void onStatsSuccess();
        void onStatsFailure();
    }


    private static AdNetManager instance;

    private AdNetManager() {
    }

    /**
     * Registration with the bridge happens only once, when the first instance is created inside
     * the lock.
     */
    public static synchronized AdNetManager getInstance() {
        if (instance == null) {
            synchronized (AdNetManager.class) {
                if (instance == null) {
                    instance = new AdNetManager();
                    NetManagerBridge.getInstance().setNetManager(instance);
                }
            }
        }
        return instance;
    }

    public void requestPlacements(IThirdAnalyticsEventRecorder thirdAnalyticsEventRecorder, final PlacementCallback callback) {
        LogUtil.i("Send", () -> getAdsTag());
        AdGetPlaceBean bean = new AdGetPlaceBean();
        bean.setPhoneLevel(DeviceLevel.getDeviceLevel());

        // When a recorder is given, the device level and concurrency are also logged as an
        // analytics event, both as strings; a null recorder skips the event and the request still
        // goes out.
        if (thirdAnalyticsEventRecorder != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("Level", "" + DeviceLevel.getDeviceLevel());
            params.put("Condition", "" + DeviceLevel.getConcurrency());
            thirdAnalyticsEventRecorder.logEvent("AD_Devicelevel_0B9302022PA", params);
        }

        // getApi builds the API on first use, so the first request sent through this class also
        // configures BBNetwork.
        AdApiProvider.getApi().getPlaces(AdApiProvider.getPlacesUrl(), bean).enqueue(new ApiCallback<AdPlacementResponse>() {
            private String networkErrorMessage(String msg) {
                return "Server onFail network error:" + msg;
            }

            @Override
            public void onApiError(int errorCode, String errorMsg) {
                LogUtil.e("Send", () -> networkErrorMessage(errorMsg));
                if (callback != null) {
                    // Errors from ApiCallback keep their own code and message; the codes 3000 and
                    // 3001 below come from this method.
                    callback.onPlacementError(ErrorFactory.create(errorCode, errorMsg));
                }
            }

            @Override
            public void onApiResponse(Call<AdPlacementResponse> call, Response<AdPlacementResponse> response) {
                try {
                    // A null body throws NullPointerException here, which the catch turns into
                    // error 3001 with the exception's message.
                    if (response.body().isSuccess()) {
                        AdPlacementResponse placementResponse = response.body();
                        if (callback != null) {
                            callback.onPlacements(placementResponse);
                        }
                    } else {
                        if (callback != null) {
                            // The server answered but flagged failure: code 3000, with the
                            // server's result code as the message.
                            callback.onPlacementError(ErrorFactory.create(3000, response.body().getResultCode()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onPlacementError(ErrorFactory.create(3001, e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Reports only success or failure; the callback cannot tell a network error from a failure
     * flag or an exception while reading the body.
     */
    public void uploadStats(AdStatBean bean, final StatsCallback callback) {
        LogUtil.i("Send", () -> postStatsTag());
        AdApiProvider.getApi().postStats(AdApiProvider.getStatsUrl(), bean).enqueue(new ApiCallback<BaseResponseBean>() {
            private String successMessage() {
                return "uploadStats onSuccess";
            }

            private String networkErrorMessage(String msg) {
                return "Server onFail network error:" + msg;
            }

            @Override
            public void onApiError(int errorCode, String errorMsg) {
                LogUtil.e("Send", () -> networkErrorMessage(errorMsg));
                if (callback != null) {
                    callback.onStatsFailure();
                }
            }

            @Override
            public void onApiResponse(Call<BaseResponseBean> call, Response<BaseResponseBean> response) {
                try {
                    // As with placements, a missing body lands in the catch and reports failure.
                    if (response.body().isSuccess()) {
                        LogUtil.i("Send", () -> successMessage());
                        if (callback != null) {
                            callback.onStatsSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onStatsFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onStatsFailure();
                    }
                }
            }
        });
    }


    /**
     * These getters feed the logging lambdas, which LogUtil calls to get the message.
     */
    private static String getUrlTag() {
        return getUrlTag;
    }

    private static String getAdsTag() {
        return getAdsTag;
    }

    private static String postStatsTag() {
        return postStatsTag;
    }

    @Override
    public void getUrl(String url) {
        LogUtil.i("Send", () -> getUrlTag());
        AdApiProvider.getApi().fetchUrl(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LogUtil.i("Send", () -> successMessage());
            }

            private String successMessage() {
                return "下载上报Success";
            }

            private String failMessage() {
                return "下载上报Success";
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtil.e("Send", () -> failMessage());
            }
        });
    }
}
