/*
 * Receives the host's parent-check answer for the click held by a ClickListener. Confirm resumes
 * the ad controller and runs the click through onAdClicked; cancel and dismiss resume both the
 * shared video and the controller without acting on the click.
 */
package com.ralbetec.jalnoren.ad.own.render;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.own.media.VideoHelper;

public class ParentCheckCallback implements AdConfig.IDialogCallBack {
    final ClickListener clickListener;

    ParentCheckCallback(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        // Confirm does not resume the video paused by ClickListener; only cancel and dismiss call
        // VideoHelper.resume.
        if (clickListener.owner.adController != null) {
            clickListener.owner.adController.resume();
            clickListener.owner.adController.resumeNoDelivery();
        }
        clickListener.owner.onAdClicked(clickListener.context, clickListener.adOwnData);
    }

    @Override
    public void onCancel() {
        VideoHelper.getInstance().resume();
        if (clickListener.owner.adController != null) {
            clickListener.owner.adController.resume();
            clickListener.owner.adController.resumeNoDelivery();
        }
    }

    @Override
    public void onDismiss() {
        VideoHelper.getInstance().resume();
        if (clickListener.owner.adController != null) {
            clickListener.owner.adController.resume();
            clickListener.owner.adController.resumeNoDelivery();
        }
    }
}
