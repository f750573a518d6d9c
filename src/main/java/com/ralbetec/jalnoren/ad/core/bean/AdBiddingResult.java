/*
 * Holds the outcome of one bidding round: price, second price, loss-reason code, win flag and the
 * winning provider type. The fields are plain getters and setters with no checks between them, so
 * a result can, for example, have win set to true while also carrying a loss reason. The static
 * getLossReson turns a reason code into a Chinese label for display or logging.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.AdProviderType;

/**
 * 竞价结果回调封装类
 */
public class AdBiddingResult {
    //成功
    public static final int LOSS_REASON_SUCCESS = 0;
    //竞争力不足
    public static final int LOSS_REASON_LOW_PRICE = 1;
    //返回超时
    public static final int LOSS_REASON_TIME_OUT = 2;
    //无广告回包
    public static final int LOSS_REASON_NO_AD = 3;
    //回包不合法
    public static final int LOSS_REASON_AD_DATA_ERROR = 4;
    //内部错误
    public static final int LOSS_REASON_INTERNAL_ERROR = 5;
    //其他
    public static final int LOSS_REASON_OTHER = 6;

    private float price;        // 广告价格
    private float secondPrice;  // 次高价格
    /**
     * Defaults to 0, which equals LOSS_REASON_SUCCESS, so a result whose reason was never set
     * reads as success.
     */
    private int lossReason;     // 竞价结果原因，值为AdBiddingResult.LOSS_REASON_*
    private boolean win;       // 是否赢得本次竞价
    /**
     * Stays null until setWinAdProviderType is called.
     */
    private AdProviderType winAdProviderType;

    public int getLossReason() {
        return lossReason;
    }

    public float getPrice() {
        return price;
    }

    public float getSecondPrice() {
        return secondPrice;
    }

    public AdProviderType getWinAdProviderType() {
        return winAdProviderType;
    }

    public boolean isWin() {
        return win;
    }

    public void setLossReason(int lossReason) {
        this.lossReason = lossReason;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSecondPrice(float secondPrice) {
        this.secondPrice = secondPrice;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public void setWinAdProviderType(AdProviderType winAdProviderType) {
        this.winAdProviderType = winAdProviderType;
    }

    /**
     * Codes 0 through 6 each get their own label. Any other code, such as 7 or -1, returns the
     * same "其他" label as LOSS_REASON_OTHER, so the text alone cannot tell an unknown code from 6.
     */
    public static String getLossReson(int lossReason) {
        switch (lossReason) {
            case LOSS_REASON_SUCCESS:
                return "成功";
            case LOSS_REASON_LOW_PRICE:
                return "竞争力不足";
            case LOSS_REASON_TIME_OUT:
                return "返回超时";
            case LOSS_REASON_NO_AD:
                return "无广告回包";
            case LOSS_REASON_AD_DATA_ERROR:
                return "回包不合法";
            case LOSS_REASON_INTERNAL_ERROR:
                return "内部错误";
            case LOSS_REASON_OTHER:
                return "其他";
            default:
                break;
        }
        return "其他";
    }
}
