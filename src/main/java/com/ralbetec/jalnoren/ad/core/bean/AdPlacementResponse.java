/*
 * Gson maps the answer's "data" object onto the placement set, next to the inherited result code
 * and message.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the placement config request.
 */
public class AdPlacementResponse extends BaseResponseBean {
    @SerializedName("data")
    private AdAllPlacement data;

    public AdAllPlacement getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AdPlacementResponse{" + super.toString() + ", data=" + data + '}';
    }
}
