/*
 * Mirrors BlackListCacheBean for the preinstall list: an int type tag, marked 1 by the existing
 * comment, and a list of RecommendsBean entries, with plain accessors and no validation.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * Description:暂时缓存的预安装列表Bean
 */
public class PreparedListCacheBean {


    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 1-预安装
     */
    public int type;
    public List<RecommendsBean> preparedList;

    public List<RecommendsBean> getPreparedList() {
        return preparedList;
    }

    public int getType() {
        return type;
    }


    public void setPreparedList(List<RecommendsBean> preparedList) {
        this.preparedList = preparedList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
