/*
 * Exposes the child views of a Kuaishou banner native ad layout to BaseNativeView. Each getter
 * looks the view up by id in rootView, so rootView must be set before any getter is called. The
 * banner offers no image slots and no video container.
 */
package com.ralbetec.jalnoren.ad.ks.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.ks.R;

import java.util.ArrayList;
import java.util.List;

public class KsBannerNativeView extends BaseNativeView {

    @Override
    public int getLayoutRes() {
        return R.layout.ad_ks_native_banner;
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
        // A new empty list is returned on each call, so the banner has no image slots and changes
        // a caller makes to the list are not kept.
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

    @Override
    public ViewGroup getVideoLayout() {
        // Callers must handle the null container, since this layout is never asked for one.
        return null;//banner没有视频
    }
}
