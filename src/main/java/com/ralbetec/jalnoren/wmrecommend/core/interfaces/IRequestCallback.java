/*
 * Result of a request: a parsed ResultDataBean on success, or an error string.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

import com.ralbetec.jalnoren.wmrecommend.core.bean.ResultDataBean;

/**
 * 请求回调
 */
public interface IRequestCallback {
    void success(ResultDataBean bean);

    void fail(String error);
}
