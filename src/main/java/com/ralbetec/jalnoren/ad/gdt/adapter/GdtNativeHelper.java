/*
 * Requests native ads through the SDK's NativeUnifiedAD, turns each returned NativeUnifiedADData
 * into an AdNativeBean and reports the result through the base helper's request, fail and load
 * callbacks. load builds the listener and starts the request. The listener's onADLoaded keeps the
 * raw SDK items in adDataList, which setBiddingResult, pause, resume and destroyAd later read.
 * prepare hands one chosen bean to a new GdtNativeViewRender for display. Only the first converted
 * bean is checked against the requested native elements, and if that check fails the whole batch
 * is rejected.
 */
package com.ralbetec.jalnoren.ad.gdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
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
import com.ralbetec.jalnoren.ad.gdt.nativeview.GdtNativeViewRender;
import com.ralbetec.jalnoren.ad.gdt.bidding.GdtBiddingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通信息流广告
 *
 */
public class GdtNativeHelper extends BaseNativeHelper {
    /**
     * The SDK loader for the current request; it is cleared at the start of each load and in
     * destroyAd.
     */
    private NativeUnifiedAD nativeAd;
    /**
     * Raw SDK items from the latest successful fill, in the same order as the beans passed to
     * callbackNativeLoad; null until the first fill, and not cleared by a new load until a later
     * fill replaces it.
     */
    private List<NativeUnifiedADData> adDataList;

    public GdtNativeHelper(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.Native param, IAdListener.NativeListener listener) {
        super.load(context, param, listener);
        // Drops the previous loader before a new request, but adDataList from the previous fill
        // stays in place here.
        if (nativeAd != null) {
            nativeAd = null;
        }

        String adUnitId = param.getAdUnitId();
        // Only null is rejected here; any non-null id, including an empty one, is passed on to the
        // SDK.
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }

