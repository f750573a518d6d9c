/*
 * Plain public-field holder for one campaign award and its downloaded icon.
 */
package com.jalnoren.plugin.magicview.campaign.bean;

/**
 * 活动奖励
 */
public class AwardBean {
    public String awardId;
    public String awardIconUrl;
    public String campaignCode;
    /** 图标下载到本地的路径 */
    public String localImgPath;
}
