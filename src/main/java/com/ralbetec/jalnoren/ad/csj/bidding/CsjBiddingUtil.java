/*
 * Static helpers for client-side bidding through TTClientBidding, with no shared state. They turn
 * SDK error codes into readable messages and send this side's price to the bidder. They also
 * report win or loss results and store a price returned with a loaded ad into an AdUnit. Prices go
 * to the SDK multiplied by 100 and come back from an ad object divided by 100, so the AdUnit and
 * AdBiddingResult prices use units 100 times larger than the SDK's.
 */
package com.ralbetec.jalnoren.ad.csj.bidding;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.Map;

/**
 * 穿山甲竞价。
 */
public class CsjBiddingUtil {

    /**
     * Known codes map to fixed text, and codes 604/605 and 607/608 share a message. For any other
     * code, the caller's message is used. Messages that contain a known connection or SSL failure
     * are cut down to that fixed phrase, so variable details fold into one message.
     */
    public static String getErrorMessage(int errorCode, String message) {
        String errorMsg;
        switch (errorCode) {
            case -1:
                errorMsg = "数据解析失败";
                break;
            case -2:
                errorMsg = "网络错误";
                break;
            case -3:
                errorMsg = "解析数据没有ad";
                break;
            case -4:
                errorMsg = "返回数据缺少必要字段";
                break;
            case -5:
                errorMsg = "BannerAd加载图片失败";
                break;
            case -6:
                errorMsg = "插屏广告图片加载失败";
                break;
            case -7:
                errorMsg = "开屏广告图片加载失败";
                break;
            case -8:
                errorMsg = "频繁请求";
                break;
            case -10:
                errorMsg = "缓存解析失败";
                break;
            case -11:
                errorMsg = "缓存过期";
                break;
            case -12:
                errorMsg = "缓存中没有开屏广告";
                break;
            case 101:
                errorMsg = "渲染结果数据解析失败";
                break;
            case 102:
                errorMsg = "未匹配到主模板";
                break;
            case 103:
                errorMsg = "未匹配到子模板";
                break;
            case 107:
                errorMsg = "模板渲染超时未回调";
                break;
            case 108:
                errorMsg = "模板广告加载超时无返回";
                break;
            case 109:
                errorMsg = "模板加载失败";
                break;
            case 601:
                errorMsg = "链接建立失败";
                break;
            case 602:
                errorMsg = "链接建立超时";
                break;
            case 603:
                errorMsg = "广告返回异常";
                break;
            case 604:
            case 605:
                errorMsg = "广告解析失败";
                break;
            case 606:
                errorMsg = "广告解析异常";
                break;
            case 607:
            case 608:
                errorMsg = "广告读写失败";
                break;
            case 609:
                errorMsg = "广告下载失败";
                break;
            case 610:
                errorMsg = "广告下载异常";
                break;
            case 611:
                errorMsg = "广告请求被取消";
                break;
            case 612:
                errorMsg = "图片加载异常";
                break;
            default:
                // A null or empty message is returned unchanged. This check must come before the
                // contains calls, which would throw on null.
                if (TextUtils.isEmpty(message)) {
                    errorMsg = message;
                    return errorMsg;
                }

                if (message.contains("Failed to connect to api-access.pangolin-sdk-toutiao-b.com")) {
                    errorMsg = "Failed to connect to api-access.pangolin-sdk-toutiao-b.com";
                    return errorMsg;
                }
                // The lowercase variant is returned with a capital first letter, so both spellings
                // produce the same text.
                if (message.contains("failed to connect to api-access.pangolin-sdk-toutiao-b.com")) {
                    errorMsg = "Failed to connect to api-access.pangolin-sdk-toutiao-b.com";
                    return errorMsg;
                }
                if (message.contains("Failed to connect to api-access.pangolin-sdk-toutiao.com")) {
                    errorMsg = "Failed to connect to api-access.pangolin-sdk-toutiao.com";
                    return errorMsg;
                }
                if (message.contains("failed to connect to api-access.pangolin-sdk-toutiao.com")) {
                    errorMsg = "Failed to connect to api-access.pangolin-sdk-toutiao.com";
                    return errorMsg;
                }
                if (message.contains("SSL handshake aborted")) {
                    errorMsg = "SSL handshake aborted";
                    return errorMsg;
                }
                errorMsg = message;
                return errorMsg;
        }

        return errorMsg;
    }

