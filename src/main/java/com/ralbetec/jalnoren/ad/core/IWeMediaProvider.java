/*
 * Contract for a provider that tracks request lists, reports whether a request is pending, and
 * reacts to backgrounding and exit.
 */
package com.ralbetec.jalnoren.ad.core;

import java.util.List;

/**
 * 自媒体接口定义
 */
public interface IWeMediaProvider {
    boolean isHasRequest();
    void setRequestList(List<Integer> requestList);
    void setLastRequestList(List<Integer> requestList);
    void intoBackground();
    void exit(Runnable runnable);
}
