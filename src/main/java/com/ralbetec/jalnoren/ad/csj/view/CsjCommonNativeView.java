/*
 * Binds CSJ native ads to the general native layout, returning each ad element view found by id in
 * the inherited rootView. As in the banner variant, every view getter except getVideoLayout lets a
 * Robust hot patch in changeQuickRedirect override its result first. Unlike the banner variant, it
 * exposes exactly one image slot.
 */
package com.ralbetec.jalnoren.ad.csj.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.csj.R;

import java.util.ArrayList;
import java.util.List;

public class CsjCommonNativeView extends BaseNativeView {
    public static ChangeQuickRedirect changeQuickRedirect;

    
    @Override
    public int getLayoutRes() {
        // All ids used by the getters below (iv_native_icon, tv_native_ad_title and so on) are
        // resolved against this layout.
        return R.layout.ad_core_native_base;
    }

    @Override
    public ImageView getIconView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getIconView()", new Class[0], ImageView.class);
        if (result.isSupported) {
            return (ImageView) result.result;
        }
        return rootView.findViewById(R.id.iv_native_icon);
    }

    @Override
    public TextView getTitleView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getTitleView()", new Class[0], TextView.class);
        if (result.isSupported) {
            return (TextView) result.result;
        }
        return rootView.findViewById(R.id.tv_native_ad_title);
    }

    @Override
    public TextView getDescView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getDescView()", new Class[0], TextView.class);
        if (result.isSupported) {
            return (TextView) result.result;
        }
        return rootView.findViewById(R.id.tv_native_ad_desc);
    }

    @Override
    public List<ImageView> getImageViewList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getImageViewList()", new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // The list always has size 1. If the layout lacked iv_native_image, it would hold a single
        // null entry rather than being empty, so a caller that checks only the size would still
        // see one slot.
        ImageView imageView = rootView.findViewById(R.id.iv_native_image);
        List<ImageView> list = new ArrayList<>();
        list.add(imageView);
        return list;
    }

    /**
     * Not routed through PatchProxy, so a hot patch cannot supply a video container for this view.
     */
    @Override
    public ViewGroup getVideoLayout() {
        //暂不添加视频播放
        return null;
    }

    @Override
    public ImageView getLogoView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getLogoView()", new Class[0], ImageView.class);
        if (result.isSupported) {
            return (ImageView) result.result;
        }
        return rootView.findViewById(R.id.iv_native_ad_logo);
    }

    @Override
    public View getCreativeView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getCreativeView()", new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return rootView.findViewById(R.id.btn_native_creative);
    }

    @Override
    public ImageView getDislikeView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getDislikeView()", new Class[0], ImageView.class);
        if (result.isSupported) {
            return (ImageView) result.result;
        }
        // The dislike view uses the img_ prefix, unlike the iv_ ids above. A rename in the layout
        // must match this exact id.
        return rootView.findViewById(R.id.img_native_dislike);
    }
}
