/*
 * Base class for native-ad helpers that caches the ads a provider delivered, can preload their
 * images with Glide, and binds an ad to a view for display. A load call stores the request and
 * resets per-ad state, the load callback stores the ad list and starts image preloads, isLoaded
 * reports readiness from the first ad's preload counters, and show picks a view, records the
 * container and wires view events to the base class callbacks. Per-ad NativeData in mNativeDataMap
 * links these steps: preloading fills its counters, show and prepare fill its listener and
 * container, and close empties those containers on the UI thread.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.INativeElementLimit;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseNativeHelper extends BaseHelper {

    /**
     * Starts as an empty list but is replaced by the provider's list in callbackNativeLoad, so
     * later removals and clears act on that list.
     */
    private List<AdNativeBean> mAds = new CopyOnWriteArrayList<>();//缓存的广告

    /**
     * Upstream helper that receives the no-delivery pause and resume calls; null when none was
     * set.
     */
    protected BaseHelper mParentHelper;

    /**
     * Index of the last ad prepared in multi-render mode; stays -1 until that path runs.
     */
    protected int mIndex = -1;
    protected AdParam.Native mParam;
    protected IAdListener.NativeListener mNativeListener;
    /**
     * Set only while preloading an ad that has images; when true, isLoaded also waits until every
     * image of the first ad has loaded.
     */
    private boolean isForcePreloadResReady = false;
    /**
     * True when a supplied BaseNativeView draws the ad; false when show falls back to the ad's own
     * click views.
     */
    protected boolean isBaseNativeViewMode;
    protected BaseNativeView mBaseNativeView;

    public void setParentHelper(BaseHelper baseHelper) {
        this.mParentHelper = baseHelper;
    }

    protected class NativeData {
        public int preLoadReadyNumber = 0;// 预加载就绪的图片数量
        public int preLoadTotal = 0; // 预加载图总数
        public ViewGroup viewGroup;
        public IBaseNativeViewListener baseNativeViewListener;
    }

    /**
     * Keyed by the ad bean itself, so lookups rely on that class's equals and hashCode; cleared by
     * load and destroyAd.
     */
    protected Map<AdNativeBean, NativeData> mNativeDataMap = new HashMap<>();


    protected BaseNativeViewRender mBaseNativeViewRender;

    public BaseNativeHelper(Context context) {
        super(context);
    }


    //销毁
    @Override
    public void destroy() {
        super.destroy();
        // Releases the renderer and drops the reference, so later pause or resume calls skip it.
        if (mBaseNativeViewRender != null) {
            mBaseNativeViewRender.destroy();
            mBaseNativeViewRender = null;
        }

    }

    //加载完毕
    @Override
    public final void callbackNativeLoad(final AdParam.Base base, final IAdListener.NativeListener nativeListener, List<AdNativeBean> adList) {
        // Stored before the base callback runs, so the new list is already in place while that
        // callback executes.
        mAds = adList;
        LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core",
                () -> BaseNativeHelper.class.getSimpleName() + " callbackNativeLoad adList:" + StringUtil.objectToString(adList));
        super.callbackNativeLoad(base, nativeListener, mAds);
        // 判断是否需要进行预加载
        if (base.isPreloadRes()) {
            // Iterates over a copy, so changes to the provider's list during the loop do not
            // disturb the iteration.
            List<AdNativeBean> adListTemp = new ArrayList<>();
            adListTemp.addAll(adList);
            for (final AdNativeBean adNativeBean : adListTemp) {
                if (adNativeBean == null || adNativeBean.getContent() == null) {
                    continue;
                }
                AdNativeContentBean adNativeContentBean = adNativeBean.getContent();
                List<String> upLoadImgList = adNativeContentBean.getImgList();
                if (upLoadImgList == null || upLoadImgList.isEmpty()) {
                    continue;
                }
                // Only ads with images reach this line, so the flag keeps its previous value when
                // no ad has images.
                isForcePreloadResReady = base.isForcePreloadResReady();
                NativeData mNativeData = mNativeDataMap.get(adNativeBean);
                if (mNativeData == null) {
                    mNativeData = new NativeData();
                    mNativeDataMap.put(adNativeBean, mNativeData);
                }
                // Counters restart on every load; an ad with three image URLs gets preLoadTotal 3
                // and needs three successful callbacks to be ready.
                mNativeData.preLoadTotal = upLoadImgList.size();
                mNativeData.preLoadReadyNumber = 0;
                for (String imgUrl : upLoadImgList) {
                    final NativeData finalNativeData = mNativeData;
                    RequestBuilder<Drawable> requestBuilder = Glide.with(JalnoRenAd.getInstance().getContext()).
                            load(imgUrl).
                            listener(new RequestListener<Drawable>() {

                                // A failed image never increments the counter, so with the force
                                // flag on the ad is not reported as loaded; returning false leaves
                                // Glide's default failure handling in place.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                // Counts each image that finished loading; returning false keeps
                                // Glide's normal delivery to the preload target.
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 预加载完毕标识
                                    finalNativeData.preLoadReadyNumber++;
                                    return false;
                                }
                            });
                    // For these two provider types the original downloaded data is kept in Glide's
                    // disk cache.
                    if (AdProviderType.OWN == base.getAdProviderType() || AdProviderType.WEMEDIA == base.getAdProviderType()) {
                        // 仅在自家或自媒体使用
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
                    }
                    // Fetches into Glide's caches without a view; the listener above is the only
                    // signal that an image finished.
                    requestBuilder.preload();

                }

            }
        }

    }


    /**
     * Closes one ad on the UI thread: pauses, empties the container recorded for that ad, then
     * reports the close even when no container is known.
     */
    public void close(final AdParam.Native param, final AdNativeBean adNativeBean) {
        ThreadHelper.postUiThread(new Runnable() {

            @Override
            public void run() {
                pause();
                if (adNativeBean != null) {
                    NativeData nativeData = mNativeDataMap.get(adNativeBean);
                    if (nativeData == null) {
                        LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core",
                                () -> BaseNativeHelper.class.getSimpleName() + " close adNativeBean nativeData is null");
                    }
                    if (nativeData != null && nativeData.viewGroup != null) {
                        try {
                            // Exceptions from removing views are printed and swallowed so the
                            // close callback still runs.
                            nativeData.viewGroup.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                callbackNativeClose(param, mNativeListener);
            }
        });
    }

    /**
     * Clears the container of every ad that has NativeData; when fromDestroy is true the views are
     * removed but no close callback is sent.
     */
    public void close(final AdParam.Native param, boolean fromDestroy) {
        ThreadHelper.postUiThread(new Runnable() {

            @Override
            public void run() {
                pause();
                if (mNativeDataMap.isEmpty()) {
                    LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core",
                            () -> BaseNativeHelper.class.getSimpleName() + " close mNativeDataMap.isEmpty()");
                }
                // Entries without a recorded container, such as those created only for preloading,
                // are skipped.
                for (AdNativeBean adNativeBean : mNativeDataMap.keySet()) {
                    NativeData nativeData = mNativeDataMap.get(adNativeBean);
                    if (nativeData != null && nativeData.viewGroup != null) {
                        try {
                            nativeData.viewGroup.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!fromDestroy) {
                    callbackNativeClose(param, mNativeListener);
                }
            }
        });
    }

    @Override
    public void pause() {
        super.pause();
        // Forwards to the renderer after the base pause; the renderer is null once destroy has
        // run.
        if (mBaseNativeViewRender != null) {
            mBaseNativeViewRender.pause();
        }
    }

    @Override
    public void pauseNoDelivery() {
        super.pauseNoDelivery();
        // The no-delivery variants go to the parent helper rather than the renderer.
        if (mParentHelper != null) {
            mParentHelper.pauseNoDelivery();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mBaseNativeViewRender != null) {
            mBaseNativeViewRender.resume();
        }
    }

    @Override
    public void resumeNoDelivery() {
        super.resumeNoDelivery();
        if (mParentHelper != null) {
            mParentHelper.resumeNoDelivery();
        }
    }


    @Override
    public void destroyAd() {
        // Later callbacks that pass mNativeListener receive null after this.
        mNativeListener = null;
        if (mAds != null && !mAds.isEmpty()) {
            // Local copy of the request so the logging lambda reads a fixed value.
            AdParam.Base mParam = this.mParam;
            LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core",
                    () -> BaseNativeHelper.class.getSimpleName() + " destroyAd mAds.clear()");
            mAds.clear();
        }
        // The bound view releases its native ad and is forgotten, so getBaseNativeView returns
        // null afterwards.
        if (mBaseNativeView != null) {
            mBaseNativeView.destroyNative();
            mBaseNativeView = null;
        }
        if (mNativeDataMap != null) {
            mNativeDataMap.clear();
        }
    }


    /**
     * Returns the live list, not a copy; removeAdNativeBean and destroyAd change what callers see.
     */
    public List<AdNativeBean> getAdNativeBeanList() {
        return mAds;
    }

    public BaseNativeView getBaseNativeView() {
        return mBaseNativeView;
    }

    /**
     * Only the first ad is checked. Example: with the force flag on and two of three images ready,
     * the counts 3 and 2 differ and this returns false; with no NativeData for that ad it is ready
     * only if it has no images.
     */
    @Override
    public boolean isLoaded() {
        // 广告已加载，且无需等待预加载或预加载图片已全部就绪
        if (mAds != null && !mAds.isEmpty() && (!isForcePreloadResReady || (mNativeDataMap.get(mAds.get(0)) != null
                ? mNativeDataMap.get(mAds.get(0)).preLoadTotal == mNativeDataMap.get(mAds.get(0)).preLoadReadyNumber
                : hasNoPreloadImages(mAds.get(0))))) {
            return true;
        }
        // When not ready, logs why: whether the list is empty and, if not, the first ad's preload
        // counters.
        AdParam.Base mParam = this.mParam;
        LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core",
                () -> mAds == null ? "mAds is null" : mAds.isEmpty() ? "mAds.isEmpty()" : "mAds is not empty");
        LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core",
                () -> "mAds:" + (mAds != null && !mAds.isEmpty()
                        ? mAds.size()
                        + ",isForcePreloadResReady:" + isForcePreloadResReady
                        + ",preLoadTotal:" + (mNativeDataMap.get(mAds.get(0)) != null ? mNativeDataMap.get(mAds.get(0)).preLoadTotal : "0")
                        + ",preLoadReadyNumber:" + (mNativeDataMap.get(mAds.get(0)) != null ? mNativeDataMap.get(mAds.get(0)).preLoadReadyNumber : "0")
                        : ""));
        return false;
    }

    /**
     * True for a null ad, missing content, or a null or empty image list, the same cases the
     * preload loop skips.
     */
    private boolean hasNoPreloadImages(AdNativeBean adNativeBean) {
        return adNativeBean == null || adNativeBean.getContent() == null
                || adNativeBean.getContent().getImgList() == null
                || adNativeBean.getContent().getImgList().isEmpty();
    }

    /**
     * Sets the request and listener used by later callbacks and clears NativeData from any earlier
     * load, including its preload counters.
     */
    public void load(Context context, AdParam.Native param, IAdListener.NativeListener nativeListener) {
        super.load(param);
        mParam = param;
        mNativeListener = nativeListener;
        mNativeDataMap.clear();
    }

    /**
     * Same check with the image list counted as an element.
     */
    public boolean meetNativeElement(AdParam.Base base, AdNativeBean adNativeBean, List<String> elementLimitDescList) {
        return meetNativeElement(base, adNativeBean, elementLimitDescList, false);

    }

    /**
     * Returns true when there is nothing to check. On failure it appends the descriptions of the
     * elements the ad has, plus any custom reason, to elementLimitDescList, which must then be
     * non-null.
     */
    public boolean meetNativeElement(AdParam.Base base, AdNativeBean adNativeBean, List<String> elementLimitDescList, boolean isIgnoreImgList) {
        if (base == null || adNativeBean == null || adNativeBean.getContent() == null || base.getNativeElementLimit() == null) {
            return true;
        }

        AdNativeContentBean adNativeContentBean = adNativeBean.getContent();
        INativeElementLimit nativeElementLimit = base.getNativeElementLimit();
        // 元素编号：0 图标、1 标题、2 描述、3 图片、4 视频、5 按钮
        List<Integer> adElementList = new ArrayList<>();
        // Example: an ad with an icon, a title and one image but no video or button yields the
        // element list [0, 1, 3].
        if (!TextUtils.isEmpty(adNativeContentBean.getIcon())) {
            adElementList.add(0);
        }
        if (!TextUtils.isEmpty(adNativeContentBean.getTitle())) {
            adElementList.add(1);
        }
        if (!TextUtils.isEmpty(adNativeContentBean.getDescription())) {
            adElementList.add(2);
        }
        // With isIgnoreImgList set, images never count, so a limit that requires element 3 fails.
        if (!isIgnoreImgList && adNativeContentBean.getImgList() != null && !adNativeContentBean.getImgList().isEmpty()) {
            adElementList.add(3);
        }
        if (adNativeContentBean.isHasVideo()) {
            adElementList.add(4);
        }
        if (!TextUtils.isEmpty(adNativeContentBean.getBtnPic())) {
            adElementList.add(5);
        }

        List<String> adElementDescList = new ArrayList<>();
        for (Integer item : adElementList) {
            adElementDescList.add(AdParam.NativeElementLimit.getDesc(item));
        }

        String elementDescs = StringUtil.objectToString(adElementDescList);
        // The custom content check runs only after the element set passes; a null result counts as
        // passing.
        if (!nativeElementLimit.isAvailable(adElementList)) {
            elementLimitDescList.add(elementDescs);
            return false;
        } else {
            if (adNativeBean == null || adNativeBean.getContent() == null) {
                return true;
            }
            Pair<Boolean, String> result = nativeElementLimit.isAvailableCustom(adNativeBean.getContent());
            if (result == null) {
                return true;
            } else if (result.first) {
                return true;
            } else {
                elementLimitDescList.add(elementDescs);
                elementLimitDescList.add(result.second);
                return false;
            }
        }
    }


    /**
     * Builds a log-style summary of icon, title and image list; empty string when the ad or its
     * content is null.
     */
    public String getNativeElementForMeet(AdNativeBean adNativeBean) {
        if (adNativeBean == null) {
            return "";
        }
        AdNativeContentBean adNativeContentBean = adNativeBean.getContent();
        if (adNativeContentBean == null) {
            return "";
        }
        return "icon:" + adNativeContentBean.getIcon() +
                ",title:" + adNativeContentBean.getTitle() +
                ",image:" + adNativeContentBean.getImgList();
    }

    /**
     * 展示广告
     *
     * @param data              当前广告
     * @param container         广告容器，SDK预留，请勿改动
     * @param dataList          有关业务信息流内居中的视图展示，dataList为列表信息，data需为列表中的某一项
     * @param listener          监听回调
     */
    public boolean show(Activity mActivity,AdParam.Native param, ViewGroup container, AdNativeBean data, List<AdNativeBean> dataList, IBaseNativeViewListener listener) {
        // Assumes a supplied view until the fallback below switches to self-rendering.
        isBaseNativeViewMode = true;
        if (data != null) {
            // Replaces any entry left by preloading, so this ad's counters start at zero and only
            // the listener is set here.
            NativeData mNativeData = new NativeData();
            mNativeData.baseNativeViewListener = listener;
            mNativeDataMap.put(data, mNativeData);
        }
        // 优先取对应视图
        mBaseNativeView = param.getBaseNativeViewMap().get(param.getAdProviderType());
        // 取默认视图
        if (mBaseNativeView == null) {
            mBaseNativeView = param.getDefaultBaseNativeView();
        }

        // Self-rendering needs the ad's own click views; without them nothing can be bound and
        // show returns false.
        if (mBaseNativeView == null) {
            // 没有视图，考虑自渲染
            if (data == null || data.getClickViewList() == null || data.getClickViewList().isEmpty()) {
                return false;
            }
            isBaseNativeViewMode = false;
            // Adapter view that exposes the ad's click and close views and uses the caller's
            // container as its root.
            mBaseNativeView = new BaseNativeView() {

                @Override
                public List<View> getClickViewList() {
                    if (data != null) {
                        return data.getClickViewList();
                    }
                    return new ArrayList<>();
                }

                @Override
                public List<View> getCloseViewList() {
                    if (data != null) {
                        return data.getCloseViewList();
                    }
                    return new ArrayList<>();
                }

                @Override
                public ViewGroup getRootView() {
                    return container;
                }
            };
        }


        // 移除视图
        if (isBaseNativeViewMode) {
            // Only a supplied view clears the container; in self-render mode the caller's views
            // inside it are kept.
            try {
                container.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The ad unit is set before any showNative call below.
        mBaseNativeView.setAdUnit(getAdUnit());

        // Multi-render mode always calls showNative with the whole list, even for the self-render
        // adapter, then prepares up to getNativeRenderCount ads.
        if (mBaseNativeView.isMultiRenderMode()) {
            mBaseNativeView.showNative(param, dataList, container, listener);
            prepare(mActivity,param,mBaseNativeView, container, dataList, listener, mBaseNativeView.getNativeRenderCount());
        } else {
            // In single mode the self-render adapter skips showNative; prepare still records the
            // container so close can empty it.
            if (isBaseNativeViewMode) {
                mBaseNativeView.showNative(param, data, container, listener);
            }
            prepare(mActivity,param,mBaseNativeView, container, data, listener);
        }

        return true;
    }


    /**
     * Records the container so close can clear it later; the activity, request, view and listener
     * are not read in this implementation.
     */
    public void prepare(Activity mActivity,AdParam.Native param, final BaseNativeView nativeView, final ViewGroup container, final AdNativeBean data,  IBaseNativeViewListener baseNativeViewListener) {
        NativeData mNativeData = mNativeDataMap.get(data);
        if (mNativeData == null) {
            mNativeData = new NativeData();
            mNativeDataMap.put(data, mNativeData);
        }
        mNativeData.viewGroup = container;
    }


    /**
     * Copies the list, then prepares at most renderCount ads in order, all with the same
     * container. Example: renderCount 3 with two ads sets indices 0 and 1, leaving mIndex at 1.
     */
    public void prepare(Activity mActivity,AdParam.Native param, final BaseNativeView nativeView, final ViewGroup container, final List<AdNativeBean> dataList, final IBaseNativeViewListener baseNativeViewListener, int renderCount) {
        List<AdNativeBean> dataListTemp = new ArrayList<>();
        dataListTemp.addAll(dataList);
        for (int i = 0; i < renderCount && i < dataListTemp.size(); i++) {
            mIndex = i;
            nativeView.setIndex(i);
            prepare(mActivity, param, nativeView, container, dataListTemp.get(i), baseNativeViewListener);
        }
    }


    /**
     * Returns false when the show limit check blocks the ad; otherwise forwards to the view-based
     * show with a listener that maps view events onto the base class callbacks.
     */
    public boolean show(Activity mActivity, final AdParam.Native param, final ViewGroup container, final BaseAdEventListener baseListener, final AdNativeBean data, List<AdNativeBean> dataList) {
        if (checkShowLimitForNative(param, mNativeListener, container, data)) {
            return false;
        }

        // The event listener is attached only when both are present.
        if (mNativeListener != null && baseListener != null) {
            mNativeListener.setAdEventListener(baseListener);
        }

        return show(mActivity, param, container, data, dataList, new IBaseNativeViewListener() {

            @Override
            public void onAdShow() {
                // Each callback reads mNativeListener at call time, so after destroyAd they pass
                // null.
                callbackNativeShow(param, mNativeListener, data);
            }

            @Override
            public void onAdClick() {
                callbackNativeClick(param, mNativeListener);
            }

            @Override
            public void onAdClose() {
                callbackNativeClose(param, mNativeListener);
            }

            @Override
            public void onAdRenderFail(int code, String message) {
                callbackRenderFail(param, mNativeListener, code, message, data);
            }

            // Generic events from the view are ignored.
            @Override
            public void onEventCallBack(int event) {

            }

        });
    }


    //删除广告
    public void removeAdNativeBean(AdNativeBean adNativeBean) {
        // Ignores null or unknown ads; only the cached list changes, not mNativeDataMap.
        if (mAds == null || adNativeBean == null || !mAds.contains(adNativeBean)) {
            return;
        }

        LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core",
                () -> BaseNativeHelper.class.getSimpleName() + " removeAdNativeBean:" + adNativeBean);
        mAds.remove(adNativeBean);
    }

}
