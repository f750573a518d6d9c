/*
 * Events from a recommendation view: cancel, next, showing a recommendation, and a click that
 * carries a callback for its follow-up action.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

/**
 * 推荐内容的展示、点击回调
 */
public interface IRecommendsAppCallback {
    void cancel();

    void onClick(RecommendsBean recommendsBean, IClickActionCallback clickActionCallback);

    void onShow(RecommendsBean recommendsBean);

    void next();
}
