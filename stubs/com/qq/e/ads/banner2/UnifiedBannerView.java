/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * A banner view: loadAD() answers from the position id (a failure for an empty id) and fills the
 * view with the placeholder; exposure is reported when the view is attached, a tap is a click,
 * its "Close" button closes it. The bidding calls are recorded.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import adsdk.Placeholder;

public class UnifiedBannerView extends FrameLayout implements IBidding {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refresh;
    private int winPrice;
    private int lossEcpm;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        Placeholder.onAttached(this, () -> {
            if (getChildCount() > 0) {
                listener.onADExposure();
            }
        });
    }

    public void setRefresh(int seconds) {
        this.refresh = seconds;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5002, "empty position id"));
                return;
            }
            removeAllViews();
            addView(Placeholder.make(getContext(), "GDT banner " + posId, listener::onADClicked, () -> {
                Placeholder.detach(this);
                listener.onADClosed();
            }), -1, -1);
            listener.onADReceive();
            if (isAttachedToWindow()) {
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        removeAllViews();
        Placeholder.detach(this);
    }

    public int getECPM() {
        return 0;
    }

    @Override
    public void sendWinNotification(int price) {
        winPrice = price;
        Log.i("GdtStandIn", "banner " + posId + " win " + price);
    }

    @Override
    public void sendLossNotification(int ecpm, int reason, String adnId) {
        lossEcpm = ecpm;
        Log.i("GdtStandIn", "banner " + posId + " loss " + ecpm + " " + reason + " " + adnId);
    }
}
