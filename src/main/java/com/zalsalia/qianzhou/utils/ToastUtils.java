/*
 * Shows toast messages from anywhere in the app, using the application context from MyApplication
 * unless a Context is passed in. Plain messages go through Android's Toast, while the error,
 * success, info, warning and normal variants go through the Toasty library. initToast sets
 * Toasty's global colors, bold typeface and text size, so styled messages shown before it runs use
 * whatever Toasty settings were already in place.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.R;

import es.dmoral.toasty.Toasty;

public class ToastUtils{

    /**
     * Short overloads fill in the application context and LENGTH_SHORT, then delegate to the
     * four-argument version.
     */
    public static void showToast(String text) {
        showToast(text,MyApplication.getApplication(),  Toast.LENGTH_SHORT);
    }
    public static void showToast(String text,Context ctx) {
        showToast(text,ctx,  Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        showToast(text,MyApplication.getApplication(), duration);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either returns without showing anything.
     */
    public static void showToast(String text, Context ctx, int duration) {
        if(TextUtils.isEmpty(text)){
            return;
        }
        Toast.makeText(ctx, text, duration).show();
    }

    /**
     * 初始化ToastyCustomize 的颜色
     */
    public static void initToast(){

        // Each color is resolved from the app's resources through ContextCompat, and apply stores
        // the whole config for every later Toasty call.
        Toasty.Config.getInstance()
                .setErrorColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.dark_orange))// optional
                .setInfoColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.grey))// optional
                .setSuccessColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.green))// optional
                .setWarningColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.color_yellow_f4c059))// optional
                .setTextColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.white))// optional
                .tintIcon(false)// optional (apply textColor also to the icon)
                .setToastTypeface(Typeface.DEFAULT_BOLD) // optional
                .setTextSize(15) // optional
                .apply(); // required
    }


    /**
     * The last argument false shows the error toast without an icon, whereas success, info and
     * warning pass true and show one.
     */
    public static void error(String text) {
        Toasty.error(MyApplication.getApplication(), text, Toast.LENGTH_SHORT, false).show();
    }


    /**
     * The id is resolved with getString, so an id that is not a string resource throws
     * Resources.NotFoundException instead of showing a toast.
     */
    public static void error(int strId) {
        String text = MyApplication.getApplication().getString(strId);
        Toasty.error(MyApplication.getApplication(), text, Toast.LENGTH_SHORT, false).show();
    }

    public static void success(String text) {
        Toasty.success(MyApplication.getApplication(), text, Toast.LENGTH_SHORT, true).show();
    }

    public static void success(int strId) {
        String text = MyApplication.getApplication().getString(strId);

        Toasty.success(MyApplication.getApplication(), text, Toast.LENGTH_SHORT, true).show();
    }


    public static void info(String text) {
        Toasty.info(MyApplication.getApplication(), text,  Toast.LENGTH_SHORT, true).show();
    }

    public static void warning(String text) {
        Toasty.warning(MyApplication.getApplication(), text, Toast.LENGTH_SHORT, true).show();
    }

    public static void warning(int strId) {
        String text = MyApplication.getApplication().getString(strId);
        Toasty.warning(MyApplication.getApplication(), text, Toast.LENGTH_SHORT, true).show();
    }

    /**
     * Same as warning(String) except that it uses LENGTH_LONG.
     */
    public static void warningLong(String text) {
        Toasty.warning(MyApplication.getApplication(), text, Toast.LENGTH_LONG, true).show();
    }


    public static void normal(String text) {
        Toasty.normal(MyApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The icon resource is loaded as a Drawable from the application context and shown in front of
     * the text.
     */
    public static void normal(String text, int iconRes) {
        Drawable icon = ContextCompat.getDrawable(MyApplication.getApplication(), iconRes);
        Toasty.normal(MyApplication.getApplication(), text, Toast.LENGTH_SHORT, icon).show();
    }
}
