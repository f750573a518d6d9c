/*
 * Maps CSJ native ads onto the splash layout, which has a title, a description, three poster
 * images, a video container and a logo. These are found by id in the inherited rootView, and a
 * Robust hot patch in changeQuickRedirect may override each lookup first. The icon, dislike and
 * creative getters return null directly, without the patch check, so splash callers get none of
 * those views.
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

public class CsjSplashNativeView extends BaseNativeView {
    public static ChangeQuickRedirect changeQuickRedirect;

    
    @Override
    public int getLayoutRes() {
        return R.layout.ad_core_native_splash;

    }

    @Override
    public ImageView getIconView() {
        // Returns null without consulting PatchProxy, so even a hot patch cannot supply an icon
        // here.
        return null;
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
        return rootView.findViewById(R.id.tv_desc);
    }

    @Override
    public List<ImageView> getImageViewList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getImageViewList()", new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Posters fill the list in the fixed order 1, 2, 3, so the list size is always three. An
        // id absent from the layout leaves a null entry at its position instead of shortening the
        // list.
        ImageView imageView1 = rootView.findViewById(R.id.img_poster1);
        ImageView imageView2 = rootView.findViewById(R.id.img_poster2);
        ImageView imageView3 = rootView.findViewById(R.id.img_poster3);
        List<ImageView> list = new ArrayList<>();
        list.add(imageView1);
        list.add(imageView2);
        list.add(imageView3);
        return list;
    }

    @Override
    public ViewGroup getVideoLayout() {
        // Unlike the banner and common views, the splash view supplies a real video layout, the
        // ViewGroup found at fl_ad_container.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getVideoLayout()", new Class[0], ViewGroup.class);
        if (result.isSupported) {
            return (ViewGroup) result.result;
        }
        return rootView.findViewById(R.id.fl_ad_container);
    }

    @Override
    public ImageView getLogoView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getLogoView()", new Class[0], ImageView.class);
        if (result.isSupported) {
            return (ImageView) result.result;
        }
        return rootView.findViewById(R.id.ad_logo);
    }

    @Override
    public ImageView getDislikeView() {
        return null;
    }

    @Override
    public View getCreativeView() {
        return null;
    }

}
