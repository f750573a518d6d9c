/*
 * Waits for the video container's layout pass so its size is known, then adds the TextureView
 * sized to the thumbnail's aspect ratio. Unless ExtraConfig disables it, it also queues
 * BlurBackgroundTask to paint a blurred thumbnail behind the video. Its fields are read by
 * BlurBackgroundTask and SetBackgroundTask, so this object carries the state shared along that
 * chain.
 */
package com.ralbetec.jalnoren.ad.own.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralbetec.jalnoren.ad.core.ExtraConfig;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;

public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OwnNativeViewRender owner;
    final ViewGroup container;
    final Bitmap bitmap;
    final TextureView textureView;
    final Context context;

    GlobalLayoutListener(OwnNativeViewRender owner, ViewGroup container, Bitmap bitmap, TextureView textureView, Context context) {
        this.owner = owner;
        this.container = container;
        this.bitmap = bitmap;
        this.textureView = textureView;
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (container == null) {
                return;
            }
            if (container.getViewTreeObserver() != null) {
                // Unregistered first so later layout passes do not add the TextureView again;
                // adding a view that already has a parent would throw.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // Defaults to 16:9 without a usable thumbnail; a 1280x720 thumbnail gives 1280/720 =
            // 1.777.
            float aspectRatio = 16f / 9;
            if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                aspectRatio = (1.0f * bitmap.getWidth() / bitmap.getHeight());
            }
            ViewGroup.LayoutParams layoutParams = owner.createAspectLayoutParams(container, aspectRatio);
            // Null means the container is not a RelativeLayout, FrameLayout or LinearLayout, and
            // the TextureView is then not added.
            if (layoutParams != null) {
                container.addView(textureView, layoutParams);
            }
            if (!ExtraConfig.Own.disableBlurImageBackgroud) {
                ThreadHelper.postWorkThread(new BlurBackgroundTask(this));
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed so it does not escape into the layout
            // traversal.
            e.printStackTrace();
        }
    }
}
