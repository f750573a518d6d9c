/*
 * Loads one full-screen video ad from the KsAdSDK load manager and shows it. SDK events become the
 * helper's request, load, show, click, skip, close and failure callbacks. load turns the ad unit
 * id into a numeric scene, keeps the first returned ad in fullScreenVideoAd, sets adLoaded and
 * applies the ad's eCPM to the ad unit. show builds a play configuration, attaches an interaction
 * listener and starts playback, so it succeeds only after a load has delivered an ad. Dismissal,
 * play errors, play end and skips drop the stored ad.
 */
package com.ralbetec.jalnoren.ad.ks.adapter;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseFullVideoHelper;
import com.ralbetec.jalnoren.ad.ks.bidding.KsBiddingUtil;

import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class KsFullVideoAdHelper extends BaseFullVideoHelper {

    private KsFullScreenVideoAd fullScreenVideoAd;
    /**
     * True only between a successful load and the next show, so an ad that is on screen counts as
     * not loaded.
     */
    private boolean adLoaded;

    public KsFullVideoAdHelper(Context context){
        super(context);
    }

    private void releaseAd(){
        if(fullScreenVideoAd!=null){
            fullScreenVideoAd=null;
        }
    }

    @Override
    public void destroyAd() {
        fullScreenVideoAd=null;
    }

    @Override
    public boolean isLoaded() {
        // destroyAd and releaseAd null the ad without touching adLoaded, which is why both
        // conditions are checked.
        return fullScreenVideoAd!=null && adLoaded;
    }

    @Override
    public void load(Context context, AdParam.FullVideo param, final IAdListener.FullVideoListener listener) {
        super.load(context, param, listener);
        final String adUnitId=param.getAdUnitId();
        // A null id fails before the request callback fires, while a non-numeric id fails just
        // after it.
        if(adUnitId==null){
            callbackRequestFail(param,listener,CoreErrorCode.adIdIsNull);
            return;
        }
        // Reset before the new request so an earlier ad no longer reports ready while this one is
        // pending.
        adLoaded=false;
        callbackRequest(param,listener);
        long scenceId=0;
        try {
            // The ad unit id must be a decimal long: "123456" becomes scene 123456, while "abc"
            // reports adIdWrong.
            scenceId=Long.parseLong(adUnitId);
        }catch (NumberFormatException e){
            callbackRequestFail(param,listener,CoreErrorCode.adIdWrong);
            return;
        }

        // 1 = portrait, 2 = landscape
        int orientation=1;
        if(param.isLandscape()){
            orientation=2;
        }
        KsScene scene=new KsScene.Builder(scenceId).screenOrientation(orientation).build();
        KsLoadManager ksLoadManager= KsAdSDK.getLoadManager();
        if(ksLoadManager==null){
            callbackRequestFail(param,listener,CoreErrorCode.ksLoadManagerIsNull);
            return;
        }
        ksLoadManager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                callbackRequestFail(param,listener,i,s);
            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                // Only the first ad in the list is kept, and a null or empty list is reported as
                // no fill.
                if(list!=null && list.size()>0){
                    fullScreenVideoAd=list.get(0);
                    adLoaded=true;
                    KsBiddingUtil.applyFullScreenEcpm(getAdUnit(),fullScreenVideoAd);
                    callbackFullVideoLoad(param,listener);
                }else {
                    callbackRequestFail(param,listener,CoreErrorCode.nativeNotFill);
                }
            }
        });
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        KsBiddingUtil.reportFullScreenBidding(biddingResult,fullScreenVideoAd);
    }

    @Override
    public boolean show(Activity activity) {

        // A true result means the base limit check refused the show, so nothing is displayed.
        if(checkShowLimit(activity,mParam,mListener,null)){
            return false;
        }

        boolean showLandscape=mParam.isLandscape();
        KsVideoPlayConfig config=new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!mParam.isMute())
                .showLandscape(showLandscape)//设置横版视频
                .build();

        // Reading the field once keeps the check and the later show call on the same ad, even if a
        // release callback nulls the field.
        KsFullScreenVideoAd ad=fullScreenVideoAd;

        // An ad the SDK reports as not enabled is treated like a missing one, and show returns
        // false without any callback.
        if(ad!=null && ad.isAdEnable()){
            ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    callbackFullVideoClick(mParam,mListener);
                }

                @Override
                public void onPageDismiss() {
                    releaseAd();
                    callbackFullVideoClose(mParam,mListener);
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    releaseAd();
                    // The second SDK code becomes the message text, so codes 3 and 12 give message
                    // "12".
                    callbackRenderFail(mParam,mListener,i,""+i1);
                }

                @Override
                public void onVideoPlayEnd() {
                    // Playback end only clears the ad, and the close callback comes from page
                    // dismissal.
                    releaseAd();
                }

                @Override
                public void onVideoPlayStart() {
                    callbackFullVideoShow(mParam,mListener);
                }

                @Override
                public void onSkippedVideo() {
                    releaseAd();
                    callbackFullVideoSkip(mParam,mListener);
                }
            });
        }else {
            return false;
        }
        ad.showFullScreenVideoAd(activity,config);
        // Cleared right after playback starts so that isLoaded stays false until the next load.
        adLoaded=false;
        return true;
    }
}
