/*
 * Wraps a list of BlackListBean entries with an int type tag, which the existing comment marks as
 * 1 for blacklist. Both fields are public and set by plain setters with no checks.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * Description:暂时缓存的黑名单Bean
 */
public class BlackListCacheBean {


    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 1-黑名单
     */
    public int type;
    public List<BlackListBean> blackList;

    public List<BlackListBean> getBlackList() {
        return blackList;
    }

    public int getType() {
        return type;
    }

    public void setBlackList(List<BlackListBean> blackList) {
        this.blackList = blackList;
    }

    public void setType(int type) {
        this.type = type;
    }

}
