/*
 * Loads a batch of native ads through the KsAdSDK load manager and turns each one into an
 * AdNativeBean for the shared native pipeline. load requests param.getCount() ads for the numeric
 * scene id and keeps the raw SDK list in nativeAds. It copies the text, icon, images, download
 * flag and video time into beans, and rejects the whole batch if the first bean lacks required
 * elements. prepare later hands a chosen bean to a KsNativeViewRender, and setBiddingResult
 * reports the auction outcome against the first raw ad. Each successful load replaces the stored
 * list.
 */
package com.ralbetec.jalnoren.ad.ks.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;
import com.ralbetec.jalnoren.ad.ks.render.KsNativeViewRender;
import com.ralbetec.jalnoren.ad.ks.bidding.KsBiddingUtil;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdHelper extends BaseNativeHelper {

    /**
     * Raw SDK ads from the latest filled load, kept for bidding reports; stays null until a batch
     * arrives.
     */
    private List<KsNativeAd> nativeAds;

    public KsNativeAdHelper(Context context){
        super(context);
    }

    @Override
    public void load(Context context, AdParam.Native param, final IAdListener.NativeListener listener) {
        super.load(context, param, listener);
        final String adUnitId=param.getAdUnitId();
        // A null id fails before the request callback, while a non-numeric id fails after it.
        if(adUnitId==null){
            callbackRequestFail(param,listener,CoreErrorCode.adIdIsNull);
            return;
        }
        callbackRequest(param,listener);
        mNativeListener=listener;
        long scenceId=0;
        try {
            scenceId=Long.parseLong(adUnitId);
        }catch (NumberFormatException e){
            callbackRequestFail(param,listener,CoreErrorCode.adIdWrong);
            return;
        }

        // The batch size sent to the SDK comes from param.getCount().
        KsScene scene=new KsScene.Builder(scenceId).adNum(param.getCount()).build();
        KsLoadManager ksLoadManager= KsAdSDK.getLoadManager();
        if(ksLoadManager==null){
            callbackRequestFail(param,listener,CoreErrorCode.ksLoadManagerIsNull);
            return;
        }
        ksLoadManager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String s) {
                callbackRequestFail(param,listener,code,s);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ads) {
                // A null or empty result is reported as no fill and leaves nativeAds unchanged.
                if(ads==null || ads.isEmpty()){
                    callbackRequestFail(param,listener,CoreErrorCode.nativeNotFill);
                    return;
                }
                nativeAds=ads;

                List<AdNativeBean> beans=new ArrayList<>();
                // Builds one bean per SDK ad, in list order, and each bean is also handed the SDK
                // ad object itself.
                for(KsNativeAd ad:ads){
                    AdNativeBean bean=new AdNativeBean();
                    bean.setAdId(adUnitId);
                    bean.setAdProviderType(AdProviderType.KS);
                    bean.setMode(mapMaterialType(ad.getMaterialType()));
                    String title=ad.getAppName();
                    String content=ad.getAdDescription();
                    String resource=ad.getAdSource();
                    String logo=ad.getAppIconUrl();
                    List<String> images = new ArrayList<>();
                    int width=0,height=0;
                    List<KsImage> listImg = ad.getImageList();
                    // eCPM is applied once for every ad in the batch, not only for the first one.
                    KsBiddingUtil.applyNativeEcpm(getAdUnit(),ad);
                    if(listImg!=null && !listImg.isEmpty()){
                        for(KsImage image:listImg){
                            // Invalid images are skipped. Width and height come from the last
                            // valid image, so 600x400 then 1280x720 give 1280x720, and no valid
                            // image leaves 0x0.
                            if(image.isValid()){
                                images.add(image.getImageUrl());
                                width=image.getWidth();
                                height=image.getHeight();
                            }
                        }
                    }
                    String buttonDescription=ad.getAppDownloadCountDes();
                    bean.setContentBean(title,content,resource,logo,images,buttonDescription,width,height,ad);
                    // An interaction type of 1 is the only value flagged as an app download.
                    boolean isDownload=ad.getInteractionType()==1;
                    bean.getContent().setDownloadApp(isDownload);
                    // The SDK duration is multiplied by 1000, so 15 becomes 15000.
                    bean.getContent().setVideoTime(ad.getVideoDuration()*1000);
                    beans.add(bean);
                }

                List<String> error=new ArrayList<>();
                if(!beans.isEmpty()) {
                    // Only the first bean is checked against the element requirements. If it
                    // fails, the whole batch is rejected and the collected error list appears in
                    // the message.
                    boolean isElementsOk = meetNativeElement(param,beans.get(0),error);
                    if (!isElementsOk) {
                        callbackRequestFail(param,listener,CoreErrorCode.nativeElementNotMeet
                                ,CoreErrorCode.getErrorMessage(CoreErrorCode.nativeElementNotMeet, StringUtil.objectToString(error)));
                        LogUtil.eP(getPlacementId(),"Core",
                                ()->buildElementNotMeetMessage(param,beans));
                        return;
                    }
                }

                callbackNativeLoad(param,listener,beans);
            }
        });
    }

    private String buildElementNotMeetMessage(AdParam.Native param,List<AdNativeBean> beans){
        // Produces the provider type, ad unit id and class name, followed by the first bean's
        // string form.
        return param.getAdProviderType()+" "+param.getAdUnitId()+" "+getClass().getSimpleName()+"" +
                ": nativeElementNotMeet：" + beans.get(0);
    }

    @Override
    public void prepare(Activity activity, AdParam.Native param, BaseNativeView nativeView, ViewGroup container, AdNativeBean ad, IBaseNativeViewListener listener) {
        super.prepare(activity, param, nativeView, container, ad, listener);

        // The bean is handed to removeAdNativeBean before rendering, and each prepare replaces
        // mBaseNativeViewRender with a fresh render.
        removeAdNativeBean(ad);
        mBaseNativeViewRender=new KsNativeViewRender(param);
        KsNativeViewRender render=(KsNativeViewRender)mBaseNativeViewRender;
        render.prepare(activity,nativeView,ad,container,listener);
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        // Only the first raw ad of the latest batch is reported, and nothing is reported before
        // any batch has loaded.
        if(nativeAds!=null && !nativeAds.isEmpty()){
            KsBiddingUtil.reportNativeBidding(biddingResult,nativeAds.get(0));
        }
    }

    /**
     * 映射媒体
     */
    private int mapMaterialType(int d){
        // An SDK type of 2 yields mode 1, and any value outside 1 to 3, such as 0 or 5, falls
        // through to 0.
        if(d==1){
            return 4;
        }
        if(d==2){
            return 1;
        }
        if(d==3){
            return 3;
        }
        return 0;
    }

}
