/*
 * Loads Baidu feed ads as self-rendered data and converts each NativeResponse into an
 * AdNativeBean. load checks the first bean against the requested elements with meetNativeElement,
 * then either reports a failure or delivers the whole list through callbackNativeLoad. prepare
 * rejects a bean whose response the SDK no longer reports as available. Otherwise it removes the
 * bean through the base class and renders it with a new BaiduNativeViewRender, which stays in
 * nativeViewMap until destroyAd destroys it. isLoaded adds a per-bean availability check on top of
 * the base class flag.
 */
package com.ralbetec.jalnoren.ad.baidu.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.ralbetec.jalnoren.ad.baidu.nativeview.BaiduNativeViewRender;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaiduNativeHelper extends BaseNativeHelper {

    /**
     * Renderers created in prepare, keyed by the bean each one renders, so destroyAd can destroy
     * them later.
     */
    private Map<AdNativeBean, BaiduNativeViewRender> nativeViewMap = new HashMap<>();

    public BaiduNativeHelper(Context context){
        super(context);
    }

    /**
     * 判断广告素材模式
     *
     * @param response 百度广告数据模型
     * @return 广告素材模式
     */
    private int getMaterialMode(NativeResponse response) {
        // A null response gets mode 0, the same as a response with no usable material.
        if (response == null) {
            return 0;
        }
        String imgUrl = response.getImageUrl(); // 大图url
        String videoUrl = response.getVideoUrl(); //获取视频资源链接
        List<String> picUrlList = response.getMultiPicUrls(); // 多图链接
        // The checks run in this order: more than two multi-picture URLs gives 3, then a non-empty
        // video URL gives 4, then a non-empty image URL gives 1. Example: three pictures plus a
        // video gives 3, two pictures plus a video gives 4, and only an image gives 1.
        if (picUrlList != null) { // 多图
            if (2 < picUrlList.size()) {
                return 3;
            }
        }
        if (!TextUtils.isEmpty(videoUrl)) { // 视频
            return 4;
        }
        if (!TextUtils.isEmpty(imgUrl)) { // 大图
            return 1;
        }
        return 0;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        //销毁广告，释放资源
        Iterator<BaiduNativeViewRender> iterator = nativeViewMap.values().iterator();
        // Entries are removed through the iterator, so the map can shrink while it is being
        // walked; an entry whose renderer is null is neither destroyed nor removed.
        while (iterator.hasNext()) {
            BaiduNativeViewRender nativeViewRender = iterator.next();
            if (nativeViewRender != null) {
                nativeViewRender.destroy();
                iterator.remove();
            }
        }
    }

    @Override
    public boolean isLoaded() {
        // The base class's flag must already be true; the loop below can only turn the result
        // false.
        boolean isLoaded = super.isLoaded(); // 父类设置 Flag
        if (isLoaded) {
            List<AdNativeBean> adNativeBeans = getAdNativeBeanList();
            // A null bean list counts as not loaded.
            if (adNativeBeans == null) {
                return false;
            }
            for (AdNativeBean adBean : adNativeBeans) {
                // Beans without content or a response object are skipped rather than counted as
                // unavailable.
                if (adBean == null || adBean.getContent() == null || adBean.getContent().getObject() == null) {
                    continue;
                }
                // A single unavailable response fails the whole check. Example: if the first of
                // two beans is available and the second is not, the result is false. The cast
                // expects the object passed to setContentBean in load.
                if (!((NativeResponse) adBean.getContent().getObject()).isAdAvailable(mContext)) {
                    return false;
                }
            }
        }
        return isLoaded;
    }

    @Override
    public void load(Context context, AdParam.Native param, IAdListener.NativeListener listener) {
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(param, listener,CoreErrorCode.adIdIsNull);
            return;
        }
        callbackRequest(param, listener);
        mNativeListener = listener;
        BaiduNativeManager.FeedAdListener feedAdListener = new BaiduNativeManager.FeedAdListener(){

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list == null || list.isEmpty()) {
                    callbackRequestFail(param, listener,CoreErrorCode.nativeNotFill);
                    return;
                }
                List<AdNativeBean> adNativeBeans = new ArrayList<>();

                // Every response becomes its own bean, all tagged with the same unit id and the
                // BAIDU provider type.
                for(NativeResponse nativeResponse : list){
                    AdNativeBean adNativeBean = new AdNativeBean();
                    adNativeBean.setAdId(adUnitId);
                    adNativeBean.setAdProviderType(AdProviderType.BAIDU);
                    adNativeBean.setMode(getMaterialMode(nativeResponse)); // 素材类型
                    String title = nativeResponse.getTitle(); // 广告标题
                    String desc = nativeResponse.getDesc(); // 广告描述
                    String adLogoUrl = nativeResponse.getAdLogoUrl(); // 推广标志的LOGO
                    String baiduLogoUrl = nativeResponse.getBaiduLogoUrl(); // 百度推广LOGO
                    String iconUrl = nativeResponse.getIconUrl(); // 获取icon

                    String imgList = nativeResponse.getImageUrl(); // 大图url
                    String videoUrl = nativeResponse.getVideoUrl(); //获取视频资源链接
                    List<String> picUrlList = nativeResponse.getMultiPicUrls(); // 多图链接
                    List<String> adImgList = new ArrayList<>();
                    // This follows the same order as getMaterialMode. More than two multi-pictures
                    // are copied in full. Otherwise the single big image is used, but only if
                    // there is no video. Example: two multi-pictures, an image and no video give
                    // just the image. A video ad with one image gives an empty list.
                    if (picUrlList != null && 2 < picUrlList.size()) {
                        adImgList.addAll(picUrlList);
                    } else if (TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(imgList)) {
                        adImgList.add(imgList);
                    }
                    int width = nativeResponse.getMainPicWidth(); // 广告主图片的宽度
                    int height = nativeResponse.getMainPicHeight(); // 广告主图片的高度

                    // The NativeResponse itself is passed as the last argument, and isLoaded and
                    // prepare later cast it back.
                    adNativeBean.setContentBean(title, desc, adLogoUrl, baiduLogoUrl, iconUrl, adImgList, "", width, height, nativeResponse);
                    adNativeBean.getContent().setDownloadApp(nativeResponse.isNeedDownloadApp());
                    adNativeBean.getContent().setBrand(nativeResponse.getBrandName());
                    // Example: a duration of 15 becomes 15000.
                    adNativeBean.getContent().setVideoTime(nativeResponse.getDuration() * 1000); //视频时长(秒 -> 毫秒)

                    adNativeBeans.add(adNativeBean);
                }

                //判断是否符合广告元素
                List<String> meetDetail = new ArrayList<>();
                // Only the first bean is checked against the required elements; meetDetail
                // collects the details that go into the failure message.
                if (!adNativeBeans.isEmpty() && !meetNativeElement(param, adNativeBeans.get(0), meetDetail)) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeElementNotMeet, CoreErrorCode.getErrorMessage(CoreErrorCode.nativeElementNotMeet, StringUtil.objectToString(meetDetail)));
                    // The log text is built inside a lambda, so buildMeetFailMessage runs only
                    // when the logger asks for it.
                    LogUtil.eP(getPlacementId(), "Core", () -> {
                        return buildMeetFailMessage(param, adNativeBeans);
                    });
                    return;
                }

                callbackNativeLoad(param, listener, adNativeBeans);
            }

            @Override
            public void onNativeFail(int i, String s) {
                callbackRequestFail(param, listener, i, s);
            }

            @Override
            public void onNoAd(int i, String s) {
                // Unlike the template helper, no-fill here forwards both the code and the message.
                callbackRequestFail(param, listener, i, s);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onLpClosed() {

            }

            // The result is the provider type, the unit id and this helper's simple class name,
            // followed by the first bean's string form.
            private String buildMeetFailMessage(AdParam.Native param, List<AdNativeBean> adBeans) {
                StringBuilder builder = new StringBuilder();
                builder.append(param.getAdProviderType()).append(" ")
                        .append(param.getAdUnitId()).append(" ")
                        .append(BaiduNativeHelper.this.getClass().getSimpleName())
                        .append(": nativeElementNotMeet：")
                        .append(adBeans.get(0));
                return builder.toString();
            }
        };

        // The manager is a local variable and is not kept after the request starts.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(context instanceof Activity ? context.getApplicationContext() : context, adUnitId);
        if (!TextUtils.isEmpty(param.getAppId())) {
            mBaiduNativeManager.setAppSid(param.getAppId());
        }
        RequestParameters requestParameter = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        mBaiduNativeManager.loadFeedAd(requestParameter, feedAdListener);
    }

    @Override
    public void prepare(Activity activity, AdParam.Native param, BaseNativeView nativeView, ViewGroup container, AdNativeBean adNativeBean, IBaseNativeViewListener nativeViewListener) {
        super.prepare(activity, param, nativeView, container, adNativeBean, nativeViewListener);
        // The availability check runs only when the bean carries a response object; any other bean
        // goes straight on to rendering.
        if (adNativeBean != null && adNativeBean.getContent() != null && adNativeBean.getContent().getObject() != null) {
            if (!((NativeResponse) adNativeBean.getContent().getObject()).isAdAvailable(mContext)) {
                //广告渲染失败
                if (nativeViewListener != null) {
                    // The render failure is reported with notAvailable and an empty message, and
                    // the bean stays untouched.
                    nativeViewListener.onAdRenderFail(CoreErrorCode.notAvailable, "");
                }
                return;
            }
        }
        // Only beans that passed the check get this far; the renderer goes into nativeViewMap
        // before its prepare call starts rendering.
        removeAdNativeBean(adNativeBean);
        BaiduNativeViewRender nativeViewRender = new BaiduNativeViewRender(param);
        nativeViewMap.put(adNativeBean, nativeViewRender);
        nativeViewRender.prepare(activity, nativeView, adNativeBean, container, nativeViewListener);
    }
}
