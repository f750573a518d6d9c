package com.ralbetec.jalnoren.ad.core;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.ArrayList;
import java.util.List;

/**
 * Template of a native ad view: inflates getLayoutRes() into the container, binds the bean's title
 * and description, and names the parts (click, close, images, video, logo) the network's
 * BaseNativeViewRender wires up. A subclass gives the layout and the views of its parts.
 */
public abstract class BaseNativeView {
    protected ViewGroup rootView;
    private AdPlacement.AdUnit mAdUnit;
    private int mIndex;

    /**
     * Layout of the ad; 0 means the view draws into the container itself.
     */
    public int getLayoutRes() {
        return 0;
    }

    /**
     * Called once the layout is inflated, to bind the subclass's views.
     */
    public void onRootViewCreate(ViewGroup rootView) {
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public ImageView getIconView() {
        return null;
    }

    public TextView getTitleView() {
        return null;
    }

    public TextView getDescView() {
        return null;
    }

    public List<ImageView> getImageViewList() {
        return null;
    }

    public ViewGroup getVideoLayout() {
        return null;
    }

    public ImageView getLogoView() {
        return null;
    }

    public View getCreativeView() {
        return null;
    }

    public ImageView getDislikeView() {
        return null;
    }

    /**
     * The network's own ad container, when its SDK needs one around the ad.
     */
    public ViewGroup getAdContainer() {
        return null;
    }

    /**
     * Views whose click opens the ad: the whole ad and its action button.
     */
    public List<View> getClickViewList() {
        List<View> list = new ArrayList<>();
        if (rootView != null) {
            list.add(rootView);
        }
        if (getCreativeView() != null) {
            list.add(getCreativeView());
        }
        return list;
    }

    /**
     * Views whose click closes the ad.
     */
    public List<View> getCloseViewList() {
        List<View> list = new ArrayList<>();
        if (getDislikeView() != null) {
            list.add(getDislikeView());
        }
        return list;
    }

    /**
     * Views whose click plays the ad's audio.
     */
    public List<View> getPlayAudioViewList() {
        return new ArrayList<>();
    }

    /**
     * Whether one view shows several ads (getNativeRenderCount of them).
     */
    public boolean isMultiRenderMode() {
        return false;
    }

    public int getNativeRenderCount() {
        return 1;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setAdUnit(AdPlacement.AdUnit adUnit) {
        mAdUnit = adUnit;
    }

    public AdPlacement.AdUnit getAdUnit() {
        return mAdUnit;
    }

    /**
     * Inflates the layout into the container and binds the texts of the bean.
     */
    public void showNative(AdParam.Native param, AdNativeBean adNativeBean, ViewGroup container, IBaseNativeViewListener nativeViewCallback) {
        if (container == null) {
            return;
        }
        if (getLayoutRes() != 0) {
            rootView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(getLayoutRes(), container, false);
            container.addView(rootView);
        } else {
            rootView = container;
        }
        onRootViewCreate(rootView);
        AdNativeContentBean content = adNativeBean != null ? adNativeBean.getContent() : null;
        if (content == null) {
            return;
        }
        if (getTitleView() != null && !TextUtils.isEmpty(content.getTitle())) {
            getTitleView().setText(content.getTitle());
        }
        if (getDescView() != null && !TextUtils.isEmpty(content.getDescription())) {
            getDescView().setText(content.getDescription());
        }
    }

    /**
     * Multi-render form; this view shows the first ad of the list.
     */
    public void showNative(AdParam.Native param, List<AdNativeBean> adNativeBeanList, ViewGroup container, IBaseNativeViewListener nativeViewCallback) {
        AdNativeBean bean = adNativeBeanList == null || adNativeBeanList.isEmpty() ? null : adNativeBeanList.get(0);
        showNative(param, bean, container, nativeViewCallback);
    }

    /**
     * Takes the view out of its container.
     */
    public void destroyNative() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup && getLayoutRes() != 0) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
    }
}
