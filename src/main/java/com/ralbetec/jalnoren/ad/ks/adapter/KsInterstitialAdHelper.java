/*
 * Loads one interstitial ad through the KsAdSDK load manager and shows it, mapping SDK events onto
 * the shared interstitial callbacks. load parses the ad unit id into a numeric scene, keeps the
 * first returned ad in interstitialAd, marks it loaded and applies its eCPM. setBiddingResult
 * reports the auction outcome against that same stored ad. show sets sound from the mute flag,
 * installs an interaction listener and starts the ad, so load must have delivered an ad first. The
 * stored ad is dropped on dismissal, play error, play end, skip and close.
 */
package com.ralbetec.jalnoren.ad.ks.adapter;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.ks.bidding.KsBiddingUtil;

import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class KsInterstitialAdHelper extends BaseInterstitialHelper {

    private KsInterstitialAd interstitialAd;
    /**
     * Set by a successful load and cleared by show, so isLoaded is false while the ad is on
     * screen.
     */
    private boolean adLoaded;

    public KsInterstitialAdHelper(Context context){
        super(context);
    }

    /**
     * Clears the stored ad reference. It is called from the interaction callbacks once the ad has
     * ended, failed, been skipped or been dismissed.
     */
    private void getBannerClickNullMessage(){
        if(interstitialAd!=null){
            interstitialAd=null;
        }
    }

    @Override
    public void destroyAd() {
        interstitialAd=null;
    }

    @Override
    public boolean isLoaded() {
        // The ad can be nulled without adLoaded changing, so both conditions must hold.
        return interstitialAd!=null && adLoaded;
    }

    @Override
    public void load(Context context, AdParam.Interstitial param, final IAdListener.InterstitialListener listener) {
        super.load(context, param, listener);
        final String adUnitId=param.getAdUnitId();
        // A null id fails before the request callback, while a non-numeric id fails after it.
        if(adUnitId==null){
            callbackRequestFail(param,listener,CoreErrorCode.adIdIsNull);
            return;
        }
        // Reset before the request so an earlier ad stops counting as ready while the new one is
        // pending.
        adLoaded=false;
        callbackRequest(param,listener);
        long scenceId=0;
        try {
            scenceId=Long.parseLong(adUnitId);
        }catch (NumberFormatException e){
            callbackRequestFail(param,listener,CoreErrorCode.adIdWrong);
            return;
        }

        // No orientation is set on this scene, unlike the full-screen video helper.
        KsScene scene=new KsScene.Builder(scenceId).build();
        KsLoadManager ksLoadManager= KsAdSDK.getLoadManager();
        if(ksLoadManager==null){
            callbackRequestFail(param,listener,CoreErrorCode.ksLoadManagerIsNull);
            return;
        }
        ksLoadManager.loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int i, String s) {
                callbackRequestFail(param,listener,i,s);
            }

            @Override
            public void onRequestResult(int i) {
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // Only the first ad is kept, and a null or empty list is reported as no fill.
                if(list!=null && list.size()>0){
                    interstitialAd=list.get(0);
                    adLoaded=true;
                    KsBiddingUtil.applyInterstitialEcpm(getAdUnit(),interstitialAd);
                    callbackInterstitialLoad(param,listener);
                }else {
                    callbackRequestFail(param,listener,CoreErrorCode.nativeNotFill);
                }
            }
        });
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        // Reports against the currently stored ad, which is null after destroyAd or any clearing
        // callback.
        KsBiddingUtil.reportInterstitialBidding(biddingResult,interstitialAd);
    }

    @Override
    public boolean show(Activity activity, AdNativeBean ad) {

        // A true result from the base limit check aborts the show and returns false.
        if(checkShowLimit(activity,mParam,mListener,ad)){
            return false;
        }

        KsVideoPlayConfig config=new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!mParam.isMute()).build();

        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                callbackInterstitialClick(mParam,mListener);
            }

            @Override
            public void onPageDismiss() {
                getBannerClickNullMessage();
                callbackInterstitialClose(mParam,mListener);
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                getBannerClickNullMessage();
                // The second SDK code becomes the message text, so codes 3 and 12 give "12".
                callbackRenderFail(mParam,mListener,i,""+i1);
            }

            @Override
            public void onVideoPlayEnd() {
                getBannerClickNullMessage();
            }

            // The show callback is raised from onAdShow, so play start needs no action here.
            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onSkippedAd() {
                getBannerClickNullMessage();
            }

            @Override
            public void onAdShow() {
                callbackInterstitialShow(mParam,mListener);
            }

            @Override
            public void onAdClosed() {
                getBannerClickNullMessage();
            }
        });
        interstitialAd.showInterstitialAd(activity,config);
        // Cleared after showing so that isLoaded is false until the next successful load.
        adLoaded=false;
        return true;
    }
}
