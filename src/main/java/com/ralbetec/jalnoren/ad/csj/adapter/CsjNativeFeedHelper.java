/*
 * Loads CSJ feed ads and turns each into an AdNativeBean for the shared native helper. load
 * requests param.getCount() ads; the anonymous FeedAdListener keeps the returned list, copies
 * text, icon and valid image URLs into one bean per ad, applies each ad's bidding price, and
 * checks the first bean against the required elements before reporting success or failure. prepare
 * later hands one bean to a new CsjNativeViewRender for display. Bidding price and result go to
 * the first feed ad only, and destroyAd drops the loader and the list.
 */
package com.ralbetec.jalnoren.ad.csj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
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
import com.ralbetec.jalnoren.ad.core.internal.util.ScreenUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;
import com.ralbetec.jalnoren.ad.csj.adapter.render.CsjNativeViewRender;
import com.ralbetec.jalnoren.ad.csj.bidding.CsjBiddingUtil;

import java.util.ArrayList;
import java.util.List;

public class CsjNativeFeedHelper extends BaseNativeHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TTAdNative adNative;
    /**
     * Set when a load succeeds and read by the bidding methods; null before a load and after
     * destroyAd.
     */
    private List<TTFeedAd> feedAds;

    public CsjNativeFeedHelper(Context context) {
        super(context);
    }

    // Maps the CSJ image mode of a feed ad to the mode of AdNativeBean.
    private int toNativeMode(int i) {
        // Modes 5 and 15 both map to 4, and any mode not listed, such as 7, maps to 0.
        switch (i) {
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 3;
            case 5:
            case 15:
                return 4;
            case 16:
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public void destroyAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "destroyAd()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The base cleanup runs first, then this helper's loader and ad list are dropped.
        super.destroyAd();
        this.adNative = null;
        this.feedAds = null;
    }

    @Override
    public void setBiddingPrice(float f) {
        if (PatchProxy.proxy(new Object[]{new Float(f)}, this, changeQuickRedirect, false, "setBiddingPrice(float)", new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        List<TTFeedAd> list = this.feedAds;
        // With no loaded list, the price is not reported at all.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Only the first ad carries the price, even when several ads were loaded.
        CsjBiddingUtil.setBiddingPrice(f, this.feedAds.get(0));
    }

    @Override
    public void setBiddingResult(AdBiddingResult adBiddingResult) {
        if (PatchProxy.proxy(new Object[]{adBiddingResult}, this, changeQuickRedirect, false, "setBiddingResult(AdBiddingResult)", new Class[]{AdBiddingResult.class}, Void.TYPE).isSupported) {
            return;
        }
        List<TTFeedAd> list = this.feedAds;
        if (list == null || list.isEmpty()) {
            return;
        }
        // Like the price, the result goes to the first ad only and is skipped when nothing is
        // loaded.
        CsjBiddingUtil.reportBiddingResult(adBiddingResult, this.feedAds.get(0));
    }

    @Override
    public void load(Context context, AdParam.Native param, IAdListener.NativeListener nativeListener) {
        if (PatchProxy.proxy(new Object[]{context, param, nativeListener}, this, changeQuickRedirect, false, "load(Context,AdParam$Native,IAdListener$NativeListener)", new Class[]{Context.class, AdParam.Native.class, IAdListener.NativeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        super.load(context, param, nativeListener);
        String adUnitId = param.getAdUnitId();
        // A missing unit id fails before the request callback and before any loader exists.
        if (adUnitId == null) {
            callbackRequestFail(param, nativeListener, CoreErrorCode.adIdIsNull);
            return;
        }
        callbackRequest(param, nativeListener);
        // An Activity is swapped for its application context before the loader is created.
        this.adNative = TTAdSdk.getAdManager().createAdNative(context instanceof Activity ? context.getApplicationContext() : context);
        // Stored before the request so the base helper has the listener when callbacks arrive.
        this.mNativeListener = nativeListener;
        // Image sizes pass through ScreenUtil.dip2px, and the ad count comes from the parameters,
        // so one request may return several ads.
        this.adNative.loadFeedAd(new AdSlot.Builder().setCodeId(adUnitId).setImageAcceptedSize(ScreenUtil.dip2px(context, param.getSpecialWidth()), ScreenUtil.dip2px(context, param.getSpecialHeight())).setSupportDeepLink(true).setAdCount(param.getCount()).build(), new TTAdNative.FeedAdListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(int i, String str) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, "onError(int,String)", new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                CsjNativeFeedHelper.this.callbackRequestFail(param, nativeListener, i, CsjBiddingUtil.getErrorMessage(i, str));
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "onFeedAdLoad(List)", new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null or empty list counts as no fill.
                if (list == null || list.isEmpty()) {
                    CsjNativeFeedHelper.this.callbackRequestFail(param, nativeListener, CoreErrorCode.nativeNotFill);
                    return;
                }
                // The list is kept before beans are built, so the bidding methods can reach its
                // first ad even if the element check fails below.
                CsjNativeFeedHelper.this.feedAds = list;
                ArrayList beans = new ArrayList();
                for (TTFeedAd feedAd : list) {
                    AdNativeBean adNativeBean = new AdNativeBean();
                    adNativeBean.setAdId(adUnitId);
                    adNativeBean.setAdProviderType(AdProviderType.CSJ);
                    adNativeBean.setMode(CsjNativeFeedHelper.this.toNativeMode(feedAd.getImageMode()));
                    String title = feedAd.getTitle();
                    String description = feedAd.getDescription();
                    String source = feedAd.getSource();
                    TTImage icon = feedAd.getIcon();
                    // A missing icon gives an empty URL and an icon size of 0 by 0 in the content
                    // bean.
                    String iconUrl = icon != null ? icon.getImageUrl() : "";
                    ArrayList<String> imageUrls = new ArrayList<>();
                    List<TTImage> imageList = feedAd.getImageList();
                    if (imageList != null && !imageList.isEmpty()) {
                        for (TTImage image : imageList) {
                            // Invalid images are skipped, so imageUrls may be empty even when the
                            // ad has an image list.
                            if (image.isValid()) {
                                imageUrls.add(image.getImageUrl());
                            }
                        }
                    }
                    // Called once per ad with the same ad unit, using each ad's own extra info.
                    CsjBiddingUtil.applyBiddingPrice(CsjNativeFeedHelper.this.getAdUnit(), feedAd.getMediaExtraInfo());
                    adNativeBean.setContentBean(title, description, source, iconUrl, imageUrls, feedAd.getButtonText(), icon != null ? icon.getWidth() : 0, icon != null ? icon.getHeight() : 0, feedAd);
                    // Only interaction type 4 marks the content as an app download.
                    adNativeBean.getContent().setDownloadApp(feedAd.getInteractionType() == 4);
                    // The duration is multiplied by 1000 and truncated, so 12.5 becomes 12500.
                    adNativeBean.getContent().setVideoTime((int) (feedAd.getVideoDuration() * 1000.0d));
                    beans.add(adNativeBean);
                }
                ArrayList missingElements = new ArrayList();
                // Only the first bean is checked; when it fails, the whole load fails with the
                // missing elements in the message and no bean is delivered.
                if (!beans.isEmpty() && !CsjNativeFeedHelper.this.meetNativeElement(param, (AdNativeBean) beans.get(0), missingElements)) {
                    CsjNativeFeedHelper.this.callbackRequestFail(param, nativeListener, CoreErrorCode.nativeElementNotMeet, CoreErrorCode.getErrorMessage(CoreErrorCode.nativeElementNotMeet, StringUtil.objectToString(missingElements)));
                    // The log text is passed as a lambda instead of a built string.
                    LogUtil.eP(CsjNativeFeedHelper.this.getPlacementId(), "Core", () -> buildNotMeetMessage(param, beans));
                    return;
                }
                // Every bean built from the list is delivered in one callback.
                CsjNativeFeedHelper.this.callbackNativeLoad(param, nativeListener, beans);
            }

            // Describes the failing request with provider, unit id, helper class name and the
            // first bean.
            private String buildNotMeetMessage(AdParam.Native nativeParam, List<AdNativeBean> list) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{nativeParam, list}, this, changeQuickRedirect, false, "a(AdParam$Native,List)", new Class[]{AdParam.Native.class, List.class}, String.class);
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                return nativeParam.getAdProviderType() + " " + nativeParam.getAdUnitId() + " " + CsjNativeFeedHelper.this.getClass().getSimpleName() + ": nativeElementNotMeet：" + list.get(0);
            }
        });
    }

    @Override
    public void prepare(Activity activity, AdParam.Native param, BaseNativeView baseNativeView, ViewGroup viewGroup, AdNativeBean adNativeBean, IBaseNativeViewListener iBaseNativeViewListener) {
        if (PatchProxy.proxy(new Object[]{activity, param, baseNativeView, viewGroup, adNativeBean, iBaseNativeViewListener}, this, changeQuickRedirect, false, "prepare(Activity,AdParam$Native,BaseNativeView,ViewGroup,AdNativeBean,IBaseNativeViewListener)", new Class[]{Activity.class, AdParam.Native.class, BaseNativeView.class, ViewGroup.class, AdNativeBean.class, IBaseNativeViewListener.class}, Void.TYPE).isSupported) {
            return;
        }
        super.prepare(activity, param, baseNativeView, viewGroup, adNativeBean, iBaseNativeViewListener);
        // The prepared bean is removed from the helper, and a new render replaces any earlier one
        // held in mBaseNativeViewRender.
        removeAdNativeBean(adNativeBean);
        this.mBaseNativeViewRender = new CsjNativeViewRender(param);
        ((CsjNativeViewRender) this.mBaseNativeViewRender).prepare(activity, baseNativeView, adNativeBean, viewGroup, iBaseNativeViewListener);
    }
}
