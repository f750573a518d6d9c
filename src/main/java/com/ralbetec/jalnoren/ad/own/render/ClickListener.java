/*
 * Handles taps on an ad's clickable views. It pauses the shared video, then either asks the host
 * app for a parent check or passes the click straight to OwnNativeViewRender.onAdClicked. The
 * check runs only when isShowCheck is 1, the host registered a click callback, and the action code
 * is not NoOperate; the answer comes back through ParentCheckCallback, which holds this listener's
 * owner, data and context.
 */
package com.ralbetec.jalnoren.ad.own.render;

import android.content.Context;
import android.view.View;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.own.media.VideoHelper;

public class ClickListener implements View.OnClickListener {
    final OwnNativeViewRender owner;
    final AdPlacement.AdUnit.AdOwnData adOwnData;
    final Context context;

    ClickListener(OwnNativeViewRender owner, AdPlacement.AdUnit.AdOwnData adOwnData, Context context) {
        this.owner = owner;
        this.adOwnData = adOwnData;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        VideoHelper.getInstance().pause();
        AdConfig.IApiClickCallBack iApiClickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
        boolean isNoOperate = "NoOperate".equals(adOwnData.invokeTypeCode);
        if (adOwnData.isShowCheck == 1 && iApiClickCallBack != null && !isNoOperate) {
            // The ad controller stays paused while the check dialog is open; ParentCheckCallback
            // resumes it on confirm, cancel and dismiss.
            if (owner.adController != null) {
                owner.adController.pause();
                owner.adController.pauseNoDelivery();
            }
            // placementId must be a decimal integer string here, since Integer.parseInt throws on
            // anything else.
            iApiClickCallBack.showParentCheck(Integer.parseInt(owner.placementId), new ParentCheckCallback(this));
        } else {
            owner.onAdClicked(context, adOwnData);
        }
    }
}
