/*
 * One blacklist entry built from a recommendation: create copies the update time and identifier
 * and sets the remaining show count to the recommendation's show times minus one. reduceShowNum
 * then counts it down, and showNumIsDepleted reports when an entry that has an identifier has no
 * shows left.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Description:单个黑名单Bean
 */
public class BlackListBean {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static BlackListBean create(RecommendsBean recommendsBean) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{recommendsBean}, null, changeQuickRedirect, true, "create(RecommendsBean)", new Class[]{RecommendsBean.class}, BlackListBean.class);
        if (patchProxyResult.isSupported) {
            return (BlackListBean) patchProxyResult.result;
        }
        BlackListBean blackListBean = new BlackListBean();
        blackListBean.setUpdateTime(recommendsBean.getUpdateTime());
        blackListBean.setIdent(recommendsBean.getIdentifier());
        // The count starts one below showTimes: with showTimes 3 it is 2 and two reduceShowNum
        // calls make it depleted; with showTimes 1 it is depleted at once.
        blackListBean.setShowNum(recommendsBean.getShowTimes() - 1);
        return blackListBean;
    }

    /**
     * 标识
     */
    public String ident;

    /**
     * 剩余展示次数
     */
    public int showNum;

    /**
     * 该App在黑名单的更新时间
     */
    public int updateTime;

    public String getIdent() {
        return ident;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    /**
     * No lower bound: more calls push the count below zero, which still reads as depleted.
     */
    public void reduceShowNum() {
        this.showNum--;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public boolean showNumIsDepleted() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "showNumIsDepleted()", new Class[]{}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // An entry with a null or empty ident never reports depleted, whatever its showNum.
        return !TextUtils.isEmpty(ident) && showNum <= 0;
    }
}
