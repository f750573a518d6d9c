/*
 * Supplies the banner layout for CSJ native ads and returns its icon, title, description, logo,
 * action button and dislike views by id lookup in the rootView inherited from BaseNativeView.
 * Every view getter except getVideoLayout first calls the Robust PatchProxy. If a hot patch is
 * registered in changeQuickRedirect, the patched result is returned instead of the lookup. The
 * banner variant exposes no image slots and no video container.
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

public class CsjBannerNativeView extends BaseNativeView {
    /**
     * Robust hot-fix hook, null by default. When a patch is installed here, PatchProxy.proxy
     * reports isSupported and the methods below return the patch's value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    
    @Override
    public int getLayoutRes() {
        // The layout inflated for this view. Every id looked up below must exist in it, because
        // findViewById returns null for an absent id.
        return R.layout.ad_core_native_banner;
    }

    @Override
    public ImageView getIconView() {
        // The same pattern repeats in each getter: try the patch first, cast its result to the
        // declared return type, and otherwise fall back to the id lookup.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getIconView()", new Class[0], ImageView.class);
        if (result.isSupported) {
            return (ImageView) result.result;
        }
        return rootView.findViewById(R.id.iv_icon);
    }

    @Override
    public TextView getTitleView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getTitleView()", new Class[0], TextView.class);
        if (result.isSupported) {
            return (TextView) result.result;
        }
        return rootView.findViewById(R.id.tv_title);
    }

    @Override
    public TextView getDescView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getDescView()", new Class[0], TextView.class);
        if (result.isSupported) {
            return (TextView) result.result;
        }
        return rootView.findViewById(R.id.tv_des);
    }

    @Override
    public List<ImageView> getImageViewList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getImageViewList()", new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Returns a fresh empty list rather than null, so callers can iterate it safely and bind
        // no images for banners.
        return new ArrayList<>();
    }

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
        return rootView.findViewById(R.id.iv_logo);
    }

    @Override
    public View getCreativeView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getCreativeView()", new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return rootView.findViewById(R.id.btn_creative);
    }

    @Override
    public ImageView getDislikeView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getDislikeView()", new Class[0], ImageView.class);
        if (result.isSupported) {
            return (ImageView) result.result;
        }
        return rootView.findViewById(R.id.iv_dislike);
    }
}
