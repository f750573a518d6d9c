/*
 * Campaign entry that holds only a code, read-only after parsing.
 */
package com.jalnoren.bean;

/**
 * 活动
 */
public class CampaignBean {
    private String code;

    public String getCode() {
        return code;
    }
}
