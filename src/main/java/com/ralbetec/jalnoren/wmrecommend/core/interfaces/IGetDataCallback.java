/*
 * Delivers a list of recommendation data on success, or an integer code and a message on failure.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;

import java.util.List;

/**
 * 获取推荐数据回调
 */
public interface IGetDataCallback {
    void success(List<RecommendsData> list);

    void fail(int code, String msg);
}
