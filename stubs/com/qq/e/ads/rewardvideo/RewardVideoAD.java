/*
 * Stand-in for the GDT (YLH) ad SDK (an ad service; not served by any reachable registry).
 * A reward video ad: loadAD() answers from the position id (a failure for an empty id);
 * showAD(Activity) puts the placeholder over the Activity (no video plays, so it counts as watched
 * and rewarded), a tap on it is a click, its "Close" button closes it.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import adsdk.Placeholder;

import java.util.HashMap;

public class RewardVideoAD extends LiteAbstractAD implements IBidding {
    private static final long LIFETIME_MS = 30 * 60 * 1000L;
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shownOnce;
    private long expireTimestamp;
    private View shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        shownOnce = false;
        expireTimestamp = 0;
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(5002, "empty position id"));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + LIFETIME_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shownOnce;
    }

    /** Elapsed-realtime milliseconds after which the ad can no longer be shown; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        if (expireTimestamp == 0 || shownOnce) {
            listener.onError(new AdError(4014, "ad not loaded"));
            return;
        }
        shownOnce = true;
        ViewGroup screen = activity.findViewById(android.R.id.content);
        shown = Placeholder.make(activity, "GDT reward video " + posId, listener::onADClick, () -> {
            Placeholder.detach(shown);
            listener.onADClose();
        });
        screen.addView(shown, -1, -1);
        listener.onADShow();
        listener.onADExpose();
        Placeholder.post(() -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
        });
    }
}
