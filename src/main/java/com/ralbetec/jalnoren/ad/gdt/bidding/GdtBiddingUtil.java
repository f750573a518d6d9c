/*
 * Bridges the core bidding model and the ad SDK's bidding API. sendBiddingResult turns a core win
 * or loss into the SDK's notification, scaling the price by 100 and truncating it to an int. It
 * also maps the loss reason and the winning provider to the SDK's codes. The setPriceFromEcpm
 * overloads go the other way: they divide an SDK eCPM by 100 and store it as the unit's price.
 */
package com.ralbetec.jalnoren.ad.gdt.bidding;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.pi.IBidding;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class GdtBiddingUtil {

    public static void sendBiddingResult(AdBiddingResult biddingResult, IBidding iBidding) {
        // A null result or a null bidding handle sends nothing. A win sends only the price; a loss
        // sends the price, a reason code and a winner code.
        if (biddingResult == null || iBidding == null) {
            return;
        }
        if (biddingResult.isWin()) {
            LogUtil.i("Bidding", () -> GdtBiddingUtil.buildWinLog(biddingResult));
            // The cast truncates rather than rounds: a price of 3.5 sends 350, and 3.456 sends
            // 345.
            iBidding.sendWinNotification((int) (biddingResult.getPrice() * 100));
        } else {
            // Both values are computed once outside the lambda so the same numbers are logged and
            // sent; captured locals must be effectively final.
            int ecpm = (int) (biddingResult.getPrice() * 100);
            int reason = toLossReasonCode(biddingResult.getLossReason());
            String adnId = toWinProviderCode(biddingResult.getWinAdProviderType());
            LogUtil.i("Bidding", () -> GdtBiddingUtil.buildLossLog(ecpm, reason, adnId));
            iBidding.sendLossNotification(ecpm, reason, adnId);
        }
    }

    private static String buildWinLog(AdBiddingResult biddingResult) {
        StringBuilder msg = new StringBuilder();
        // The logged price repeats the same times-100 truncation used for the notification.
        return msg.append("GdtUtil").append(" sendBiddingResult win")
                .append(", price:").append((int) (biddingResult.getPrice() * 100)).toString();
    }

    private static String buildLossLog(int ecpm, int reason, String adnId) {
        StringBuilder msg = new StringBuilder();
        return msg.append("GdtUtil").append(" sendBiddingResult loss")
                .append(",winPrice: ").append(ecpm)
                .append(" reason:").append(reason)
                .append(" winBidder:").append(adnId).toString();
    }

    // 转换为优量汇的竞价失败原因码
    private static int toLossReasonCode(int lossReason) {
        // Reasons 1 to 4 pass through unchanged. Any other value, including 0 or a negative one,
        // becomes 10001.
        int result;
        switch (lossReason) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 4;
                break;
            default:
                result = 10001;
                break;
        }
        return result;
    }

    private static String toWinProviderCode(AdProviderType adProviderType) {
        String result;
        // A GDT winner maps to "1", OWN or WEMEDIA to "3", and any other provider to "2". A null
        // provider gives an empty string.
        if (adProviderType != null) {
            if (adProviderType == AdProviderType.GDT) {
                result = "1";
            } else if (adProviderType == AdProviderType.OWN || adProviderType == AdProviderType.WEMEDIA) {
                result = "3";
            } else {
                result = "2";
            }
        } else {
            result = "";
        }
        return result;
    }

    public static void setPriceFromEcpm(AdPlacement.AdUnit adUnit, NativeUnifiedADData adData) {
        // The unit's price changes only when the SDK reports a nonzero eCPM and the unit's bidding
        // type is 2; otherwise the existing price stays.
        if (adData == null || adUnit == null) {
            return;
        }
        int ecpm = adData.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            // Float division keeps cents: an eCPM of 1234 becomes 12.34 rather than 12. This
            // undoes the times-100 scaling in sendBiddingResult.
            adUnit.setPrice(ecpm / 100f);
        }
    }

    /**
     * Same rule as above, for banner views.
     */
    public static void setPriceFromEcpm(AdPlacement.AdUnit adUnit, UnifiedBannerView adData) {
        if (adData == null || adUnit == null) {
            return;
        }
        int ecpm = adData.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            adUnit.setPrice(ecpm / 100f);
        }
    }

    /**
     * Same rule, for express ad views.
     */
    public static void setPriceFromEcpm(AdPlacement.AdUnit adUnit, NativeExpressADView adData) {
        if (adData == null || adUnit == null) {
            return;
        }
        int ecpm = adData.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            adUnit.setPrice(ecpm / 100f);
        }
    }

    /**
     * Same rule, for any ad deriving from LiteAbstractAD.
     */
    public static void setPriceFromEcpm(AdPlacement.AdUnit adUnit, LiteAbstractAD adData) {
        if (adData == null || adUnit == null) {
            return;
        }
        int ecpm = adData.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            adUnit.setPrice(ecpm / 100f);
        }
    }
}