        // callbackRequest runs only after the id check, so a null id produces a request failure
        // with no request callback before it.
        callbackRequest(param, listener);
        mNativeListener = listener;
        NativeADUnifiedListener nativeListener = new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                callbackRequestFail(param, listener, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty or null fill is reported as not-filled instead of a load with zero
                // beans.
                if (list == null || list.isEmpty()) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                adDataList = list;
                List<AdNativeBean> adNativeBeanList = new ArrayList<>();
                for (NativeUnifiedADData adData : list) {
                    AdNativeBean adNativeBean = new AdNativeBean();
                    // Every bean in the batch gets the ad unit id, not a per-item id.
                    adNativeBean.setAdId(adUnitId);
                    adNativeBean.setAdProviderType(AdProviderType.GDT);
                    adNativeBean.setMode(convertPatternType(adData.getAdPatternType()));
                    String title = adData.getTitle();
                    String content = adData.getDesc();
                    String avatarUrl = adData.getIconUrl();
                    String imageUrl = adData.getImgUrl();
                    String callToAction = adData.getCTAText();
                    List<String> urls = new ArrayList<>();
                    // Images are chosen by the raw SDK pattern type: types 4 and 1 use the single
                    // main image if present, and every other type, including 2 and 3, copies the
                    // whole image list.
                    if (4 == adData.getAdPatternType()) {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            urls.add(adData.getImgUrl());
                        }
                    } else if (1 != adData.getAdPatternType()) {
                        List<String> imgList = adData.getImgList();
                        if (imgList != null && !imgList.isEmpty()) {
                            urls.addAll(imgList);
                        }
                    } else if (!TextUtils.isEmpty(imageUrl)) {
                        urls.add(adData.getImgUrl());
                    }
                    GdtBiddingUtil.setPriceFromEcpm(getAdUnit(), adData);
                    // The third text slot is always empty, and the raw adData is attached to the
                    // bean for the render step.
                    adNativeBean.setContentBean(title, content, "", avatarUrl, urls, callToAction, adData.getPictureWidth(), adData.getPictureHeight(), adData);
                    // A bean counts as a download only when the SDK marks it as an app ad and its
                    // app status is not 1.
                    adNativeBean.getContent().setDownloadApp(adData.isAppAd() && (adData.getAppStatus() != 1));
                    // Only raw type 2 gets a video duration; convertPatternType maps that type to
                    // 4.
                    if (2 == adData.getAdPatternType()) {
                        adNativeBean.getContent().setVideoTime(adData.getVideoDuration());
                    }
                    adNativeBeanList.add(adNativeBean);
                }
                // 校验是否符合原生元素，取第一条数据验证
                List<String> reasons = new ArrayList<>();
                // Only the first bean is checked: if three ads arrive and the first lacks a
                // required element, the whole load fails even if the other two would pass. reasons
                // gathers what was missing and is written into the error message.
                boolean isMeetNativeElement = true;
                if (!adNativeBeanList.isEmpty()) {
                    if (!meetNativeElement(param, adNativeBeanList.get(0), reasons)) {
                        isMeetNativeElement = false;
                    }
                }
                if (!isMeetNativeElement) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeElementNotMeet, CoreErrorCode.getErrorMessage(CoreErrorCode.nativeElementNotMeet, StringUtil.objectToString(reasons)));
                    // The message is passed as a lambda, so building it is left to LogUtil instead
                    // of happening here.
                    LogUtil.eP(getPlacementId(), "Core", () -> buildNotMeetMessage(param, adNativeBeanList));
                    return;
                }
                callbackNativeLoad(param, listener, adNativeBeanList);
            }

            private String buildNotMeetMessage(AdParam.Native param, List<AdNativeBean> adNativeBeans) {
                // Prints only the first bean, matching the check above. The list always has at
                // least one entry here because an empty fill returned earlier.
                return param.getAdProviderType() + " " + param.getAdUnitId() + " " + GdtNativeHelper.this.getClass().getSimpleName() + ": nativeElementNotMeet："  + adNativeBeans.get(0);
            }
        };
        // The SDK loader gets the application context in place of an Activity.
        Context act = context;
        if (act instanceof Activity) {
            act = act.getApplicationContext();
        }
        nativeAd = new NativeUnifiedAD(act, adUnitId, nativeListener);
        // Sets the SDK's no-confirm policy for app-download ads.
        nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        // The requested count is passed straight through, and the results arrive later in the
        // listener above.
        nativeAd.loadData(param.getCount());
    }

    @Override
    public void prepare(Activity act, AdParam.Native param, BaseNativeView baseNativeView, ViewGroup containerView, AdNativeBean adNativeBean, IBaseNativeViewListener listener) {
        super.prepare(act, param, baseNativeView, containerView, adNativeBean, listener);
        removeAdNativeBean(adNativeBean);
        // Each prepare replaces mBaseNativeViewRender, so only the most recently prepared view's
        // renderer is held here.
        mBaseNativeViewRender = new GdtNativeViewRender(param);
        ((GdtNativeViewRender) mBaseNativeViewRender).prepare(act, baseNativeView, adNativeBean, containerView, listener);
    }

    /**
     * 广点通广告类型映射成 Native 广告类型：
     * type = 1 / type = 4 映射为 1；
     * type = 2 映射为 4；
     * type = 3 映射为 3；
     * 其他映射为 0。
     * @param gdtType 广点通广告类型
     * @return 映射后的 Native 广告类型
     */
    private int convertPatternType(int gdtType) {
        // Unknown types fall to 0. onADLoaded uses the raw SDK type, not this result, to pick
        // images and the video duration.
        switch (gdtType) {
            case 2:
                return 4;
            case 1:
            case 4:
                return 1;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public void setBiddingResult(AdBiddingResult biddingResult) {
        // Nothing is sent before a fill. After a fill only the first item is reported, cast to the
        // SDK's IBidding.
        if (adDataList == null || adDataList.isEmpty()) {
            return;
        }
        GdtBiddingUtil.sendBiddingResult(biddingResult, (IBidding) adDataList.get(0));
    }

    @Override
    public void pause() {
        super.pause();
        if (adDataList == null || adDataList.isEmpty()) {
            return;
        }
        for (NativeUnifiedADData adData : adDataList) {
            if (adData == null) {
                continue;
            }
            // Only raw type 2 items get a video pause; other items get no call here.
            if (2 == adData.getAdPatternType()) {
                adData.pauseVideo();
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (adDataList == null || adDataList.isEmpty()) {
            return;
        }
        for (NativeUnifiedADData adData : adDataList) {
            if (adData == null) {
                continue;
            }
            // Every non-null item gets resume; only type 2 items also resume video, unlike pause,
            // which touches only video items.
            adData.resume();
            if (2 == adData.getAdPatternType()) {
                adData.resumeVideo();
            }
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        nativeAd = null;
        if (adDataList != null && !adDataList.isEmpty()) {
            for (NativeUnifiedADData adData : adDataList) {
                if (adData != null) {
                    // The event listener is detached before destroy, so the item can no longer
                    // call back into the helper.
                    adData.setNativeAdEventListener(null);
                    adData.destroy();
                }
            }
        }
    }
}
