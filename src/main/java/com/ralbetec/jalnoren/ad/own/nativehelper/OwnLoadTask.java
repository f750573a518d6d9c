/*
 * Turns the JSON own data of a native request into one AdNativeBean and reports the outcome
 * through the owning OwnNativeHelper. It parses the ad unit, drops entries past their view or
 * click caps, picks one entry with WeightHelper, records it on the helper, fills materials, then
 * builds and checks the bean. Element-check outcomes are posted to the UI thread as FailCallback
 * or SuccessCallback, which read helper, nativeParam and listener back from this task. Null or
 * empty data and exceptions call callbackRequestFail directly on the running thread.
 */
package com.ralbetec.jalnoren.ad.own.nativehelper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;
import com.ralbetec.jalnoren.ad.own.base.bean.AdConfigBean;

import java.util.ArrayList;
import java.util.List;

// 在工作线程解析自有广告数据，结果回到 UI 线程回调
public class OwnLoadTask implements Runnable {
    final OwnNativeHelper helper;
    final AdParam.Native nativeParam;
    final IAdListener.NativeListener listener;
    final Context context;

    OwnLoadTask(OwnNativeHelper helper, AdParam.Native nativeParam, IAdListener.NativeListener listener, Context context) {
        this.helper = helper;
        this.nativeParam = nativeParam;
        this.listener = listener;
        this.context = context;
    }

    private static String getLogTag() {
        return "OwnNativeHelper load";
    }

    @Override
    public void run() {
        try {
            AdPlacement.AdUnit adUnit = new Gson().fromJson(nativeParam.getOwnData(), new TypeToken<AdPlacement.AdUnit>() {
            }.getType());

            // A null unit is reported with code Integer.MIN_VALUE, the same code used for every
            // failure in this task other than the element check.
            if (adUnit == null) {
                helper.callbackRequestFail(nativeParam, listener, Integer.MIN_VALUE, "adUnit is null");
                return;
            }

            List<AdPlacement.AdUnit.AdOwnData> ownDataList = adUnit.getFilterAdOwnDatatList();
            if (ownDataList == null || ownDataList.isEmpty()) {
                helper.callbackRequestFail(nativeParam, listener, Integer.MIN_VALUE, "adOwnData list is empty");
                return;
            }

            // 过滤曝光、点击限制
            ownDataList = helper.filterOwnData(context, ownDataList);

            final AdPlacement.AdUnit.AdOwnData ownData = new WeightHelper<AdPlacement.AdUnit.AdOwnData>().getRandomWithWeight(ownDataList);
            // Stored on the helper so isLoaded can tell a video entry (materialType 2) and require
            // its file on disk; destroyAd clears it.
            helper.ownAdData = ownData;

            if (helper.getAdUnit() != null) {
                helper.getAdUnit().adID = ownData.adID;
            }

            String title = ownData.title;
            String desc = ownData.desc;
            String icon = ownData.icon;
            String btnText = ownData.btnText;
            List<String> materials = new ArrayList<>();
            String invokeTypeCode = ownData.invokeTypeCode;
            // True only when invokeTypeCode is DownLoadApp and the adConfig JSON has f equal to 1;
            // an empty adConfig short-circuits before any parsing.
            boolean isDownloadApp = !TextUtils.isEmpty(ownData.adConfig) && "DownLoadApp".equals(invokeTypeCode) && ((AdConfigBean) new Gson().fromJson(ownData.adConfig, new TypeToken<AdConfigBean>() {
            }.getType())).f == 1;

            // Must run before addNativeBean: it fills the materials list that the bean takes, and
            // may raise nativeParam's timeout and set the unit's materialID.
            helper.prepareMaterial(ownData, materials, nativeParam, context);
            List<AdNativeBean> adNativeBeans = new ArrayList<>();
            helper.addNativeBean(ownData, title, desc, icon, btnText, materials, isDownloadApp, invokeTypeCode, nativeParam, listener, adNativeBeans);

            // 如果素材不满足广告需要展示的样式，触发失败逻辑
            List failureTypeList = new ArrayList<>();
            // Only the first bean is checked; meetNativeElement adds the unmet element types to
            // failureTypeList, which FailCallback puts into the error message.
            if (!adNativeBeans.isEmpty() && !helper.meetNativeElement(nativeParam, adNativeBeans.get(0), failureTypeList)) {
                // 返回失败
                ThreadHelper.postUiThread(new FailCallback(this, failureTypeList));
                LogUtil.eP(helper.getPlacementId(), "Core", () -> nativeParam.getAdProviderType() + " " + nativeParam.getAdUnitId() + " "
                        + OwnLoadTask.class.getSimpleName() + ": nativeElementNotMeet：" + adNativeBeans.get(0));
            } else {
                ThreadHelper.postUiThread(new SuccessCallback(this, adNativeBeans));
            }
        } catch (Exception e) {
            LogUtil.e(OwnLoadTask::getLogTag, e);
            // The stack trace text is appended so the listener receives the cause.
            helper.callbackRequestFail(nativeParam, listener, Integer.MIN_VALUE, "OwnNativeHelper load:" + StackTraceUtil.ex2String(e));
        }
    }
}
