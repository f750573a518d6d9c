package com.jalnoren.plugin.magicview.award.api;

import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.campaign.bean.CampaignResponseBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 激励Api
 */
public interface AwardApi {
    /**
     * 查询运营活动
     *
     * @param url  url
     * @param type 类型
     * @param user 用户
     */
    @FormUrlEncoded
    @POST
    Observable<Response<CampaignResponseBean>> queryCampaign(@Url String url, @Field("type") String type, @Field("user") String user);

    /**
     * 获取激励
     *
     * @param url        url
     * @param campaignId 运营标志
     */
    @FormUrlEncoded
    @POST
    Observable<Response<BaseRespBean<List<AwardBean>>>> getAwardList(@Url String url, @Field("activity_id") String campaignId);

    /**
     * 领取激励
     *
     * @param url        url
     * @param campaignId 运营标志
     */
    @FormUrlEncoded
    @POST
    Observable<Response<BaseRespBean>> receiveAward(@Url String url, @Field("activity_id") String campaignId, @Field("award_id") String awardId);
}
