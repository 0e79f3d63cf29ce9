/*
 * Shows a drawable resource in an ImageView tinted with a colour resource. On Lollipop and later
 * it uses the view's own tint list; before that, it sets a DrawableCompat-wrapped copy that
 * carries the tint.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

/**
 * 控件着色
 */

public class TintUtiles {

    public static void tintDrawable(ImageView widget,int colorId, Context context, int resId) {
        try {
            // Only NumberFormatException is caught; a missing resource or any other failure
            // propagates to the caller.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                widget.setImageResource(resId);
                widget.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorId)));
            } else {
                Drawable wrappedDrawable = ContextCompat.getDrawable(context, resId);
                wrappedDrawable = DrawableCompat.wrap(wrappedDrawable);
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, colorId));
                widget.setImageDrawable(wrappedDrawable);
            }
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
