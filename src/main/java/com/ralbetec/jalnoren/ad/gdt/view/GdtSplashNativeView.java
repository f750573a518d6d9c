/*
 * Binds the splash native-ad layout to BaseNativeView's slots by looking each view up by ID in the
 * inherited rootView. It offers a media view for video, a logo, title and description, and three
 * poster images. It has no creative button, dislike icon or app icon, and returns null for each of
 * those.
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

public class GdtSplashNativeView extends BaseNativeView {

    @Override
    public int getLayoutRes() {
        return R.layout.ad_gdt_native_splash;
    }

    @Override
    public ViewGroup getAdContainer() {
        return rootView.findViewById(R.id.layout_qq_ad_container);
    }

    @Override
    public ViewGroup getVideoLayout() {
        return rootView.findViewById(R.id.gdt_media_view);
    }

    @Override
    public View getCreativeView() {
        // The splash layout has no creative button, so null is returned here. The dislike and icon
        // getters below do the same.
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
        // Collects the three posters in order, so index 0 is img_poster1 and index 2 is
        // img_poster3. A new list is built on every call.
        ImageView imgPoster1 = rootView.findViewById(R.id.img_poster1);
        ImageView imgPoster2 = rootView.findViewById(R.id.img_poster2);
        ImageView imgPoster3 = rootView.findViewById(R.id.img_poster3);
        final List<ImageView> imgList = new ArrayList<>();
        imgList.add(imgPoster1);
        imgList.add(imgPoster2);
        imgList.add(imgPoster3);
        return imgList;
    }

    @Override
    public ImageView getLogoView() {
        return rootView.findViewById(R.id.gdt_ad_logo);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.tv_title);
    }
}
