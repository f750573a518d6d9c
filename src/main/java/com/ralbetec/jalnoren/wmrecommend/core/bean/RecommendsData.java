/*
 * Couples one RecommendsBean with an IRecommendsAppCallback as a single item, which the existing
 * comment names adapter data. The setters store the references as given, so several items can
 * share one callback instance and changes to the bean show through every holder.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.meituan.robust.ChangeQuickRedirect;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRecommendsAppCallback;

/**
 * Description:适配器数据实体类
 */
public class RecommendsData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public IRecommendsAppCallback mIRecommendsAppCallback;

    public RecommendsBean mRecommendsBean;

    public IRecommendsAppCallback getIRecommendsAppCallback() {
        return mIRecommendsAppCallback;
    }

    public RecommendsBean getRecommendsBean() {
        return mRecommendsBean;
    }

    public void setIRecommendsAppCallback(IRecommendsAppCallback IRecommendsAppCallback) {
        mIRecommendsAppCallback = IRecommendsAppCallback;
    }

    public void setRecommendsBean(RecommendsBean recommendsBean) {
        mRecommendsBean = recommendsBean;
    }
}
