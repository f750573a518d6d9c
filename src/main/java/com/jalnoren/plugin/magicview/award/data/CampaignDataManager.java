/*
 * Reads the stored campaign for a type from SpUtil and parses it with a new Gson on each call. For
 * example, type "a" reads key "campaign_a", and a missing or empty value gives null.
 */
package com.jalnoren.plugin.magicview.award.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.utils.SpUtil;

/**
 * 按类型保存的当前活动（后台下发的活动 JSON，键 "campaign_类型"）
 */
public class CampaignDataManager {
    private static final String KEY_PREFIX = "campaign_";
    private static final CampaignDataManager INSTANCE = new CampaignDataManager();

    public static CampaignDataManager getInstance() {
        return INSTANCE;
    }

    /** 该类型的活动，没有时为 null */
    public CampaignBean getCampaign(String type) {
        String json = SpUtil.getString(KEY_PREFIX + type, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, CampaignBean.class);
    }
}
