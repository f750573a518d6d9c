/*
 * Loads native ads for a numeric placement id from WMRCoreManager and turns each returned
 * RecommendsData into an AdNativeBean for the base helper's callbacks. load parses the id, reports
 * the request, then hands a callback to getData: success builds the bean list, and fail passes the
 * provider's code and message straight through. prepare later renders one chosen bean with a new
 * WeMediaNativeViewRender, which reads the RecommendsData back out of the bean's content object.
 * So load must have filled a bean before prepare can show anything.
 */
package com.ralbetec.jalnoren.ad.wemedia.internal;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.wemedia.internal.render.WeMediaNativeViewRender;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IGetDataCallback;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

public class WeMediaNativeHelper extends BaseNativeHelper {
    /**
     * Holds the last non-empty list given to success and is replaced on each later non-empty
     * result; it stays null until one arrives.
     */
    private List<RecommendsData> recommends=null;

    public WeMediaNativeHelper(Context ctx) {
        super(ctx);
    }

    @Override
    public void load(Context context, AdParam.Native adParam, IAdListener.NativeListener listener) {
        super.load(context, adParam, listener);

        // A placement id that is missing or not numeric throws inside the try and leaves 0, so
        // "abc" and "0" both end at adIdIsNull below.
        int wmAdPid = 0;
        try {
            wmAdPid = Integer.valueOf(getPlacementId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wmAdPid == 0) {//pid不存在的时候
            callbackRequestFail(adParam, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // The request is reported only once the id is known to be usable; an invalid id gets only
        // the failure callback.
        callbackRequest(adParam, listener);

        mNativeListener = listener;

        WMRCoreManager.getInstance().getData(wmAdPid, new IGetDataCallback() {
            @Override
            public void success(List<RecommendsData> recommendsDataList) {
                if (null != recommendsDataList && !recommendsDataList.isEmpty()) {
                    recommends = recommendsDataList;
                    List<AdNativeBean> adNativeBeans = new ArrayList<>();
                    // Entries that are null or have a null RecommendsBean are skipped, so 3
                    // entries with one bad one give 2 beans, and the list passed on may even be
                    // empty.
                    for (RecommendsData recommend : recommends) {
                        AdNativeBean moduleBean = new AdNativeBean();
                        moduleBean.setAdId(getPlacementId());
                        moduleBean.setAdProviderType(AdProviderType.WEMEDIA);
                        moduleBean.setMode(1);
                        if (null != recommend && null != recommend.getRecommendsBean()) {
                            String imageUrl = recommend.getRecommendsBean().getLocalImagePath();
                            List<String> strings = new ArrayList<>();
                            strings.add(imageUrl);
                            // The RecommendsData itself is stored as the content object; the
                            // renderer casts it back to drive show and click handling, and the
                            // image list holds only the local image path.
                            moduleBean.setContentBean("", "", "", "", strings, "", 0, 0, recommend);
                            // Extra fields for the host are passed in a map keyed by name, with ""
                            // or 0 used when the bean is absent.
                            Map<String, Object> ext = new HashMap<>();
                            ext.put("localImagePath", null != recommend.getRecommendsBean() ? recommend.getRecommendsBean().getLocalImagePath() : "");
                            ext.put("tag",  null != recommend.getRecommendsBean() ? recommend.getRecommendsBean().getTag() : 0);
                            ext.put("appKey",  null != recommend.getRecommendsBean() ? recommend.getRecommendsBean().getPackageNameKey() : "");
                            ext.put("appName",  null != recommend.getRecommendsBean() ? recommend.getRecommendsBean().getAppName() : "");
                            ext.put("marketTag",  null != recommend.getRecommendsBean() ? recommend.getRecommendsBean().getMarketTag() : "");
                            moduleBean.getContent().setWeMediaMap(ext);
                            adNativeBeans.add(moduleBean);
                        }
                    }
                    //调用父类再处理
                    callbackNativeLoad(adParam, listener, adNativeBeans);
                } else {
                    // A null or empty provider list is reported as no fill rather than as an error
                    // from the provider.
                    callbackRequestFail(adParam, listener, CoreErrorCode.nativeNotFill);
                }
            }

            @Override
            public void fail(int code, String msg) {
                callbackRequestFail(adParam, listener, code, msg);
            }
        });
    }

    @Override
    public void prepare(Activity activity, AdParam.Native adParam, BaseNativeView baseNativeView, ViewGroup adViewGroup, AdNativeBean bean, IBaseNativeViewListener baseNativeViewListener) {
        super.prepare(activity, adParam, baseNativeView, adViewGroup, bean, baseNativeViewListener);
        // The bean is removed from the helper before rendering, so it is handed to this single
        // prepare call.
        removeAdNativeBean(bean);

        // A new render is created on every prepare, replacing the previous one held in
        // mBaseNativeViewRender.
        mBaseNativeViewRender = new WeMediaNativeViewRender(adParam);
        ((WeMediaNativeViewRender) mBaseNativeViewRender).renderAd(activity, baseNativeView, bean, adViewGroup, baseNativeViewListener, isBaseNativeViewMode);
    }
}
