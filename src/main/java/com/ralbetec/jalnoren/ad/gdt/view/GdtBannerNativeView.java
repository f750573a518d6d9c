/*
 * Maps the banner native-ad layout to the view slots that BaseNativeView asks for. Each slot is
 * looked up by ID in the inherited rootView at call time. This layout has no video area and no
 * large images, so a banner uses only text, icon, logo, creative button and dislike views.
 */
package com.ralbetec.jalnoren.ad.gdt.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.gdt.R;

import java.util.ArrayList;
import java.util.List;

public class GdtBannerNativeView extends BaseNativeView {

    @Override
    public int getLayoutRes() {
        return R.layout.ad_gdt_native_banner;
    }

    @Override
    public ViewGroup getAdContainer() {
        return rootView.findViewById(R.id.layout_qq_ad_container);
    }

    @Override
    public ViewGroup getVideoLayout() {
        // The banner layout has no video container, so this returns null rather than a view.
        return null;
    }

    @Override
    public View getCreativeView() {
        return rootView.findViewById(R.id.btn_creative);
    }

    @Override
    public TextView getDescView() {
        return rootView.findViewById(R.id.tv_des);
    }

    @Override
    public ImageView getDislikeView() {
        return rootView.findViewById(R.id.iv_dislike);
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.iv_icon);
    }

    @Override
    public List<ImageView> getImageViewList() {
        // Returns a new, empty list on each call because the banner has no large image slots. A
        // caller that changes it affects only its own copy.
        return new ArrayList<>();
    }

    @Override
    public ImageView getLogoView() {
        return rootView.findViewById(R.id.iv_logo);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.tv_title);
    }
}
