/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * The base of the full-screen and splash ads: it records the bidding calls it gets.
 */
package com.qq.e.ads;

import android.util.Log;

import com.qq.e.comm.pi.IBidding;

public abstract class LiteAbstractAD implements IBidding {
    protected int winPrice;
    protected int lossEcpm;
    protected int lossReason;
    protected String lossAdnId;

    public int getECPM() {
        return 0;
    }

    @Override
    public void sendWinNotification(int price) {
        winPrice = price;
        Log.i("GdtStandIn", getClass().getSimpleName() + " win " + price);
    }

    @Override
    public void sendLossNotification(int ecpm, int reason, String adnId) {
        lossEcpm = ecpm;
        lossReason = reason;
        lossAdnId = adnId;
        Log.i("GdtStandIn", getClass().getSimpleName() + " loss " + ecpm + " " + reason + " " + adnId);
    }
}
