/*
 * Gson target for the built-in data: the JSON key places maps each place id, parsed to an Integer
 * key, to its list of recommendations.
 */
package com.ralbetec.jalnoren.wmrecommend.core.defaultdata.bean;

import com.google.gson.annotations.SerializedName;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

import java.util.List;
import java.util.Map;

/**
 * 内置默认数据（assets/res/android_zh.json）：按位置 id 给出的推荐内容，图片素材 id 为 -1
 */
public class DefaultData {
    @SerializedName("places")
    public Map<Integer, List<RecommendsBean>> places;

    public Map<Integer, List<RecommendsBean>> getPlaces() {
        return places;
    }
}
