/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * An interstitial or full-screen video ad: loadAD()/loadFullScreenAD() answer from the position id
 * (a failure for an empty id); show(Activity)/showFullScreenAD(Activity) put the placeholder over
 * the Activity (no video plays), a tap on it is a click, its "Close" button closes it.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import adsdk.Placeholder;

public class UnifiedInterstitialAD extends LiteAbstractAD implements IBidding {
    private final Context context;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean valid;
    private View shown;

    public UnifiedInterstitialAD(Context context, String posId, UnifiedInterstitialADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        valid = false;
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5002, "empty position id"));
                return;
            }
            valid = true;
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void show(Activity activity) {
        showIn(activity, "GDT interstitial ");
    }

    public void showFullScreenAD(Activity activity) {
        showIn(activity, "GDT full-screen video ");
    }

    private void showIn(Activity activity, String label) {
        if (!valid) {
            listener.onNoAD(new AdError(4014, "ad not loaded"));
            return;
        }
        valid = false;
        ViewGroup screen = activity.findViewById(android.R.id.content);
        shown = Placeholder.make(activity, label + posId, listener::onADClicked, () -> {
            Placeholder.detach(shown);
            listener.onADClosed();
        });
        screen.addView(shown, -1, -1);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        Placeholder.detach(shown);
        shown = null;
        valid = false;
    }
}
