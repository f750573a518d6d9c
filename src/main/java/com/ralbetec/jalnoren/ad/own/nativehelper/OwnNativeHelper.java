/*
 * Loads and shows own native ads on top of BaseNativeHelper. load checks that the request carries
 * own data and posts an OwnLoadTask to a worker thread; that task calls back into filterOwnData,
 * prepareMaterial and addNativeBean, leaving the chosen entry in ownAdData and the chosen material
 * in currentMaterial. isLoaded reads those two fields to demand a downloaded video file, and
 * destroyAd clears them. prepare builds an OwnNativeViewRender for display, while pause, resume,
 * close and destroy forward to VideoHelper and AudioHelper.
 */
package com.ralbetec.jalnoren.ad.own.nativehelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.apibase.util.DownloadUtil;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdFillOwnBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.limit.OwnAdLimitManager;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.own.base.bean.AdInfo;
import com.ralbetec.jalnoren.ad.own.common.bean.MaterialConfig;
import com.ralbetec.jalnoren.ad.own.media.AdHelper;
import com.ralbetec.jalnoren.ad.own.media.AudioHelper;
import com.ralbetec.jalnoren.ad.own.media.VideoHelper;
import com.ralbetec.jalnoren.ad.own.render.OwnNativeViewRender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OwnNativeHelper extends BaseNativeHelper {
    private AdInfo currentMaterial;// 当前选中的素材

    /**
     * Entry chosen by OwnLoadTask; written on the worker thread, read by isLoaded and cleared by
     * destroyAd.
     */
    AdPlacement.AdUnit.AdOwnData ownAdData;

    public OwnNativeHelper(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.Native nativeParam, final IAdListener.NativeListener mNativeListener) {
        super.load(context, nativeParam, mNativeListener);
        // The request callback fires before validation, so the listener sees a request even when
        // ownData is empty and the load fails at once.
        callbackRequest(nativeParam, mNativeListener);

        this.mNativeListener = mNativeListener;

        if (TextUtils.isEmpty(nativeParam.getOwnData())) {
            callbackRequestFail(nativeParam, mNativeListener, Integer.MIN_VALUE, "ownData is empty");
            return;
        }

        ThreadHelper.postWorkThread(new OwnLoadTask(this, nativeParam, mNativeListener, context));
    }

    /**
     * Keeps entries under both their device view and click limits, in original order. A one-entry
     * list is returned without checking limits. Example: of A, B, C where B hit its click limit, A
     * and C come back; if all three are over a limit, the unfiltered list is returned so a choice
     * can still be made.
     */
    final List<AdPlacement.AdUnit.AdOwnData> filterOwnData(Context context, List<AdPlacement.AdUnit.AdOwnData> ownDataList) {
        List<AdPlacement.AdUnit.AdOwnData> tempDataList = new ArrayList<>();
        if (ownDataList.size() != 1) {
            for (AdPlacement.AdUnit.AdOwnData ownData : ownDataList) {
                if (OwnAdLimitManager.getInstance().isOwnAdShowInLimit(context, getPlacementId(), ownData.adID, ownData.deviceViewCount)) {
                    continue;
                }
                if (OwnAdLimitManager.getInstance().isOwnAdClickInLimit(context, getPlacementId(), ownData.adID, ownData.deviceClickCount)) {
                    continue;
                }
                tempDataList.add(ownData);
            }

            // 在一些极端异常的情况下 tempDataList 可能为空，为空后将过滤前的数据兜底返回
            if (!tempDataList.isEmpty()) {
                return tempDataList;
            }
        }
        return ownDataList;
    }

    final void addNativeBean(AdPlacement.AdUnit.AdOwnData ownData, String title, String desc, String icon, String btnText, List<String> materials, boolean isDownloadApp, String invokeTypeCode, AdParam.Native nativeParam, IAdListener.NativeListener mNativeListener, List<AdNativeBean> adNativeBeans) {
        // Null when selfConfigValue is empty or not valid JSON; then the irregular-image and
        // banner flags below are left unset.
        AdFillOwnBean fillOwnBean = parseFillBean(ownData.selfConfigValue);
        AdNativeBean adNativeBean = new AdNativeBean();

        if (getAdUnit() != null) {
            adNativeBean.setAdId(getAdUnit().unitId);
        }

        adNativeBean.setAdProviderType(AdProviderType.OWN);
        // materialType 2 marks a video entry and gives mode 4; any other type gives mode 1.
        adNativeBean.setMode((ownData.materialType == 2) ? 4 : 1);

        adNativeBean.setContentBean(title, desc, "", "", icon, materials, btnText, 0, 0, ownData);
        // Entries with NoOperate get no button picture.
        if (!"NoOperate".equals(invokeTypeCode)) {
            adNativeBean.getContent().setBtnPic(ownData.btnPic);
        }

        adNativeBean.getContent().setInvokeTypeCode(invokeTypeCode);
        adNativeBean.getContent().setDownloadApp(isDownloadApp);
        if (fillOwnBean != null) {
            adNativeBean.getContent().setIrregularImage(fillOwnBean.picType == 2);
            // The banner stays only when isShowBanner is exactly 1; any other value sets
            // close-banner-in-rest.
            adNativeBean.getContent().setCloseBannerInRest(!(fillOwnBean.isShowBanner == 1));
        }
        adNativeBeans.add(adNativeBean);
    }

    /**
     * Chooses the landscape or vertical material config, picks one AdInfo from it, records it as
     * currentMaterial and the unit's materialID, and stretches nativeParam's timeout to cover the
     * material's play time.
     */
    final void prepareMaterial(AdPlacement.AdUnit.AdOwnData ownData, List<String> materials, AdParam.Native nativeParam, Context context) {
        int animTime = 0;
        String config = ownData.materialLandscapeConfig;
        // 横屏时横屏素材为空才用竖屏素材；竖屏时竖屏素材不为空就用竖屏素材
        if (nativeParam.isLandscape() ? isMaterialEmpty(ownData.materialLandscapeConfig) : !isMaterialEmpty(ownData.materialVerticalConfig)) {
            config = ownData.materialVerticalConfig;
        }
        if (!TextUtils.isEmpty(config)) {
            MaterialConfig materialConfig = new Gson().fromJson(config, new TypeToken<MaterialConfig>() {
            }.getType());
            if (materialConfig != null && materialConfig.a != null && !materialConfig.a.isEmpty()) {
                AdInfo adInfo = AdHelper.pickAd(ownData.showType, materialConfig.a);
                currentMaterial = adInfo;

                if (!TextUtils.isEmpty(adInfo.b)) {
                    materials.add(adInfo.b);
                    if (ownData.materialType == 2) {
                        // A video URL with no local copy starts a background download and sets the
                        // HAS_VIDEO_DOWNLOAD flag through SPUtil; isLoaded stays false until the
                        // file exists.
                        String path = AdHelper.getDownloadedPath(context, adInfo.b);
                        // 是视频则启动后台下载
                        if (TextUtils.isEmpty(path)) {
                            SystemDownloadBean downloadInfo = new SystemDownloadBean();
                            downloadInfo.setType(1);
                            downloadInfo.setUrl(adInfo.b);

                            SPUtil.putBoolean(context, "babybusadsdk", "HAS_VIDEO_DOWNLOAD", true);
                            DownloadUtil.startDownload(context, downloadInfo);
                        }
                    }
                }

                if (getAdUnit() != null) {
                    getAdUnit().materialID = adInfo.a;
                }

                // d is in seconds: d = 2.5 gives 2500 ms.
                animTime = (int) (adInfo.d * 1000.0f);
            }
        }

        // Video adds one second, so 2500 becomes 3500. Otherwise a non-negative audioDuration
        // replaces the material time: 1.2 seconds gives 1500 ms, and 0 gives 300.
        if (ownData.materialType == 2) {
            animTime += 1000;
        } else if (ownData.audioDuration >= 0) {
            animTime = (int) (ownData.audioDuration * 1000.0f) + 300;
        }

        // The timeout only grows: animTime 3500 leaves a timeout of 5000 alone but raises 3000 to
        // 3500; zero or negative changes nothing.
        if (animTime > 0) {
            nativeParam.setTimeOut(Math.max(animTime, nativeParam.getTimeOut()));
        }
    }

    /**
     * 判断素材列表是否都为空
     */
    public static boolean isMaterialEmpty(String material) {
        // Text that fails to parse counts as empty, so prepareMaterial falls back to the other
        // orientation's config.
        try {
            MaterialConfig materialConfig = new Gson().fromJson(material, new TypeToken<MaterialConfig>() {
            }.getType());
            return materialConfig == null || materialConfig.a == null || materialConfig.a.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns null for empty or unparsable text, logging the parse error under the Core tag.
     */
    public static AdFillOwnBean parseFillBean(String ownFillBean) {
        if (TextUtils.isEmpty(ownFillBean)) {
            return null;
        }
        try {
            return new Gson().fromJson(ownFillBean, new TypeToken<AdFillOwnBean>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.e(OwnNativeHelper::getLogTag, e);
            return null;
        }
    }

    private static String getLogTag() {
        return "Core";
    }

    @Override
    public void prepare(Activity context, AdParam.Native nativeParam, BaseNativeView baseNativeView, ViewGroup adViewGroup, AdNativeBean mAdNativeBean, IBaseNativeViewListener baseNativeViewListener) {
        super.prepare(context, nativeParam, baseNativeView, adViewGroup, mAdNativeBean, baseNativeViewListener);

        removeAdNativeBean(mAdNativeBean);

        // A new renderer is built on every prepare and given this helper as its ad controller.
        mBaseNativeViewRender = new OwnNativeViewRender(nativeParam);
        ((OwnNativeViewRender) mBaseNativeViewRender).setPlacementId(getPlacementId());
        ((OwnNativeViewRender) mBaseNativeViewRender).setAdController(this);
        ((OwnNativeViewRender) mBaseNativeViewRender).prepare(context, baseNativeView, mAdNativeBean, adViewGroup, baseNativeViewListener);
    }

    @Override
    public boolean isLoaded() {
        boolean isSuper = super.isLoaded();
        if (!isSuper) {
            return false;
        }

        // 只有视频素材需要确认已下载到本地
        if (ownAdData != null && currentMaterial != null && ownAdData.materialType == 2) {
            // For a video entry, a known path is not enough: the file itself must exist, or the ad
            // counts as not loaded.
            String path = AdHelper.getDownloadedPath(mContext, currentMaterial.b);
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void callbackNativeClose(AdParam.Base baseParam, IAdListener.NativeListener mNativeListener) {
        super.callbackNativeClose(baseParam, mNativeListener);
        VideoHelper.getInstance().release();
        AudioHelper.getInstance().release();
    }

    @Override
    public void pause() {
        super.pause();
        VideoHelper.getInstance().pause();
        AudioHelper.getInstance().pause();
    }

    @Override
    public void resume() {
        super.resume();
        VideoHelper.getInstance().resume();
        AudioHelper.getInstance().resume();
    }

    @Override
    public void destroy() {
        super.destroy();
        // destroy releases the players as callbackNativeClose does, while pause and resume only
        // suspend them.
        VideoHelper.getInstance().release();
        AudioHelper.getInstance().release();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Clearing both fields stops isLoaded from checking a stale video material after the ad is
        // destroyed.
        ownAdData = null;
        currentMaterial = null;
    }
}
