/*
 * Wraps Glide behind one shared instance. loadBitmap decodes into a Bitmap through a CustomTarget
 * and hands it to a BitmapLoaderListener. The loadGif and loadImage overloads all end in the
 * four-argument loadImage, which shapes a request from an optional ImageLoadConfig, attaches an
 * optional ImageLoaderListener and loads into the ImageView. A null context or view reports an
 * error at once, and no request is started.
 */
package com.ralbetec.jalnoren.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralbetec.jalnoren.core.image.listener.BitmapLoaderListener;
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;

/**
 * Loads images (URL, file path or asset URI) into views or as bitmaps, through Glide.
 */
public class ImageLoaderManager {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes the image into a bitmap; the listener hears the bitmap or the failure on the main
     * thread. No context fails at once.
     */
    public void loadBitmap(Context context, String url, final BitmapLoaderListener listener) {
        // With no context no Glide request can be made, so the listener hears the failure right
        // away.
        if (context == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // The application context keeps the load from being tied to an Activity or Fragment
        // lifecycle, so it is not cancelled when a screen stops.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (listener != null) {
                    listener.onError();
                }
            }

            // This target holds no view or bitmap of its own, so there is nothing to release.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void loadGif(ImageView imageView, String url) {
        // A GIF config with no disk-cache choice leaves caching to Glide's default.
        loadImage(imageView, url, new ImageLoadConfig.Builder().setAsGif(true).build(), null);
    }

    public void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, null, null);
    }

    public void loadImage(ImageView imageView, String url, ImageLoadConfig config) {
        loadImage(imageView, url, config, null);
    }

    public void loadImage(ImageView imageView, String url, ImageLoadConfig config, final ImageLoaderListener listener) {
        if (imageView == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        RequestBuilder<?> request;
        // The GIF or still choice has to be made before load, because it fixes the decoded type; a
        // null config takes Glide's defaults for type and cache.
        if (config != null && config.isAsGif()) {
            request = Glide.with(imageView).asGif().load(url);
        } else {
            request = Glide.with(imageView).load(url);
        }
        // SOURCE maps to Glide's DATA strategy, which stores the original undecoded data. With
        // only that constant in the enum, any other setting means null and leaves Glide's default.
        if (config != null && config.getDiskCacheStrategy() == ImageLoadConfig.DiskCache.SOURCE) {
            request = request.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        // The listener is attached only when one is given, so plain loads add no callback.
        if (listener != null) {
            request = listen(request, listener);
        }
        request.into(imageView);
    }

    /**
     * Raw types are needed because the request's resource type is a wildcard, while the listener
     * is typed on Object.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RequestBuilder<?> listen(RequestBuilder request, final ImageLoaderListener listener) {
        return request.listener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                listener.onError();
                // Returning false lets Glide still apply its error handling to the target; true
                // would mean the listener had fully handled the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                listener.onSuccess();
                // Returning false lets Glide still set the resource into the ImageView itself.
                return false;
            }
        });
    }
}
