/*
 * Stands in for an ad network in the tests. It only records each init's "appId/appKey" and keeps
 * its callback, and the test decides when and how the init answers. Only interstitial params get a
 * helper, TestHelper, which counts loads and reports each one as loaded at once. Its show runs the
 * base show-limit checks. The other methods expose base-class init state to the tests in this
 * package.
 */
package com.ralbetec.jalnoren.ad.core;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A network for the tests: interstitials only, through TestHelper, which loads at once. Its init
 * writes down the app id and key it was given and answers when the test says.
 */
public class TestAdProvider extends BaseAdProvider {
    /**
     * Static, so it holds the last value from any instance, including across tests in the same
     * class loader.
     */
    static Boolean lastPersonalData;
    final List<String> inits = new ArrayList<>();
    /**
     * Only the latest init's callback is kept, so answerInit always answers the most recent init.
     */
    private IInitCallback initCallback;

    @Override
    public String getVersion() {
        return "test";
    }

    @Override
    public void init(Context context, AdConfig adConfig) {
    }

    @Override
    public void init(Context context, String appId, String appKey, IInitCallback callback) {
        // Marks the provider as initing before recording, so loads made meanwhile see a pending
        // init.
        setIniting();
        inits.add(appId + "/" + appKey);
        initCallback = callback;
    }

    void answerInit(String appId, boolean success) {
        if (success) {
            // The id is set inited before onSuccess runs, so the loads released by the callback
            // find it ready.
            finishInit(appId);
            initCallback.onSuccess();
        } else {
            failInit("初始化错误 " + appId);
            initCallback.onFail();
        }
    }

    void finishInit(String appId) {
        setInited(appId);
    }

    void failInit(String message) {
        // Sets the base fields directly. The message is what BaseAdProviderTest then expects the
        // listener to receive.
        mInitStatus = 4;
        mInitFailMessage = message;
    }

    boolean inited(String appId) {
        return isInited(appId);
    }

    @Override
    public void updatePersonalData(boolean disable) {
        lastPersonalData = disable;
    }

    @Override
    public Class getHelperClass(Context context, AdParam.Base adParam) {
        // Any non-interstitial param gets null, which leaves the base class without a helper for
        // it.
        return adParam instanceof AdParam.Interstitial ? TestHelper.class : null;
    }

    public static class TestHelper extends BaseInterstitialHelper {
        int loads;
        boolean loaded;

        public TestHelper(Context context) {
            super(context);
        }

        @Override
        public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
            // The base load runs first; show later uses the mParam and mListener fields.
            super.load(context, param, listener);
            loads++;
            loaded = true;
            callbackInterstitialLoad(param, listener);
        }

        @Override
        public boolean show(Activity activity, AdNativeBean nativeBean) {
            // checkShowLimit returns true when the show is refused, so show returns the opposite.
            return !checkShowLimit(activity, mParam, mListener, nativeBean);
        }

        @Override
        public void destroyAd() {
            loaded = false;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }
    }
}