    /**
     * Maps the core loss reason to the code sent to the SDK. For example, 1 gives "102", 5 gives
     * "1" and 2 stays "2". Any other value, such as 3, gives "1000".
     */
    private static String toLossReasonCode(int lossReason) {
        String reasonCode;
        switch (lossReason) {
            case 2:
                reasonCode = "2";
                break;
            case 1:
                reasonCode = "102";
                break;
            case 5:
                reasonCode = "1";
                break;
            default:
                reasonCode = "1000";
        }
        return reasonCode;
    }

    /**
     * A null provider, or a provider not listed here, yields an empty string as the winning bidder
     * code.
     */
    private static String getProviderCode(AdProviderType providerType) {
        String platform = "";
        if (null == providerType) return platform;
        if (providerType == AdProviderType.BAIDU) {
            platform = "bqt";
        } else if (providerType == AdProviderType.GDT) {
            platform = "ylh";
        } else if (providerType == AdProviderType.KS) {
            platform = "kuai";
        }
        return platform;
    }
    private static String describePrice(float price) {
        // Logs the same ×100 value that setBiddingPrice sends, so the log matches what the SDK
        // receives.
        return "CsjUtil sendPrice :" + (double) (price * 100);
    }

    private static String describeWin(AdBiddingResult result) {
        return "CsjUtil sendBiddingResult win, price:" + result.getPrice() * 100;
    }

    private static String describeLoss(AdBiddingResult result, String reasonCode, String winBidder) {
        return "CsjUtil sendBiddingResult loss,winPrice: " + result.getPrice() * 100
                + " reason:" + reasonCode
                + " winBidder:" + winBidder;
    }

    /**
     * 设置基础竞价数据
     *
     * @param price  竞价价格
     */
    public static void setBiddingPrice(float price, TTClientBidding bidder) {
        // A null bidder is ignored. The price is multiplied by 100 before it is sent; for example,
        // 1.5 is sent as 150.0.
        if (null != bidder) {
            LogUtil.i("Bidding", () -> describePrice(price));
            bidder.setPrice((double) (price * 100));
        }
    }

    /**
     * 上报竞价结果
     *
     * @param result 竞价结果
     */
    public static void reportBiddingResult(AdBiddingResult result, TTClientBidding bidder) {
        // Nothing is reported unless both the result and the bidder are non-null.
        if (null != result && null != bidder) {
            if (result.isWin()) {
                // The winning price is scaled by 100, the same way as in setBiddingPrice.
                Double winPrice = (double) (result.getPrice() * 100);
                LogUtil.i("Bidding", () -> describeWin(result));
                bidder.win(winPrice);
            } else {
                Double winPrice = (double) (result.getPrice() * 100);
                // On a loss, a zero price is sent as null rather than 0.0.
                if (winPrice == 0) winPrice = null;
                final String reasonCode = toLossReasonCode(result.getLossReason());
                final String winBidder = getProviderCode(result.getWinAdProviderType());
                LogUtil.i("Bidding", () -> describeLoss(result, reasonCode, winBidder));
                bidder.loss(winPrice, reasonCode, winBidder);
            }
        }
    }

    /**
     * Reverses the ×100 scale, so a "price" of 250 is stored as 2.5. The price is stored only when
     * it is non-zero and the unit's bidding type is 2.
     */
    public static void applyBiddingPrice(AdPlacement.AdUnit adUnit, Map<String, Object> adObject) {
        if (null != adObject && null != adObject.get("price") && null != adUnit) {
            try {
                // The value must parse as an integer. Something like "2.5" throws
                // NumberFormatException, which is only printed, and the unit keeps its existing
                // price.
                int price = Integer.parseInt(String.valueOf(adObject.get("price")));
                if (0 != price && adUnit.getBiddingType() == 2) {
                    adUnit.setPrice(price / 100f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
