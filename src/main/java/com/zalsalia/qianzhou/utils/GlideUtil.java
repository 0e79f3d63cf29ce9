/*
 * Static wrappers that load images into ImageViews through Glide, each with fixed RequestOptions
 * for cache policy, placeholder and error drawables, scaling and transformation. The methods
 * differ mainly in whether the disk and memory caches are used, whether a low-resolution thumbnail
 * shows first and whether the result is circle-cropped. downImageFile instead fetches a file
 * synchronously.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalsalia.qianzhou.R;

import java.io.File;

public class GlideUtil {

    public static void loadFull(Context context, ImageView imageView, String url) {
        
        // Caches every source on disk and decodes at original size with no animation or
        // transformation; the logo shows while loading and on failure.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL)
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.ic_logo)
                .error(R.drawable.ic_logo);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Like loadFull, but it bypasses the disk and memory caches so a changed file at the same
     * path is read again.
     */
    public static void loadPath(Context context, ImageView imageView, String path) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(Target.SIZE_ORIGINAL)
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.ic_logo)
                .error(R.drawable.ic_logo);
        Glide.with(context).load(path).apply(options).into(imageView);
    }

    /**
     * Shows a version at 0.1 of the full size first, then the full image, with a folder icon as
     * placeholder; no error drawable is set.
     */
    public static void loadPath2(Context context, ImageView imageView, String path) {
        Glide.with(context)
                .load(path)
                .thumbnail(0.1f)
                .apply(new RequestOptions().placeholder(R.drawable.photo_folder_icon))
                .into(imageView);
    }

    /**
     * Same as loadPath2 but with no_pic as the placeholder.
     */
    public static void loadPath3(Context context, ImageView imageView, String path) {
        Glide.with(context)
                .load(path)
                .thumbnail(0.1f)
                .apply(new RequestOptions().placeholder(R.drawable.no_pic))
                .into(imageView);
    }

    /**
     * No thumbnail pass; animation is turned off, and no_pic is the placeholder.
     */
    public static void loadPath4(Context context, ImageView imageView, String path) {
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().placeholder(R.drawable.no_pic).dontAnimate())
                .into(imageView);
    }


    public static void loadAvatar(Context context, ImageView imageView, String url) {
        RequestOptions requestOptions_ = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL)
                .dontAnimate()
                .dontTransform()
                .centerCrop();
        // Only these circle-crop options reach the request, so the avatar is cropped to a circle,
        // with the user icon shown while loading and on error.
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                //占位图
                .placeholder(R.drawable.ic_user_icon)
                //加载出错时显示的图片
                .error(R.drawable.ic_user_icon);

        Glide.with(context).load(url).apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks keeps Glide's normal handling, so the
                        // error drawable or the loaded image is still set on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                })
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     * @param errorImg
     */
    public static void showImage(Context context, String url, ImageView imageView, int errorImg) {
        // A null context returns without touching the view. errorImg also serves as the
        // placeholder, and nothing goes to the disk cache.
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(errorImg)
                .error(errorImg)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context).load(url).apply(options).into(imageView);

    }

    public static void showImage(Context context, int resid, View imageView, int errorImg) {
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(errorImg)
                .error(errorImg)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // Accepts any View but casts it, so passing something other than an ImageView throws
        // ClassCastException.
        Glide.with(context).load(resid).apply(options).into((ImageView) imageView);

    }

    /**
     * 加载图片
     * 圆形图片用这个
     * @param url
     * @param imageView
     * @param errorImg
     */

    public static void showCircle(Context context,String url,ImageView imageView, int errorImg){
        if (context == null) {
            return;
        }

        // CircleCrop is the bitmap transformation; errorImg is only the placeholder, and no error
        // drawable is set.
        Glide.with(context).
                load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()) .placeholder(errorImg))
                .into(imageView);


    }

    //加载本地文件
    public static void showFileImage(Context context,String path,ImageView imageView){
        if (context != null) {
            // path is resolved against the external storage root, so Pictures/a.jpg becomes that
            // root plus /Pictures/a.jpg; a null context loads nothing.
            File file = new File(Environment.getExternalStorageDirectory(), path);
            Glide.with(context).load(file).into(imageView);
        }
    }


    /**
     * 同步方式下载图片
     * @param con
     * @param strUrl
     * @return
     */
    public static File downImageFile(Context con, String strUrl){
        File file=null;
        try {
            // get() blocks until the file has been fetched for the 1280×720 request, so call this
            // off the main thread; any failure, interruption included, returns null.
            file=Glide.with(con).load(strUrl).downloadOnly(1280, 720).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
