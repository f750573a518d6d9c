/*
 * Retrofit declarations for the ad servers: uploading stats, fetching placements, and a plain GET.
 * Each method takes its URL per call through @Url and carries a dynamic-header entry naming
 * AdHeader as the header class.
 */
package com.ralbetec.jalnoren.ad.strategy.net;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.bean.BaseResponseBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdGetPlaceBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 广告接口
 */
public interface AdApi {

    @POST
    @Headers({"dynamic-header:" + "com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader"})
    Call<BaseResponseBean> postStats(@Url String url, @Body AdStatBean bean);

    @POST
    @Headers({"dynamic-header:" + "com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader"})
    Call<AdPlacementResponse> getPlaces(@Url String url, @Body AdGetPlaceBean bean);

    /**
     * Returns the raw body as a String; the one caller in AdNetManager only logs whether the call
     * completed.
     */
    @GET
    @Headers({"dynamic-header:" + "com.ralbetec.jalnoren.ad.strategy.server.base.AdHeader"})
    Call<String> fetchUrl(@Url String url);
}
