/*
 * Supplies the general-purpose native-ad layout and its subviews to BaseNativeView, finding each
 * one by ID in the inherited rootView when asked. Unlike the banner variant, it exposes a video
 * container and a single poster image.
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

public class GdtCommonNativeView extends BaseNativeView {

    @Override
    public int getLayoutRes() {
        return R.layout.ad_gdt_native_base;
    }

    @Override
    public ViewGroup getAdContainer() {
        return rootView.findViewById(R.id.layout_qq_ad_container);
    }

    @Override
    public ViewGroup getVideoLayout() {
        // Unlike the banner layout, this one has a dedicated container for video content.
        return rootView.findViewById(R.id.iv_native_video);
    }

    @Override
    public View getCreativeView() {
        return rootView.findViewById(R.id.btn_native_creative);
    }

    @Override
    public TextView getDescView() {
        return rootView.findViewById(R.id.tv_native_ad_desc);
    }

    @Override
    public ImageView getDislikeView() {
        return rootView.findViewById(R.id.img_native_dislike);
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.iv_native_icon);
    }

    @Override
    public List<ImageView> getImageViewList() {
        // Wraps the one poster view in a fresh list on each call. If the layout lacks this ID,
        // findViewById returns null and the list holds a single null entry.
        ImageView imgPoster = rootView.findViewById(R.id.iv_native_image);
        final List<ImageView> imgList = new ArrayList<>();
        imgList.add(imgPoster);
        return imgList;
    }

    @Override
    public ImageView getLogoView() {
        return rootView.findViewById(R.id.iv_native_ad_logo);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.tv_native_ad_title);
    }
}
