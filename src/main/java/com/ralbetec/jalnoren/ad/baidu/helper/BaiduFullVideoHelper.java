/*
 * Loads and shows a Baidu full-screen video ad, turning each SDK listener callback into the
 * matching base helper callback. load resets the state flags, reports the request, creates a new
 * FullScreenVideoAd on an application context and starts loading. onAdLoaded sets ready and
 * loaded, and isLoaded also requires the SDK's own isReady. show plays the ad and clears ready, so
 * isLoaded stays false until the next load succeeds.
 */
package com.ralbetec.jalnoren.ad.baidu.helper;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseFullVideoHelper;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class BaiduFullVideoHelper extends BaseFullVideoHelper {

    private FullScreenVideoAd fullVideoAd;
    /**
     * ready is true from onAdLoaded until the next show; loaded records whether onAdLoaded has
     * fired for the current load and decides how onAdFailed is reported.
     */
    private boolean ready;
    private boolean loaded = false;

    public BaiduFullVideoHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        // Only the reference is dropped; no SDK release call is made, and isLoaded returns false
        // afterwards.
        if (fullVideoAd != null) {
            fullVideoAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return fullVideoAd != null && ready && fullVideoAd.isReady();
    }

    @Override
    public void load(Context context, AdParam.FullVideo param, IAdListener.FullVideoListener listener) {
        super.load(context, param, listener);
        String posId = param.getAdUnitId();
        // A null unit id fails before callbackRequest, so no request event is reported; an empty
        // id is not caught here.
        if (posId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        ready = false;
        this.loaded = false;

        callbackRequest(param, listener);
        // An Activity context is swapped for its application context, so the ad object is not tied
        // to that Activity; any other context is used as given.
        Context appContext = context instanceof Activity ? context.getApplicationContext() : context;
        fullVideoAd = new FullScreenVideoAd(appContext, posId,
                new FullScreenVideoAd.FullScreenVideoAdListener() {

                    @Override
                    public void playCompletion() {
                    }

                    /**
                     * 视频素材下载失败
                     */
                    @Override
                    public void onVideoDownloadFailed() {
                        // The SDK gives no code for a download failure, so Integer.MIN_VALUE marks
                        // it as a render failure.
                        callbackRenderFail(param, listener, Integer.MIN_VALUE, "onVideoDownloadFailed");
                    }

                    /**
                     * 视频素材下载成功
                     */
                    @Override
                    public void onVideoDownloadSuccess() {
                        callbackFullVideoCached(param, listener);
                    }

                    @Override
                    public void onAdClose(float playScale) {
                        callbackFullVideoClose(param, listener);
                    }

                    /**
                     * 广告曝光回调
                     */
                    @Override
                    public void onAdShow() {
                        callbackFullVideoShow(param, listener);
                    }

                    /**
                     * 广告点击回调
                     */
                    @Override
                    public void onAdClick() {
                        callbackFullVideoClick(param, listener);
                    }

                    /**
                     * 此方法调用失败返回失败原因
                     */
                    @Override
                    public void onAdFailed(String message) {
                        // Before onAdLoaded this is a request failure, and after it a render
                        // failure; both use Integer.MAX_VALUE because the SDK gives only a
                        // message.
                        if (!loaded) {
                            callbackRequestFail(param, listener, Integer.MAX_VALUE, message);
                        } else {
                            callbackRenderFail(param, listener, Integer.MAX_VALUE, message);
                        }
                    }

                    @Override
                    public void onAdSkip(float playScale) {
                        callbackFullVideoSkip(param, listener);
                    }

                    @Override
                    public void onAdLoaded() {
                        ready = true;
                        loaded = true;
                        callbackFullVideoLoad(param, listener);
                    }
                });
        // The listener is passed in the constructor, so it is already attached when loading
        // starts.
        fullVideoAd.load();
    }

    @Override
    public boolean show(Activity activity) {
        // If checkShowLimit reports a limit, show returns false and the ad stays ready; otherwise
        // it plays the instance from the latest load.
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        fullVideoAd.show();
        // Clearing ready after showing stops the same ad from being reported as loaded and shown
        // twice.
        ready = false;
        return true;
    }

}
