/*
 * Base of the server answer beans: Gson fills resultCode and resultMessage by their JSON keys, and
 * a subclass such as AdPlacementResponse adds its data field.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the ad server's answers: a result code ("0" is success) and message.
 */
public class BaseResponseBean {
    public static final String RESULT_CODE_SUCCESS = "0";
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("resultMessage")
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isSuccess() {
        // Calling equals on the constant keeps a null or missing resultCode from throwing; such an
        // answer counts as a failure.
        return RESULT_CODE_SUCCESS.equals(resultCode);
    }

    @Override
    public String toString() {
        return "BaseResponseBean{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                '}';
    }
}
