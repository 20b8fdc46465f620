/*
 * Gathers one load's url, fit-centre flag and listener; into() builds a Glide request, adding the
 * manager's placeholder and error images when nonzero. Before that, create() re-initialises
 * Glide's disk cache whenever a cache folder is pending.
 */
package com.lodz.android.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Stand-in for the lodz imageloader library (com.lodz.android.imageloader), which no registry
 * serves: collects one load (url, fit-centre, listener) and hands it to Glide in into(), with the
 * placeholder and error images of the ImageloaderManager.
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private boolean fitCenter;
    private RequestListener<Object> requestListener;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader create(Context context) {
        File cacheDirectory = ImageloaderManager.get().takePendingCacheDirectory();
        if (cacheDirectory != null) {
            Glide.init(context.getApplicationContext(), new GlideBuilder().setDiskCache(
                    new DiskLruCacheFactory(cacheDirectory.getPath(), DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE)));
        }
        return new ImageLoader(context);
    }

    public ImageLoader loadUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader setFitCenter() {
        this.fitCenter = true;
        return this;
    }

    public ImageLoader setRequestListener(RequestListener<Object> listener) {
        this.requestListener = listener;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void into(ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        ImageloaderManager manager = ImageloaderManager.get();
        if (manager.getPlaceholderResId() != 0) {
            request = request.placeholder(manager.getPlaceholderResId());
        }
        if (manager.getErrorResId() != 0) {
            request = request.error(manager.getErrorResId());
        }
        if (fitCenter) {
            request = request.fitCenter();
        }
        if (requestListener != null) {
            request = request.listener((RequestListener<Drawable>) (RequestListener) requestListener);
        }
        request.into(imageView);
    }
}
