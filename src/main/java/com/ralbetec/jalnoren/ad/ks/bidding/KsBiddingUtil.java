/*
 * Connects the ad SDK's five ad types (splash, reward video, interstitial, full screen video and
 * native) to the core bidding model, in both directions. The apply methods copy an ad's integer
 * eCPM onto an AdUnit as a float price. The report methods send the auction outcome back to the
 * ad: a bid price on a win, or an exposure failure on a loss. Each ad type has the same apply and
 * report pair. Prices in the core model are whole units, and the SDK works in hundredths, so every
 * conversion multiplies or divides by 100.
 */
package com.ralbetec.jalnoren.ad.ks.bidding;

import android.util.Pair;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class KsBiddingUtil {
    /**
     * Divides the SDK's integer eCPM by 100 to get the unit's price, e.g. 1250 becomes 12.5. A
     * zero eCPM or a bidding type other than 2 leaves the existing price untouched, and a null
     * argument makes the call a no-op.
     */
    public static void applySplashEcpm(AdPlacement.AdUnit adUnit, KsSplashScreenAd ad) {
        if (ad == null || adUnit == null) {
            return;
        }
        int ecpm = ad.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            adUnit.setPrice(((float) ecpm) / 100);
        }
    }

    /**
     * Same conversion and guards as the splash variant, applied to a reward video ad.
     */
    public static void applyRewardEcpm(AdPlacement.AdUnit adUnit, KsRewardVideoAd ad) {
        if (ad == null || adUnit == null) {
            return;
        }
        int ecpm = ad.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            adUnit.setPrice(((float) ecpm) / 100);
        }
    }

    /**
     * Same conversion and guards, applied to an interstitial ad.
     */
    public static void applyInterstitialEcpm(AdPlacement.AdUnit adUnit, KsInterstitialAd ad) {
        if (ad == null || adUnit == null) {
            return;
        }
        int ecpm = ad.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            adUnit.setPrice(((float) ecpm) / 100);
        }
    }

    /**
     * Same conversion and guards, applied to a full screen video ad.
     */
    public static void applyFullScreenEcpm(AdPlacement.AdUnit adUnit, KsFullScreenVideoAd ad) {
        if (ad == null || adUnit == null) {
            return;
        }
        int ecpm = ad.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            adUnit.setPrice(((float) ecpm) / 100);
        }
    }

    /**
     * Same conversion and guards, applied to a native ad.
     */
    public static void applyNativeEcpm(AdPlacement.AdUnit adUnit, KsNativeAd ad) {
        if (ad == null || adUnit == null) {
            return;
        }
        int ecpm = ad.getECPM();
        if (ecpm != 0 && adUnit.getBiddingType() == 2) {
            adUnit.setPrice(((float) ecpm) / 100);
        }
    }

    /**
     * On a win, sends the price from computeBidPrice through setBidEcpm. On a loss, reports an
     * exposure failure with the code and reason object from buildReportPair. A null result or ad
     * makes the call do nothing.
     */
    public static void reportSplashBidding(AdBiddingResult adBiddingResult, KsSplashScreenAd splashScreenAd) {
        if (adBiddingResult == null || splashScreenAd == null) {
            return;
        }
        if (adBiddingResult.isWin()) {
            LogUtil.i("Bidding", () -> describeSplashWin(adBiddingResult));
            splashScreenAd.setBidEcpm(computeBidPrice(adBiddingResult));
        } else {
            // The pair is built once, so the logged text and the values reported to the ad come
            // from the same object.
            Pair<Integer, AdExposureFailedReason> reason = buildReportPair(adBiddingResult);
            LogUtil.i("Bidding", () -> KsBiddingUtil.describeSplashLoss(reason));
            splashScreenAd.reportAdExposureFailed(reason.first, reason.second);
        }
    }

    /**
     * Logs the raw winning price in hundredths, truncated, e.g. 12.5 logs as 1250. This is not the
     * adjusted value that computeBidPrice sends.
     */
    private static String describeSplashWin(AdBiddingResult adBiddingResult) {
        return "KsUtil sendBiddingResult win, price:" + (int) (adBiddingResult.getPrice() * 100);
    }

    /**
     * The logged win price is the reason object's winEcpm, which buildReportPair sets only for
     * loss reason 1. Otherwise it keeps whatever value the constructor gave it.
     */
    private static String describeSplashLoss(Pair<Integer, AdExposureFailedReason> reason){
        return "KsUtil sendBiddingResult loss,winPrice: " + (reason.second != null ? reason.second.winEcpm : "") + " reason:" + reason.first;
    }

    /**
     * Same win and loss handling as the splash report, applied to a reward video ad.
     */
    public static void reportRewardBidding(AdBiddingResult adBiddingResult, KsRewardVideoAd rewardVideoAd) {
        if (adBiddingResult == null || rewardVideoAd == null) {
            return;
        }
        if (adBiddingResult.isWin()) {
            LogUtil.i("Bidding", () -> describeRewardWin(adBiddingResult));
            rewardVideoAd.setBidEcpm(computeBidPrice(adBiddingResult));
        } else {
            Pair<Integer, AdExposureFailedReason> reason = buildReportPair(adBiddingResult);
            LogUtil.i("Bidding", () -> KsBiddingUtil.describeRewardLoss(reason));
            rewardVideoAd.reportAdExposureFailed(reason.first, reason.second);
        }
    }

    private static String describeRewardWin(AdBiddingResult adBiddingResult) {
        return "KsUtil sendBiddingResult win, price:" + (int) (adBiddingResult.getPrice() * 100);
    }

    private static String describeRewardLoss(Pair<Integer, AdExposureFailedReason> reason) {
        return "KsUtil sendBiddingResult loss,winPrice: " + (reason.second != null ? reason.second.winEcpm : "") + " reason:" + reason.first;
    }

    /**
     * Same win and loss handling, applied to an interstitial ad.
     */
    public static void reportInterstitialBidding(AdBiddingResult adBiddingResult, KsInterstitialAd interstitialAd) {
        if (adBiddingResult == null || interstitialAd == null) {
            return;
        }
        if (adBiddingResult.isWin()) {
            LogUtil.i("Bidding", () -> describeInterstitialWin(adBiddingResult));
            interstitialAd.setBidEcpm(computeBidPrice(adBiddingResult));
        } else {
            Pair<Integer, AdExposureFailedReason> reason = buildReportPair(adBiddingResult);
            LogUtil.i("Bidding", () -> KsBiddingUtil.describeInterstitialLoss(reason));
            interstitialAd.reportAdExposureFailed(reason.first, reason.second);
        }
    }

    private static String describeInterstitialWin(AdBiddingResult adBiddingResult) {
        return "KsUtil sendBiddingResult win, price:" + (int) (adBiddingResult.getPrice() * 100);
    }

    private static String describeInterstitialLoss(Pair<Integer, AdExposureFailedReason> reason) {
        return "KsUtil sendBiddingResult loss,winPrice: " + (reason.second != null ? reason.second.winEcpm : "") + " reason:" + reason.first;
    }

    /**
     * Same win and loss handling, applied to a full screen video ad.
     */
    public static void reportFullScreenBidding(AdBiddingResult adBiddingResult, KsFullScreenVideoAd fullScreenVideoAd) {
        if (adBiddingResult == null || fullScreenVideoAd == null) {
            return;
        }
        if (adBiddingResult.isWin()) {
            LogUtil.i("Bidding", () -> describeFullScreenWin(adBiddingResult));
            fullScreenVideoAd.setBidEcpm(computeBidPrice(adBiddingResult));
        } else {
            Pair<Integer, AdExposureFailedReason> reason = buildReportPair(adBiddingResult);
            LogUtil.i("Bidding", () -> KsBiddingUtil.describeFullScreenLoss(reason));
            fullScreenVideoAd.reportAdExposureFailed(reason.first, reason.second);
        }
    }

    private static String describeFullScreenWin(AdBiddingResult adBiddingResult) {
        return "KsUtil sendBiddingResult win, price:" + (int) (adBiddingResult.getPrice() * 100);
    }

    private static String describeFullScreenLoss(Pair<Integer, AdExposureFailedReason> reason) {
        return "KsUtil sendBiddingResult loss,winPrice: " + (reason.second != null ? reason.second.winEcpm : "") + " reason:" + reason.first;
    }

    /**
     * Same win and loss handling, applied to a native ad.
     */
    public static void reportNativeBidding(AdBiddingResult adBiddingResult, KsNativeAd nativeAd) {
        if (adBiddingResult == null || nativeAd == null) {
            return;
        }
        if (adBiddingResult.isWin()) {
            LogUtil.i("Bidding", () -> describeNativeWin(adBiddingResult));
            nativeAd.setBidEcpm(computeBidPrice(adBiddingResult));
        } else {
            Pair<Integer, AdExposureFailedReason> reason = buildReportPair(adBiddingResult);
            LogUtil.i("Bidding", () -> KsBiddingUtil.describeNativeLoss(reason));
            nativeAd.reportAdExposureFailed(reason.first, reason.second);
        }
    }

    private static String describeNativeWin(AdBiddingResult adBiddingResult) {
        return "KsUtil sendBiddingResult win, price:" + (int) (adBiddingResult.getPrice() * 100);
    }

    private static String describeNativeLoss(Pair<Integer, AdExposureFailedReason> reason) {
        return "KsUtil sendBiddingResult loss,winPrice: " + (reason.second != null ? reason.second.winEcpm : "") + " reason:" + reason.first;
    }

    //计算出价
    private static int computeBidPrice(AdBiddingResult adBiddingResult) {
        // Starts from the winning price in hundredths minus a random 1 to 5. Math.random()*4
        // rounds to 0..4, and adding 1 gives 1..5. For example, a price of 12.5 gives 1250 minus
        // 1..5, so 1245 to 1249.
        int bidPrice = (int) (adBiddingResult.getPrice() * 100) - (int) (Math.round(Math.random() * 4) + 1);
        // A nonzero second price replaces that value outright, so the random reduction only
        // matters when no second price is set. For example, a second price of 10.0 yields a bid of
        // 1000.
        if (adBiddingResult.getSecondPrice() != 0) {
            bidPrice = (int) (adBiddingResult.getSecondPrice() * 100);
            // Copied into a separate local because bidPrice is reassigned, and a lambda may only
            // capture effectively final variables.
            int secondPrice = bidPrice;
            LogUtil.i("Bidding", () -> KsBiddingUtil.describeSecondPrice(secondPrice));
        }
        return bidPrice;
    }

    private static String describeSecondPrice(int bidPrice) {
        return "KsUtil sendBiddingResult secondPrice: " + bidPrice;
    }

    //失败原因为1时上报竞胜价格
    private static Pair<Integer, AdExposureFailedReason> buildReportPair(AdBiddingResult adBiddingResult) {
        // Loss reason 1 maps to report code 2, with the winning price in hundredths stored as
        // winEcpm. Any other loss reason maps to code 0 with a freshly constructed reason object.
        // Both branches return a non-null reason, so callers pass second straight to
        // reportAdExposureFailed.
        if (adBiddingResult.getLossReason() == 1) {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            adExposureFailedReason.winEcpm = (int) (adBiddingResult.getPrice() * 100);
            return new Pair<>(2, adExposureFailedReason);
        } else {
            AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
            return new Pair<>(0, adExposureFailedReason);
        }
    }
}
