/*
 * Extends GlideUtil with one more Glide load, which shows a single drawable both as the
 * placeholder and as the error image.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Another name for GlideUtil, plus loadPath5.
 */
public class GlideUtils extends GlideUtil {

    /**
     * Like loadPath3, with the given drawable while loading and on failure.
     */
    public static void loadPath5(Context context, ImageView imageView, String path, int defaultRes) {
        Glide.with(context)
                .load(path)
                .thumbnail(0.1f)
                .apply(new RequestOptions().placeholder(defaultRes).error(defaultRes))
                .into(imageView);
    }
}
