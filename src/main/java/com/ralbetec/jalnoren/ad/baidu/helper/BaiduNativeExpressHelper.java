/*
 * Loads one Baidu feed ad as a ready-made FeedNativeView template and feeds it into the core
 * callback flow. load rejects a null unit id, clears the loaded flag and reports the request. It
 * then creates a BaiduNativeManager whose listener wraps the first returned response in a
 * FeedNativeView and reports the load. isLoaded needs that view, the loaded flag and an
 * SDK-available response. show checks isLoaded and reports render success with the stored view,
 * using the base class's mParam and mListener.
 */
package com.ralbetec.jalnoren.ad.baidu.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeExpressHelper;

import java.util.ArrayList;
import java.util.List;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * Description：百度渠道 信息流模板
 */
public class BaiduNativeExpressHelper extends BaseNativeExpressHelper {
    /**
     * Kept as a field so the manager stays referenced after load returns; destroyAd clears it
     * together with the view and response.
     */
    private BaiduNativeManager nativeManager;
    private FeedNativeView nativeView;
    private XAdNativeResponse nativeResponse;
    /**
     * Set to false at the start of every load and to true only when onNativeLoad gets a non-null
     * first response; setLoaded can also change it.
     */
    private boolean loaded;

    public BaiduNativeExpressHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        nativeView = null;
        nativeManager = null;
        nativeResponse = null;
    }

    @Override
    public boolean isLoaded() {
        // Even after a successful load this turns false once the SDK stops reporting the response
        // as available for mContext.
        return nativeView != null && loaded
                && (nativeResponse != null && nativeResponse.isAdAvailable(mContext));
    }

    @Override
    public void load(Context context, AdParam.NativeExpress param, IAdListener.NativeExpressListener listener) {
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        // Only null is rejected here; an empty id is still handed to the Baidu manager.
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.adIdIsNull);
            return;
        }
        // Cleared before the new request, so isLoaded stays false until this request's
        // onNativeLoad succeeds.
        loaded = false;
        callbackRequest(param, listener);

        BaiduNativeManager.FeedAdListener feedAdListener = new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list == null || list.isEmpty()) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                List<NativeResponse> resultList = new ArrayList<>();
                // Only the first response is used, and any extra responses are ignored.
                NativeResponse response = list.get(0);
                if (response == null) {
                    callbackRequestFail(param, listener, CoreErrorCode.nativeNotFill);
                    return;
                }
                loaded = true;
                // An Activity context is swapped for its application context, so the view is not
                // built on the Activity itself.
                nativeView = new FeedNativeView(context instanceof Activity ? context.getApplicationContext() : context);
                // The cast needs the SDK to return an XAdNativeResponse; the view takes its data
                // from it and also carries it as its tag.
                nativeResponse = (XAdNativeResponse) response;
                nativeView.setAdData(nativeResponse);
                nativeView.setTag(nativeResponse);
                callbackNativeExpressLoad(param, nativeView, listener);
            }

            @Override
            public void onNativeFail(int reason, String message) {
                callbackRequestFail(param, listener, reason, message);

            }

            @Override
            public void onNoAd(int i, String s) {
                // Only the code is forwarded; the message argument is dropped.
                callbackRequestFail(param, listener, i);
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
        };
        nativeManager = new BaiduNativeManager(context instanceof Activity ? context.getApplicationContext() : context, adUnitId);
        if (!TextUtils.isEmpty(param.getAppId())) {
            nativeManager.setAppSid(param.getAppId());
        }
        RequestParameters requestParameter = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        nativeManager.loadFeedAd(requestParameter, feedAdListener);
    }

    @Override
    public void setContainer(ViewGroup container) {

    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean show() {
        // Returns false without firing any callback when nothing usable is loaded.
        if (!isLoaded()) {
            return false;
        }
        // setContainer ignores its container, so nothing is attached here; only render success is
        // reported, with the view built in onNativeLoad.
        callbackNativeExpressRenderSuccess(mParam, nativeView, mListener);
        return true;
    }

}
