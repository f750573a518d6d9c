/*
 * Receives the count of deleted rows, or a failure of the asynchronous operation.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

/**
 * 数据库删除回调
 */
public interface IDeleteDbCallback {
    void onDeleteComplete(long rows);

    void onAsyncOperateFailed();
}
