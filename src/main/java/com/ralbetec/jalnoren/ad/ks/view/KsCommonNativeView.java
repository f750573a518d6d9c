/*
 * Exposes the child views of the general Kuaishou native ad layout to BaseNativeView. Every getter
 * searches rootView by id, so rootView must already be set. It offers one main image slot and no
 * video container. Its ids differ from the banner's even where both views have the same role, such
 * as the title and the description.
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

public class KsCommonNativeView extends BaseNativeView {
    @Override
    public int getLayoutRes() {
        return R.layout.ad_ks_native_base;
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
        // findViewById gives null when the id is absent, and that null would still be added, so
        // the list always has exactly one element.
        ImageView iv = rootView.findViewById(R.id.iv_native_image);
        List<ImageView> list = new ArrayList<>();
        list.add(iv);
        return list;
    }

    @Override
    public ImageView getLogoView() {
        return rootView.findViewById(R.id.iv_native_ad_logo);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.tv_native_ad_title);
    }

    @Override
    public ViewGroup getVideoLayout() {
        return null;//代码写死不显示视频
    }
}
