/*
 * Gson body for a recommend request, with the requested places written as a JSON array named
 * places.
 */
package com.ralbetec.jalnoren.wmrecommend.core.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推荐数据请求体：请求的位置 id
 */
public class RequestBean {
    @SerializedName("places")
    public List<Integer> places;
}
