/*
 * Exposes the child views of a Kuaishou splash native ad layout to BaseNativeView by looking each
 * one up in rootView by id. Unlike the banner and the common view, it returns a real video
 * container and three poster image slots. It has no creative button, dislike view or icon, so the
 * base class must handle null from those getters.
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

public class KsSplashNativeView extends BaseNativeView {
    @Override
    public int getLayoutRes() {
        return R.layout.ad_ks_native_splash;
    }

    @Override
    public View getCreativeView() {
        // The splash layout has no call-to-action button, so null is returned without any lookup.
        return null;
    }

    @Override
    public TextView getDescView() {
        return rootView.findViewById(R.id.tv_desc);
    }

    @Override
    public ImageView getDislikeView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public List<ImageView> getImageViewList() {
        // The posters go into the list in order 1, 2, 3, so the list position decides which image
        // fills which slot.
        ImageView iv1 = rootView.findViewById(R.id.img_poster1);
        ImageView iv2 = rootView.findViewById(R.id.img_poster2);
        ImageView iv3 = rootView.findViewById(R.id.img_poster3);
        List<ImageView> list=new ArrayList<>();
        list.add(iv1);
        list.add(iv2);
        list.add(iv3);
        return list;
    }

    @Override
    public ImageView getLogoView() {
        return rootView.findViewById(R.id.ad_logo);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.tv_title);
    }

    @Override
    public ViewGroup getVideoLayout() {
        // Only this view among the three returns a video container, so video creatives are shown
        // only in the splash layout.
        return rootView.findViewById(R.id.fl_ad_container);
    }
}
