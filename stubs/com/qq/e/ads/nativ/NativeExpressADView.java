/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * A template ad view: render() fills it with the placeholder; exposure is reported when it is
 * attached, a tap is a click, its "Close" button closes it. The bidding calls are recorded.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.IBidding;
import adsdk.Placeholder;

public class NativeExpressADView extends FrameLayout implements IBidding {
    private final String label;
    private final ADSize size;
    private NativeExpressAD.NativeExpressADListener listener;
    private int winPrice;
    private int lossEcpm;

    NativeExpressADView(Context context, String label, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.label = label;
        this.size = size;
        this.listener = listener;
        Placeholder.onAttached(this, () -> {
            if (this.listener != null) {
                this.listener.onADExposure(this);
            }
        });
    }

    public void render() {
        removeAllViews();
        addView(Placeholder.make(getContext(), label, () -> {
            if (listener != null) {
                listener.onADClicked(this);
            }
        }, () -> {
            Placeholder.detach(this);
            if (listener != null) {
                listener.onADClosed(this);
            }
        }), -1, -1);
        Placeholder.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        Placeholder.detach(this);
        listener = null;
    }

    public int getECPM() {
        return 0;
    }

    public AdData getBoundData() {
        return () -> 0;
    }

    @Override
    public void sendWinNotification(int price) {
        winPrice = price;
        Log.i("GdtStandIn", label + " win " + price);
    }

    @Override
    public void sendLossNotification(int ecpm, int reason, String adnId) {
        lossEcpm = ecpm;
        Log.i("GdtStandIn", label + " loss " + ecpm + " " + reason + " " + adnId);
    }
}
