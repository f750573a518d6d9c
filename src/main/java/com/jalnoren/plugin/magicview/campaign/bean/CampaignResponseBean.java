/*
 * Plain holder for a campaign query reply: a status and a campaign list.
 */
package com.jalnoren.plugin.magicview.campaign.bean;

import com.jalnoren.bean.CampaignBean;

import java.util.List;

/**
 * 活动查询的应答
 */
public class CampaignResponseBean {
    public String status;
    public List<CampaignBean> data;
}
