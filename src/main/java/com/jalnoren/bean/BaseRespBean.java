/*
 * Generic response envelope whose payload type T is chosen by the caller's parser.
 */
package com.jalnoren.bean;

/**
 * 接口通用返回，status 为 "1" 表示成功
 */
public class BaseRespBean<T> {
    private String status;
    private T data;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
